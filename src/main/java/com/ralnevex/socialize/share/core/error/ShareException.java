package com.ralnevex.socialize.share.core.error;

/**
 * A share that could not be done; the code is the status reported to the share listener.
 */
public class ShareException extends Exception {

    private final int code;

    public ShareException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
