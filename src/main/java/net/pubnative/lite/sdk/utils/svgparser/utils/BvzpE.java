/*
 * BvzpE holds no state or behavior, so its instances have only the methods inherited from Object.
 */
package net.pubnative.lite.sdk.utils.svgparser.utils;

public final class BvzpE {
}
