package com.baidu.blink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.blink.services.MessageReceiverService;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.services.RemoteSessionService;
import com.baidu.blink.services.WakeupHeartService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does for the IM client what Android does and Robolectric leaves to the test: hands started
 * services their intents and bound services their binders, and runs the main looper at the pace
 * of real time (the client's services, MINA threads and timers run in real time).
 */
public class BlinkHost {

    final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<String, Service>();
    private long lastIdle = System.nanoTime();
    /** Every event the client posts to the UI: what and obj. */
    final List<Object[]> events = new ArrayList<Object[]>();
    final Handler recorder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (events) {
                events.add(new Object[] { msg.what, msg.obj, msg.arg1 });
            }
        }
    };

    public BlinkHost() {
        bindable(NetworkService.class);
        bindable(RemoteSessionService.class);
    }

    private void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service(type.getName()).onBind(intent));
    }

    private Service service(String name) {
        Service service = services.get(name);
        if (service == null) {
            Class<? extends Service> type = name.equals(NetworkService.class.getName()) ? NetworkService.class
                    : name.equals(RemoteSessionService.class.getName()) ? RemoteSessionService.class
                    : name.equals(WakeupHeartService.class.getName()) ? WakeupHeartService.class
                    : MessageReceiverService.class;
            service = Robolectric.buildService(type).create().get();
            services.put(name, service);
        }
        return service;
    }

    /**
     * Runs what is due on the main looper and delivers started services' intents. The looper's
     * clock moves at most as fast as real time, since the client also compares real times
     * (NetworkService drops a command that comes within 500 ms of the last).
     */
    void step() {
        long now = System.nanoTime();
        long elapsed = Math.min((now - lastIdle) / 1000000, 20);
        lastIdle = now;
        deliver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        deliver();
    }

    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                service(intent.getComponent().getClassName()).onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * Moves the client's clock on in 200 ms slices, up to max, until condition holds: a device
     * that sees no traffic for that long.
     */
    boolean skipUntil(BooleanSupplier condition, Duration max) {
        for (long ms = 0; ms < max.toMillis() && !condition.getAsBoolean(); ms += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            deliver();
        }
        lastIdle = System.nanoTime();
        return condition.getAsBoolean();
    }

    public boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    Object[] event(int what) {
        synchronized (events) {
            for (Object[] e : events) {
                if ((Integer) e[0] == what) {
                    return e;
                }
            }
        }
        return null;
    }

    boolean hasEvent(int what, int arg1) {
        synchronized (events) {
            for (Object[] e : events) {
                if ((Integer) e[0] == what && (Integer) e[2] == arg1) {
                    return true;
                }
            }
        }
        return false;
    }

    Object awaitEvent(int what, long millis) throws InterruptedException {
        await(() -> event(what) != null, millis);
        Object[] e = event(what);
        return e == null ? null : e[1];
    }

    void forget(int what) {
        synchronized (events) {
            events.removeIf(e -> (Integer) e[0] == what);
        }
    }
}
