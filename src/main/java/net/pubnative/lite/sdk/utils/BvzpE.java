/*
 * BvzpE is empty and final, and is a separate type from the same-named classes in other packages.
 */
package net.pubnative.lite.sdk.utils;

public final class BvzpE {
}
