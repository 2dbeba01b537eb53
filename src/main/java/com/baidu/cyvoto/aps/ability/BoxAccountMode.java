package com.baidu.cyvoto.aps.ability;

/**
 * How a plug-in asks for the account (LoginAbility.getBoxAccount): CACHE the kept one at once,
 * ENFORCE a refreshed one through the listener, DELAY the kept one now and a refreshed one later.
 */
public enum BoxAccountMode {
    CACHE(0), ENFORCE(1), DELAY(2);

    public final int mode;

    BoxAccountMode(int mode) {
        this.mode = mode;
    }
}
