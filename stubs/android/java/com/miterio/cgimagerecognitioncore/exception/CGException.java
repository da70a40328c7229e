// Stand-in for the recognition SDK's CGException (the SDK can't be had): an error code and message.
package com.miterio.cgimagerecognitioncore.exception;

public class CGException extends Exception {
    private final int errorCode;

    public CGException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
