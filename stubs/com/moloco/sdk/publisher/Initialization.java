/* Stand-in for the Moloco SDK's init outcome (see Moloco.initialize). */
package com.moloco.sdk.publisher;

public enum Initialization {
    SUCCESS, FAILURE
}
