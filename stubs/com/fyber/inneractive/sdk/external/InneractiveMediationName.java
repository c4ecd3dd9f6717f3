/* Stand-in for Fyber Marketplace's mediation names. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    OTHER
}
