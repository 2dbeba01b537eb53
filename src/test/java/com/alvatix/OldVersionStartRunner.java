package com.alvatix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import android.support.v4.view.ViewPager;

import com.alvatix.activity.AlvatixLauncher;
import com.alvatix.api.LoginRequest;
import com.alvatix.api.SmsRequest;
import com.alvatix.util.HashUtil;
import com.alvatix.activity.MainActivity;
import com.alvatix.activity.OldVersionScreensTest;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.City;
import com.alvatix.prefs.PrefsHelper;

import com.baidu.cyvoto.splash.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's start (not a test; surefire leaves it out): starts the shop server
 * replacement, starts AlvatixLauncher under AlvatixApplication and lets the app go on as it does,
 * following every activity that it starts (the splash, then the main screen with its four tabs);
 * then prints the texts on screen and writes target/old-version-NAME.png. As on a second start,
 * the guide counts as seen, the shortcut as offered and the city is kept (-Dcity=NAME, default 北京); -Dfirst=true starts
 * as on the first day (guide, then the city list). -Dtab=N opens tab N (0 deals, 1 nearby, 2 my
 * account, 3 more); -Dseconds=N is how long the app runs on its own (default 6).
 * -Dtap=STEP/STEP/... then goes on as a user: each step taps the view on screen (the top window
 * first: dialog, popup, then the screen) that shows the text STEP, "#name" taps the view of id
 * name, "#name=TEXT" types TEXT into it ({sms} in TEXT: the digits of the last toast, as the SMS
 * password that the shop server's answer shows), "back" presses back, "wait" only waits, "swipe" turns the pager on screen
 * to its next page, "tab:N" picks tab N of the main screen, "alarms" rings the alarms that the app set (their services
 * run: the day's checks), "restart" ends the app's screens and starts it again (its preferences and the server stay);
 * after each step the app runs 3 s. -Dsignin=PHONE signs that phone in first,
 * through the app's own requests (the SMS password, then the login); -Dfix=LAT,LNG gives the device
 * that GPS fix (e.g. 39.91,116.398 in 北京), -Daddress=TEXT the address that its geocoder gives
 * for it (default 北京市东城区前门大街). -Dlog=true prints the requests that the shop server answered.
 * Run it with:  mvn -q test -Dtest=OldVersionStartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AlvatixApplication.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceDebugShadow.class, DeviceGeocoderShadow.class})
