/* Stand-in for the Vungle Ads SDK's per-ad options (none are used). */
package com.vungle.ads;

public class AdConfig {
}
