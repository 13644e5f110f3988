/*
 * Base class for runnables that record which task deque owns them.
 */
package callbacks;

import deque.TaskDeque;

public abstract class DispatchCallback implements Runnable {
    public TaskDeque owner;
}
