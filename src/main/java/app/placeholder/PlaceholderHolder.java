/*
 * Declares an empty final class with no members or behavior.
 */
package app.placeholder;

public final     class PlaceholderHolder {
}
