/*
 * Wraps the java.util.logging logger of the same name, so level and handler settings made on that
 * logger by name apply to what this class writes. EventMsg errors are logged as their toString
 * text.
 */
package com.jaltatia.common.logging.client;

import com.jaltatia.common.logging.helper.EventMsg;

import java.util.logging.Level;

/**
 * Component logger, written through java.util.logging: fine at FINE, info at INFO and error at SEVERE.
 */
public class Logger {

    private final java.util.logging.Logger delegate;

    public Logger(String name) {
        this.delegate = java.util.logging.Logger.getLogger(name);
    }

    public void fine(String message) {
        delegate.fine(message);
    }

    public void info(String message) {
        delegate.info(message);
    }

    /**
     * Callers can test this before building a FINE message; it is true only when the delegate's
     * effective level admits FINE.
     */
    public boolean isFineEnabled() {
        return delegate.isLoggable(Level.FINE);
    }

    public void error(String message, Throwable throwable) {
        delegate.log(Level.SEVERE, message, throwable);
    }

    public void error(EventMsg event) {
        delegate.severe(event.toString());
    }

    public void error(EventMsg event, Throwable throwable) {
        error(event.toString(), throwable);
    }
}
