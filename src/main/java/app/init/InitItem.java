/*
 * Base type for one unit of start-up work; subclasses supply run.
 */
package app.init;

public abstract     class InitItem { public abstract void run(); }
