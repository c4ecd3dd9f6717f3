/* Stand-in for the Moloco SDK's ad error and its create error. */
package com.moloco.sdk.publisher;

public class MolocoAdError {
    private final ErrorType errorType;
    private final String description;

    MolocoAdError(ErrorType errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Only two error types here; the Moloco SDK's enum defines many more.
     */
    public enum ErrorType {
        AD_LOAD_FAILED(1000), AD_SHOW_ERROR_NOT_LOADED(3001);

        private final int errorCode;

        ErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public enum AdCreateError {
        SDK_INIT_WAS_NOT_COMPLETED
    }
}
