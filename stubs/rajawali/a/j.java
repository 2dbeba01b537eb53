/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): its timer manager. a() is the one manager,
 * b() the shared timer that animations and delayed AR instructions are scheduled on, c() cancels
 * everything scheduled and lets the next b() start a fresh timer.
 */
package rajawali.a;

import java.util.Timer;

public class j {
    private static final j INSTANCE = new j();
    private Timer mTimer;

    public static j a() {
        return INSTANCE;
    }

    public synchronized Timer b() {
        if (mTimer == null) {
            mTimer = new Timer("rajawali-animations", true);
        }
        return mTimer;
    }

    public synchronized void c() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
