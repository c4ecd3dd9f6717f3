/*
 * Lets the async registration step add items as immediate, as deferred, or as immediate but
 * waiting on the named classes.
 */
package app.init;

public interface AsyncInitRegistrar {
    void addAsyncItemWithDeps(InitItem item, Class<?>... dependencies);
    void addDeferredItem(InitItem item);
    void addImmediateItem(InitItem item);

}
