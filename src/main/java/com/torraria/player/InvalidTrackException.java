package com.torraria.player;

/**
 * Thrown when a track lacks a value needed to play and meter it.
 */
public class InvalidTrackException extends Exception {

    public InvalidTrackException(String message) {
        super(message);
    }
}
