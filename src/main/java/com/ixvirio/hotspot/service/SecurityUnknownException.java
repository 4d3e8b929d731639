package com.ixvirio.hotspot.service;

/**
 * The security of a network could not be found out.
 */
public class SecurityUnknownException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecurityUnknownException() {
        super();
    }

    public SecurityUnknownException(String message) {
        super(message);
    }
}
