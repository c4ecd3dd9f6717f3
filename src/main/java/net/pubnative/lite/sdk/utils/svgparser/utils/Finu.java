/*
 * Declares an empty final class in the svgparser utils package that has no members and cannot be
 * subclassed.
 */
package net.pubnative.lite.sdk.utils.svgparser.utils;

public final class Finu {

}
