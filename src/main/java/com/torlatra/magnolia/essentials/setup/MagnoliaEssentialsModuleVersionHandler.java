/*
 * Supplies the tasks Magnolia runs on each module startup, chosen from configuration properties.
 * Subscriber handling takes only one branch: development mode disables every receiver, and
 * otherwise the configurable flag turns on environment-matched ones. When bootstrapping on startup
 * is enabled, the delete task is added before the always-bootstrap task. The default extension
 * task is always added last.
 */
package com.torlatra.magnolia.essentials.setup;

import com.torlatra.magnolia.essentials.task.ModuleApplyDefaultExtensionTask;
import com.torlatra.magnolia.essentials.task.ModuleBootstrapAlwaysTask;
import com.torlatra.magnolia.essentials.task.ModuleBootstrapDeleteTask;
import com.torlatra.magnolia.essentials.task.ModuleConfigureSubscribersTask;
import com.torlatra.magnolia.essentials.task.ModuleDisableSubscribersTask;

import info.magnolia.init.MagnoliaConfigurationProperties;
import info.magnolia.module.DefaultModuleVersionHandler;
import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.Task;
import info.magnolia.objectfactory.Components;

import java.util.ArrayList;
import java.util.List;

public class MagnoliaEssentialsModuleVersionHandler extends DefaultModuleVersionHandler {
	
	@Override
    protected List<Task> getStartupTasks(InstallContext installContext) {
		List<Task> tasks = new ArrayList<Task>();
		MagnoliaConfigurationProperties configurationProperties = Components.getComponent(MagnoliaConfigurationProperties.class);
		// When magnolia.develop is true, subscribers.configurable.enabled is never consulted.
		if ( configurationProperties.getBooleanProperty("magnolia.develop") ) {
			tasks.add(new ModuleDisableSubscribersTask());
		} else if ( configurationProperties.getBooleanProperty("subscribers.configurable.enabled") ) {
			tasks.add(new ModuleConfigureSubscribersTask());
		}
		if ( configurationProperties.getBooleanProperty("bootstrap.config.on.startup") ) {
			tasks.add(new ModuleBootstrapDeleteTask());
			tasks.add(new ModuleBootstrapAlwaysTask());
		}
		tasks.add(new ModuleApplyDefaultExtensionTask());
	    return tasks;		
	}

}
