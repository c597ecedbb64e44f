/*
 * Startup task that deletes, instead of importing, the nodes named by this module's resources
 * under /mgnl-bootstrap-delete/<module>. acceptResource selects config.*.xml files at the module
 * root, or in the author or public subfolder that matches the instance type. execute maps each
 * selected resource to a workspace and node path and removes that node if it exists. The version
 * handler adds this task just before ModuleBootstrapAlwaysTask.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.cms.beans.config.ServerConfiguration;
import info.magnolia.importexport.BootstrapUtil;
import info.magnolia.jcr.util.SessionUtil;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.BootstrapResourcesTask;
import info.magnolia.module.delta.TaskExecutionException;
import info.magnolia.objectfactory.Components;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class ModuleBootstrapDeleteTask extends BootstrapResourcesTask {

    public ModuleBootstrapDeleteTask() {
        super("Crescendo Collective Magnolia Essentials", "Automatically deletes configuration to the repository (overwrites existing).");
    }

    @Override
    public void execute(InstallContext installContext) throws TaskExecutionException {
        // Only resources that passed acceptResource are listed here.
        final String[] resourcesToBootstrap = getResourcesToBootstrap(installContext);
        for (String s : resourcesToBootstrap) {
            try {
                // Workspace and path come from the resource file name by the bootstrap naming
                // convention, for example config.modules.foo.xml gives workspace config and path
                // /modules/foo.
                String workspace = BootstrapUtil.getWorkspaceNameFromResource(s);
                String fullpath = BootstrapUtil.getFullpathFromResource(s);
                Session session = installContext.getJCRSession(workspace);
                Node node = SessionUtil.getNode(session, fullpath);
                // A node that is already absent is skipped without any report.
                if(node != null) {
                    System.out.println("Deleting node by path: " + fullpath);
                    node.remove();
                }
            } catch (final RepositoryException e) {
                String msg = "Unable To Delete Bootstrapped Node";
                installContext.error(msg,e);
            }
        }
    }

    @Override
    public boolean acceptResource(InstallContext ctx, String resourceName) {
    	String moduleName = ctx.getCurrentModuleDefinition().getName();
    	ServerConfiguration serverConfiguration = Components.getComponent(ServerConfiguration.class);
    	boolean isAuthor = serverConfiguration.isAdmin();

    	// Both branches require the file name to begin with "config." and end with ".xml". For
    	// example, on a public instance /mgnl-bootstrap-delete/<module>/public/config.server.xml
    	// is accepted, while the author variant is not.
    	return  (
					resourceName.startsWith("/mgnl-bootstrap-delete/" + moduleName + "/config.") 
					|| 
					resourceName.startsWith("/mgnl-bootstrap-delete/" + moduleName + "/" + (isAuthor ? "author" : "public") + "/config.")
				)
				&&
				resourceName.endsWith(".xml");
    }
    
}
