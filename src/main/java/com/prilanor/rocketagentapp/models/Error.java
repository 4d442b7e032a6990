package com.prilanor.rocketagentapp.models;

/**
 * The service's error reply. HTTPUtil takes a reply as an error when errorCode is set.
 */
public class Error {

    private String errorCode;
    private String errorMessage;

    public Error(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
