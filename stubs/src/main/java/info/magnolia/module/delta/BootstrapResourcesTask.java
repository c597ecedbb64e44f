// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module.delta;

import info.magnolia.importexport.BootstrapUtil;
import info.magnolia.module.InstallContext;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.InputStream;

import javax.jcr.ImportUUIDBehavior;

import org.apache.commons.lang3.StringUtils;

/**
 * Imports the classpath resources that acceptResource() takes, each under the parent of the path its name gives.
 */
public abstract class BootstrapResourcesTask extends AbstractTask {

    private final int importUUIDBehavior;

    public BootstrapResourcesTask(String name, String description) {
        this(name, description, ImportUUIDBehavior.IMPORT_UUID_COLLISION_THROW);
    }

    public BootstrapResourcesTask(String name, String description, int importUUIDBehavior) {
        super(name, description);
        this.importUUIDBehavior = importUUIDBehavior;
    }

    protected abstract boolean acceptResource(InstallContext ctx, String name);

    /**
     * Every classpath resource, as "/path", that acceptResource() takes, sorted.
     */
    protected String[] getResourcesToBootstrap(InstallContext ctx) {
        try (ScanResult scan = new ClassGraph().scan()) {
            return scan.getAllResources().getPaths().stream().map(path -> "/" + path)
                    .filter(name -> acceptResource(ctx, name)).sorted().toArray(String[]::new);
        }
    }

    @Override
    public void execute(InstallContext ctx) throws TaskExecutionException {
        for (String resource : getResourcesToBootstrap(ctx)) {
            String parent = StringUtils.substringBeforeLast(BootstrapUtil.getFullpathFromResource(resource), "/");
            try (InputStream in = getClass().getResourceAsStream(resource)) {
                ctx.getJCRSession(BootstrapUtil.getWorkspaceNameFromResource(resource))
                        .importXML(parent.isEmpty() ? "/" : parent, in, importUUIDBehavior);
            } catch (Exception e) {
                throw new TaskExecutionException("Cannot bootstrap " + resource, e);
            }
        }
    }
}
