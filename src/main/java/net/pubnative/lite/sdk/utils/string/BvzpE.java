/*
 * This BvzpE declares nothing, and being final it cannot be subclassed.
 */
package net.pubnative.lite.sdk.utils.string;

public final class BvzpE {
}
