/* Stand-in for the Moloco SDK's mediation kinds. */
package com.moloco.sdk.adapter.mediation;

public enum MediationType {
    CUSTOM_ADMOB
}
