/*
 * Checked exception declared by the ISO 15693 write and lock methods.
 */
package com.rscja.deviceapi.exception;

public class RFIDNotFoundException extends Exception {
    public RFIDNotFoundException() {
    }

    public RFIDNotFoundException(String message) {
        super(message);
    }
}
