/*
 * Declares an empty class; only its default constructor exists.
 */
package app.stub;

public class Holder {
}
