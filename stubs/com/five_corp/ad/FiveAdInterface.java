/* Stand-in for the Five (LINE Ads) SDK's common ad type (see FiveAdCustomLayout). */
package com.five_corp.ad;

public interface FiveAdInterface {
}
