// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module;

import info.magnolia.module.delta.Task;

import java.util.Collections;
import java.util.List;

public class DefaultModuleVersionHandler {

    /**
     * Tasks run on every start of the host.
     */
    protected List<Task> getStartupTasks(InstallContext ctx) {
        return Collections.emptyList();
    }
}
