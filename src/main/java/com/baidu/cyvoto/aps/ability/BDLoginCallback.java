package com.baidu.cyvoto.aps.ability;

/**
 * The app's sign-in that a plug-in started: a success is told to the plug-ins' status listeners.
 */
class BDLoginCallback extends LoginCallback {

    BDLoginCallback(LoginAbility ability) {
        super(ability);
    }
}
