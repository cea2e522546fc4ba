package com.acs.smartcard;

/**
 * Device stand-in for ACS's reader driver, which is not served: the error a Reader call throws.
 */
public class ReaderException extends Exception {

    public ReaderException(String message) {
        super(message);
    }
}
