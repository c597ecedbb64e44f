/*
 * Startup task that writes the defaultExtension property on the /server node of the config
 * workspace, taking the value from the default.extension configuration property. The value is used
 * by cmsfn.link when building URLs. A repository error is reported through the install context and
 * does not fail the task.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.jcr.util.SessionUtil;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.AbstractTask;
import info.magnolia.module.delta.TaskExecutionException;
import info.magnolia.objectfactory.Components;
import info.magnolia.repository.RepositoryConstants;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

public class ModuleApplyDefaultExtensionTask extends AbstractTask {
	private static final String DEFAULT_EXTENSION = "html";

	public ModuleApplyDefaultExtensionTask() {
		super("Crescendo Collective Magnolia Essentials", "Apply configured default extension for usage with cmsfn.link function");
	}

	@Override
	public void execute(InstallContext installContext) throws TaskExecutionException {
		MagnoliaConfigurationProperties configurationProperties = Components.getComponent(MagnoliaConfigurationProperties.class);
		String defaultExtension = configurationProperties.getProperty("default.extension");
		// Only a missing property (null) triggers the html fallback; an empty string is written as
		// it is.
		if ( defaultExtension == null ) defaultExtension = DEFAULT_EXTENSION;
		
		try {
			Session session = installContext.getJCRSession(RepositoryConstants.CONFIG);
			Node node = SessionUtil.getNode(session, "/server");
			PropertyUtil.setProperty(node, "defaultExtension", defaultExtension);
		} catch (RepositoryException exc) {
			String msg = "Unable To Remove the Default Extension";
			installContext.error(msg, exc);
		}

	}
}
