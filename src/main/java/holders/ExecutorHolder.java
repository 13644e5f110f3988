/*
 * Holds one task source in a final field for later use.
 */
package holders;

import jobs.TaskSource;

public class ExecutorHolder {
    public final TaskSource source;

    public ExecutorHolder(TaskSource source) {
        this.source = source;
    }
}
