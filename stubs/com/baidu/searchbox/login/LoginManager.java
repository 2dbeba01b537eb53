/*
 * Stand-in for the plug-in API (not served): the types that a plug-in and its host program hand each
 * other for sign-in. The host's side is com.baidu.cyvoto.aps.ability.LoginAbility.
 */
package com.baidu.searchbox.login;

public class LoginManager {

    /** Told when the host's sign-in changes: the state before and after. */
    public interface LoginStatusChangedListener {
        void onLoginStatusChanged(boolean oldStatus, boolean newStatus);
    }
}
