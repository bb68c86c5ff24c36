package com.galvafen.gamedata.model;

/**
 * Moments of an ad reported as posters: loaded (exposed), shown, closed, clicked.
 */
public enum ADStatus {
    /**
     * Names are reported exactly as written, mixed case included.
     */
    Expose, SHOW, CLOSE, CLICK
}
