/*
 * One piece of background work under a name; TaskExecutor runs execute() on a worker thread that
 * carries that name while the task runs.
 */
package work;

public abstract class NamedTask {
    final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public abstract void execute();
}
