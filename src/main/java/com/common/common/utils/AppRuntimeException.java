/*
 * Unchecked exception that carries only a message, so callers can throw it without declaring it.
 */
package com.common.common.utils;

/** An app error that the device cannot recover from (e.g. no usable device id). */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
