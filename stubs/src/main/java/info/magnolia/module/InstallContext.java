// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module;

import info.magnolia.context.MgnlContext;
import info.magnolia.module.model.ModuleDefinition;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class InstallContext {

    private final ModuleDefinition module;

    /**
     * The sessions handed to the tasks, saved by the host once they have run.
     */
    final Set<Session> sessions = new LinkedHashSet<>();

    public InstallContext(ModuleDefinition module) {
        this.module = module;
    }

    public ModuleDefinition getCurrentModuleDefinition() {
        return module;
    }

    public Session getJCRSession(String workspace) throws RepositoryException {
        Session session = MgnlContext.getJCRSession(workspace);
        sessions.add(session);
        return session;
    }

    public void error(String message, Throwable cause) {
        System.err.println(module.getName() + ": " + message + ": " + cause);
    }
}
