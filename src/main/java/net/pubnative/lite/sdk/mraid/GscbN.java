/*
 * GscbN declares no members, leaving only Java's implicit public no-argument constructor.
 */
package net.pubnative.lite.sdk.mraid;

public final class GscbN {
}
