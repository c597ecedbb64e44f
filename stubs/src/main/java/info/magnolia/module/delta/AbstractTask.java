// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module.delta;

public abstract class AbstractTask implements Task {

    public AbstractTask(String name, String description) {
    }
}
