/*
 * Startup task that first disables every receiver and then re-enables those whose environment
 * property equals the subscribers.environment configuration value. If that value is unset, every
 * receiver stays disabled.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.jcr.util.PropertyUtil;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.TaskExecutionException;
import info.magnolia.objectfactory.Components;

import java.util.List;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class ModuleConfigureSubscribersTask extends AbstractSubscriberTask {
	private static final String SUBSCRIBERS_ENVIRONMENT = "subscribers.environment";

	public ModuleConfigureSubscribersTask() {
		super("Crescendo Collective Magnolia Essentials", "Turn on all subscribers found under /server/activation/subscribers based on subscriber.environment property value");
	}

	@Override
	public void execute(InstallContext installContext) throws TaskExecutionException {
		// Disabling first leaves receivers of other environments, and receivers with no
		// environment property, switched off.
		disableAllSubscribers(installContext);
			
		MagnoliaConfigurationProperties configurationProperties = Components.getComponent(MagnoliaConfigurationProperties.class);
		String environment = configurationProperties.getProperty(SUBSCRIBERS_ENVIRONMENT);

    	// The list is read again after disabling. If it cannot be read, getSubscribers has already
    	// reported the error and nothing is enabled.
    	List<Node> subscribers = getSubscribers(installContext);
    	if ( environment != null && subscribers != null ) {
	    	try {
	            for (Node node : subscribers) {
	            	String subscriberEnvironment = PropertyUtil.getString(node,"environment");
	            	// Calling equals on the configured value means a receiver without an
	            	// environment property (null) simply does not match.
	            	if ( environment.equals(subscriberEnvironment) )
	            		PropertyUtil.setProperty(node, "enabled", true);
	            }
	    	} catch ( RepositoryException exc ) {
                String msg = "Unable to deactivate public subscriber for environment";
	            installContext.error(msg, exc);
	    	}    	                
        }

	}
}
