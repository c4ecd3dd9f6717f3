/* Stand-in for the AppLovin SDK's start result (see AppLovinSdk). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
