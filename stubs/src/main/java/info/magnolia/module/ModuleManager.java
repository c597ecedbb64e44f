// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module;

import info.magnolia.module.delta.Task;
import info.magnolia.module.model.ModuleDefinition;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.Resource;
import io.github.classgraph.ScanResult;

import java.io.InputStream;

import javax.jcr.Session;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * The host's loader: starts every module whose descriptor lies under META-INF/magnolia/.
 */
public class ModuleManager {

    public void startup() throws Exception {
        try (ScanResult scan = new ClassGraph().acceptPathsNonRecursive("META-INF/magnolia").scan()) {
            for (Resource descriptor : scan.getResourcesWithExtension("xml")) {
                Document xml;
                try (InputStream in = descriptor.open()) {
                    xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                }
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                loader.loadClass(text(xml, "class")).getDeclaredConstructor().newInstance();
                DefaultModuleVersionHandler handler = (DefaultModuleVersionHandler) loader
                        .loadClass(text(xml, "versionHandler")).getDeclaredConstructor().newInstance();
                InstallContext ctx = new InstallContext(new ModuleDefinition(text(xml, "name")));
                // Only the version handler's startup tasks run here; Magnolia's module manager
                // also runs the handler's install or update tasks when a module is new or changed.
                for (Task task : handler.getStartupTasks(ctx)) {
                    task.execute(ctx);
                }
                for (Session session : ctx.sessions) {
                    session.save();
                }
            }
        }
    }

    private static String text(Document xml, String tag) {
        return xml.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
