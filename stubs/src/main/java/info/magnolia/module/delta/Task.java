// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module.delta;

import info.magnolia.module.InstallContext;

public interface Task {
    void execute(InstallContext ctx) throws TaskExecutionException;
}
