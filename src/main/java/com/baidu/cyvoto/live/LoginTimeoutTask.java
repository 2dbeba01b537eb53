/*
 * Runs 10 s after each login attempt unless joinBlinkChat cancels it. It tries loginBlink again
 * and reports a login_timeout failure only when no further login can be sent.
 */
package com.baidu.cyvoto.live;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

class LoginTimeoutTask implements Runnable {

    final LiveRoomCtrl ctrl;

    LoginTimeoutTask(LiveRoomCtrl ctrl) {
        this.ctrl = ctrl;
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void run() {
        if (!ctrl.loginBlink()) {
            ctrl.reportImAction("login_fail", 0, "login_timeout");
        }
    }
}
