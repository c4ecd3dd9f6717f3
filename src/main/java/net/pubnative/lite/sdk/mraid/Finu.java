/*
 * Declares an empty final class in the mraid package that has no fields or methods and cannot be
 * subclassed.
 */
package net.pubnative.lite.sdk.mraid;

public final class Finu {

}