public class OldVersionStartRunner {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        System.out.println("== shop server at " + server.baseUrl());
        try {
            run();
            if (Boolean.getBoolean("log")) {
                for (String request : server.requests()) {
                    System.out.println("== shop server: " + request);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.getBoolean("first")) {
            secondStart(app);
        }
        String fix = System.getProperty("fix");
        if (fix != null && !fix.isEmpty()) {
            OldVersionScreensTest.deviceAt(app, Double.parseDouble(fix.split(",")[0]), Double.parseDouble(fix.split(",")[1]));
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, System.getProperty("address", "北京市东城区前门大街"));
            address.setLocality(System.getProperty("city", "北京"));
            DeviceGeocoderShadow.place(address);
        }
        String phone = System.getProperty("signin");
        if (phone != null && !phone.isEmpty()) {
            SmsRequest sms = new SmsRequest(app);
            sms.setPhoneNumber(phone);
            LoginRequest login = new LoginRequest(app);
            login.setCredentials(phone, HashUtil.hash(sms.call().replaceAll("[^0-9]", "").getBytes()), null, null);
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
            PrefsHelper.saveUser(edit, login.call());
            edit.commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app, AlvatixLauncher.class);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        launch(intent, started);
        Activity current = runFor(Long.getLong("seconds", 6) * 1000, started);
        String taps = System.getProperty("tap", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split("/")) {
            System.out.println("== tap " + step + (ShadowToast.getLatestToast() != null ? " (last toast: " + ShadowToast.getTextOfLatestToast() + ")" : ""));
            if (step.equals("wait")) {
                System.out.println("== waited");
            } else if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("tab:")) {
                MainActivity main = (MainActivity) findMain(started);
                ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(step.substring(4)));
                tab.pause().stop();
                showTab(main, started);
            } else if (step.equals("swipe")) {
                ViewPager pager = (ViewPager) find(current.getWindow().getDecorView(), ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else if (step.equals("alarms")) {
                ringAlarms(app);
            } else if (step.equals("restart")) {
                for (ActivityController<? extends Activity> c : started) {
                    c.get().finish();
                    if (c != tab && !c.get().isDestroyed()) {
                        c.destroy();
                    }
                }
                started.clear();
                CALLERS.clear();
                tab = null;
                launch(intent, started);
            } else {
                View view = null;
                List<View> windows = windows(current, started);
                for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
                    view = find(windows.get(i), step.split("=", 2)[0], true);
                }
                for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
                    view = find(windows.get(i), step.split("=", 2)[0], false);
                }
                if (view == null) {
                    throw new AssertionError("nothing on screen shows " + step);
                }
                tap(view, step.contains("=") ? step.split("=", 2)[1] : null);
            }
            current = runFor(3000, started);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        }
        StartRunner.report(current, "old-version-");
        List<View> windows = windows(current, started);
        StartRunner.reportWindow(windows.get(windows.size() - 1), current, "old-version-window.png");
    }

    /** Each activity started from a screen: the screen's controller, the request code (-1: none) and the intent. */
    private static final Map<ActivityController<? extends Activity>, Object[]> CALLERS = new HashMap<>();
    /** The main screen's tab activity, whose views the main screen shows. */
    private static ActivityController<? extends Activity> tab;

    /**
     * Lets the app run on its own for that long, as a device does: each activity that it starts
     * comes on screen over the one that started it (the main screen with its current tab); one
     * that finishes gives its result to that one, which comes back. Gives the activity on screen.
     */
    @SuppressWarnings("unchecked")
    private static Activity runFor(long millis, List<ActivityController<? extends Activity>> started) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long ms = 0; ms < millis; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> caller = onScreen(started);
                ShadowActivity.IntentForResult forResult = shadowOf(caller.get()).getNextStartedActivityForResult();
                int requestCode = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
                boolean main = next.getComponent().getClassName().equals(MainActivity.class.getName());
                if (main && System.getProperty("tab") != null) {
                    next.putExtra("tab_index", Integer.getInteger("tab"));
                }
                if (!caller.get().isFinishing()) {
                    caller.pause().stop();
                }
                launch(next, started);
                CALLERS.put(started.get(started.size() - 1), new Object[] {caller, requestCode, next});
                if (main) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    showTab((MainActivity) started.get(started.size() - 1).get(), started);
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(CALLERS.keySet())) {
                if (c.get().isFinishing()) {
                    Object[] from = CALLERS.remove(c);
                    ActivityController<? extends Activity> caller = (ActivityController<? extends Activity>) from[0];
                    c.pause().stop().destroy();
                    if (!caller.get().isFinishing() && !caller.get().isDestroyed()) {
                        if ((Integer) from[1] >= 0) {
                            shadowOf(caller.get()).receiveResult((Intent) from[2], shadowOf(c.get()).getResultCode(),
                                    shadowOf(c.get()).getResultIntent());
                        }
                        caller.restart().resume();
                    }
                }
            }
        }
        ActivityController<? extends Activity> screen = onScreen(started);
        return screen == tab ? findMain(started) : screen.get();
    }

    /** The activity whose views are on screen: the last one not finished that shows any (the tab's for the main screen). */
    private static ActivityController<? extends Activity> onScreen(List<ActivityController<? extends Activity>> started) {
        ActivityController<? extends Activity> current = started.get(0);
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            if (!a.isFinishing() && !a.isDestroyed() && ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0) {
                current = a instanceof MainActivity && tab != null ? tab : c;
            }
        }
        return current;
    }

    private static Activity findMain(List<ActivityController<? extends Activity>> started) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() instanceof MainActivity) {
                return c.get();
            }
        }
        return null;
    }

    /** The alarms that the app set go off, as when their time comes: each one's service runs (the day's checks). */
    @SuppressWarnings("unchecked")
    private static void ringAlarms(Application app) throws ClassNotFoundException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        shadowOf(app).clearStartedServices();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            System.out.println("== service " + service.getComponent().getClassName() + " " + service.getExtras());
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
    }

    /** The current screen and the dialogs and popups over it, the top one last. */
    private static List<View> windows(Activity current, List<ActivityController<? extends Activity>> started) {
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        windows = windows.subList(Math.max(windows.indexOf(current.getWindow().getDecorView()), 0), windows.size());
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() != current) {
                windows.remove(c.get().getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view that shows this text (or has this "#id" name); a tappable one (or below one) first. */
    public static View find(View view, String step, boolean tappable) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        String name = view.getId() > 0 && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (step.startsWith("#") ? step.substring(1).equals(name)
                : view instanceof TextView && step.equals(((TextView) view).getText().toString().trim())
                || step.equals(String.valueOf(view.getContentDescription()))) {
            for (View v = view; tappable && v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    return view;
                }
            }
            if (!tappable) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), step, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the view, or taps it as the tests do. */
    private static void tap(View view, String text) {
        if (text != null) {
            String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            ((TextView) view).setText(text.replace("{sms}", toast.replaceAll("[^0-9]", "")));
            return;
        }
        OldVersionScreensTest.tap(view);
    }

    /**
     * Robolectric's TabHost keeps the tab specs but shows no tab: its indicators stay loose in the
     * TabHost and no tab activity runs. This does what the framework's TabHost does: the
     * indicators go into the TabWidget, and the current tab's activity is started and its window
     * (decor) put into the tab content.
     */
    private static void showTab(MainActivity main, List<ActivityController<? extends Activity>> started)
            throws Exception {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);
        for (int i = tabHost.getChildCount() - 1; i > 0; i--) {
            View indicator = tabHost.getChildAt(i);
            tabHost.removeViewAt(i);
            widget.addView(indicator, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        launch(intent, started);
        for (int ms = 0; ms < 3000; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tab = started.get(started.size() - 1);
        View page = tab.get().getWindow().getDecorView();
        tab.get().getWindowManager().removeViewImmediate(page);
        // the activity's window is off the window manager now: its end no longer takes it off
        ReflectionHelpers.setField(tab.get(), "mWindowAdded", false);
        ((FrameLayout) main.findViewById(android.R.id.tabcontent)).removeAllViews();
        ((FrameLayout) main.findViewById(android.R.id.tabcontent)).addView(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The guide seen for this version and a city kept, through the app's own settings. */
    private static void secondStart(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        PrefsHelper.markGuideShown(prefs, app.getString(R.string.app_version));
        PrefsHelper.setShortcutAsked(prefs.edit());
        String name = System.getProperty("city", "北京");
        for (City city : AreaDatabase.getCities(app)) {
            if (city.name.equals(name)) {
                SharedPreferences.Editor edit = prefs.edit();
                PrefsHelper.saveCity(edit, city);
                edit.commit();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent, List<ActivityController<? extends Activity>> started)
            throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getName());
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }
}
