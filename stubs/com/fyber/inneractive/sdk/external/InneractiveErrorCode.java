/* Stand-in for Fyber Marketplace's request error codes that the app tells apart. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL
}
