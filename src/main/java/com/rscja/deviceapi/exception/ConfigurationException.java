/*
 * Checked exception; the no-argument constructor leaves the message null.
 */
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
    public ConfigurationException() {
    }

    public ConfigurationException(String message) {
        super(message);
    }
}
