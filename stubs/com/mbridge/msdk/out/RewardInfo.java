/* Stand-in for the Mintegral (MBridge) SDK's reward info of a closed full-screen ad. */
package com.mbridge.msdk.out;

public class RewardInfo {
}
