/*
 * A step controls the chain: if it never calls proceed(), the next step never runs.
 */
package tasks;

/** One step of a scene task chain; it calls chain.proceed() when the next step may run. */
public interface GameTask {

    void execute(TaskChainStep chain);

    interface TaskChainStep {
        void proceed();
    }
}
