// Stand-in for the Magnolia host: only what this module and its example call.
package info.magnolia.module.delta;

public class TaskExecutionException extends Exception {

    public TaskExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
