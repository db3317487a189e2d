/*
 * Checked exception declared by both ISO 15693 read overloads.
 */
package com.rscja.deviceapi.exception;

public class RFIDReadFailureException extends Exception {
    public RFIDReadFailureException() {
    }

    public RFIDReadFailureException(String message) {
        super(message);
    }
}
