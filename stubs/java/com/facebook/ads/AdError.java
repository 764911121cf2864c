// Stand-in for Audience Network's error report: carries the message the callers log.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Unlike the real class, this carries only a message and no error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
