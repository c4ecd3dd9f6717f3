/*
 * Declares an empty final class with no members or behaviour.
 */
package app.adz.marker;

public final class Marker { }
