/*
 * Startup task that sets enabled to false on every publishing receiver, added by the version
 * handler when magnolia.develop is true. Errors are reported through the install context, not
 * thrown.
 */
package com.torlatra.magnolia.essentials.task;

import info.magnolia.module.InstallContext;
import info.magnolia.module.delta.TaskExecutionException;

public class ModuleDisableSubscribersTask extends AbstractSubscriberTask {

    public ModuleDisableSubscribersTask() {
        super("Crescendo Collective Magnolia Essentials", "Turn off all subscribers found under /server/activation/subscribers");
    }

    @Override
    public void execute(InstallContext installContext) throws TaskExecutionException {
    	disableAllSubscribers(installContext);
    }
}
