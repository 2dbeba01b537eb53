package com.baidu.cyvoto.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;


import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.privacy.PrivacyDialogs;

import shopserver.ShopServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test; surefire leaves it out): starts the shop server replacement, lets
 * Robolectric create the manifest's application, starts the manifest's launcher activity (InstallDexActivity)
 * and lets the app go on as it does, following every activity that it starts; then prints the texts
 * on screen (and of the dialogs over it) and writes target/start-NAME.png. As on a second start the privacy
 * consent was given, the phone-state and location permissions allowed and a city is kept (the app's default,
 * CityRepository.getCurrentCityOrBeijing; -Dcity=ID keeps another city of the city table, e.g. 200010000);
 * -Dfirst=true starts as on the first day (privacy consent dialog, permission requests, city select). Options:
 * -Dactivity=CLASS  start this activity instead of the launcher (-Dlink=URI: with this link, as a host app's intent);
 * -Droute=KEY       open the link scheme://KEY (a route key of the app's table, e.g. home, mine);
 * -Dseconds=N       how long the app runs on its own (default 8);
 * -Dsignin=PHONE    sign in with that phone's dynamic password first;
 * -Dparams=JSON     the link's extra "_params" (what component actions hand a page, e.g. cartsubmit);
 * -Dfix=LAT,LNG     give the device that GPS fix (the home's arrived-at-store card, the travel check);
 * -Dcamera=true     the device has a back camera, motion sensors and storage, its user allowing them (the AR pages);
 * -Ddrag=PX         then a finger drags the screen up by PX from its middle and stays down while the PNG is written;
 * -Dbought=DEAL,... the signed-in user has a paid order of each deal (DEAL?KEY=VALUE&... adds the order's
 *                   fields, e.g. 902?benefitUserId=0 top-up cards for a friend), as the pay platform's notice makes it;
 * -Dtap=STEP/...    then goes on as a user, by finger: each step taps the middle of the view on screen (the top
 *                   window first: popup, dialog, then the page) that shows the text STEP or has the id #name;
 *                   STEP@F taps it at F of its width from its left (the fifth star: #comment_ratingbar@0.9);
 *                   #name=TEXT taps that field and types TEXT ({sms}: the last text-message code the shop server
 *                   made); "back" presses back, "wait" waits, "open:KEY" opens the link scheme://KEY; the app runs
 *                   3 s after each step (a page that finishes with a result hands it to the page under it),
 *                   and a window over the page is written to start-window.png; 允许 or 拒绝
 *                   answers the system's permission request;
 * -Dout=DIR         write the PNG into DIR (default target/).
 * Run it with:  mvn -q test -Dtest=StartRunner [-Droute=mine]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        System.out.println("== shop server at " + server.baseUrl());
        try {
            run(server);
        } finally {
            server.stop();
        }
    }

    private void run(ShopServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.getBoolean("first")) {
            String city = System.getProperty("city");
            com.baidu.cyvoto.city.bean.City kept = city == null || city.isEmpty()
                    ? CityRepository.getCurrentCityOrBeijing(app)
                    : CityRepository.findCityById(app, Long.parseLong(city));
            CityPreferences.getInstance(app).saveCityInfo(kept);
            // the name the city page keeps with the choice (CitySelectView.selectCity), which the homes' bars show
            com.baidu.cyvoto.app.BNApplication.getPreference().setDistrictId(null, kept.shortName);
            PrivacyDialogs.setPrivacyShown(app);
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String fix = System.getProperty("fix");
        if (fix != null && !fix.isEmpty()) {
            String[] latLng = fix.split(",");
            com.alvatix.activity.OldVersionScreensTest.deviceAt(app, Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        }
        // The application asked its config when Robolectric created it, before the server was up: as on a
        // second start, the config is there when the first page opens.
        com.baidu.bainuolib.app.BDApplication.instance().configService().refreshSync();
        if (Boolean.getBoolean("camera")) {
            // a device with a back camera, motion sensors and storage, whose user allows the camera and storage (the AR pages)
            android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
            for (int type : new int[] {android.hardware.Sensor.TYPE_ROTATION_VECTOR, android.hardware.Sensor.TYPE_GYROSCOPE}) {
                shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));
            }
            shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
            android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
            org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String phone = System.getProperty("signin");
        if (phone != null && !phone.isEmpty()) {
            com.baidu.cyvoto.order.TradeSession.signIn(server, phone);
        }
        for (String deal : System.getProperty("bought", "").split(",")) {
            if (!deal.isEmpty()) {
                java.util.Map<String, Object> order = new java.util.HashMap<>();
                for (String field : ("deal_id=" + deal.replace('?', '&') + "&count=2").split("&")) {
                    order.putIfAbsent(field.split("=")[0], field.split("=")[1]);
                }
                shopserver.TradeRoutes.paid(server, com.baidu.cyvoto.order.TradeSession.order(order));
            }
        }
        Intent intent = firstIntent(app);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        launch(intent, started);
        Activity current = runFor(Long.getLong("seconds", 8) * 1000, started);
        String taps = System.getProperty("tap", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split("/")) {
            System.out.println("== tap " + step);
            List<View> windows = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
            View top = windows.get(windows.size() - 1);
            PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null && (step.equals("允许") || step.equals("拒绝"))) {
                // the system's permission dialog, answered as the user does
                int[] results = new int[asked.requestedPermissions.length];
                if (step.equals("允许")) {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                answered = asked;
            } else if (step.equals("back")) {
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("open:")) {
                launch(com.baidu.bainuolib.app.BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(com.baidu.bainuolib.app.BDApplication.instance().scheme() + "://" + step.substring(5))), true), started);
            } else if (!step.equals("wait")) {
                String[] typed = step.split("=", 2);
                String[] at = typed[0].split("@", 2); // STEP@F: at F of the view's width from its left
                View view = null;
                for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
                    view = com.alvatix.OldVersionStartRunner.find(windows.get(i), at[0], false);
                }
                if (view == null) {
                    throw new AssertionError("nothing on screen shows " + step);
                }
                com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest.tapOn(view, at.length > 1 ? Float.parseFloat(at[1]) : 0.5f);
                if (typed.length > 1) {
                    Object code = server.store("smscode").isEmpty() ? "" : server.store("smscode").values().iterator().next();
                    com.baidu.cyvoto.order.TradeSession.type(view, typed[1].replace("{sms}", String.valueOf(code)));
                }
            }
            current = runFor(3000, started);
        }
        if (current.isFinishing() || current.isDestroyed()) {
            System.out.println("== every page that started has closed (the last: " + current.getClass().getName() + "): nothing of the app is on screen");
            return;
        }
        drag(current, Integer.getInteger("drag", 0));
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        }
        report(current, "start-");
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        reportWindow(windows.get(windows.size() - 1), current, "start-window.png");
    }

    /** The system's permission request that the user answered last. */
    private static PermissionsRequest answered;

    /** Writes the top window, a dialog or popup over the activity's screen, on its own to the file (the other start runners share it). */
    public static void reportWindow(View top, Activity current, String file) throws Exception {
        if (top != current.getWindow().getDecorView() && top.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            top.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("out", System.getProperty("basedir", ".") + "/target"), file);
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== window over the screen written to " + out.getPath());
        }
    }

    /**
     * The app goes on by itself for that long: the clock moves on in steps, background work gets time,
     * and every activity that the app starts is started in turn. Gives the last one not finished.
     */
    private static Activity runFor(long millis, List<ActivityController<? extends Activity>> started) throws Exception {
        for (long ms = 0; ms < millis; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next, started);
            }
            for (int i = started.size() - 1; i > 0; i--) {
                // a page that finished with a result hands it to the page under it, which the user comes back to
                Activity done = started.get(i).get();
                if (done.isFinishing() && !done.isDestroyed() && shadowOf(done).getResultIntent() != null) {
                    int under = i - 1;
                    while (under > 0 && started.get(under).get().isFinishing()) {
                        under--;
                    }
                    shadowOf(started.get(under).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    started.get(i).pause().stop().destroy();
                }
            }
        }
        // a frame drawn, as a device draws each one: scrolls and pagers that move as they are drawn come to their place
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
        Activity current = started.get(started.size() - 1).get();
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                current = a;
                break;
            }
        }
        placeTabIndicators(current);
        PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            System.out.println("== the system asks to allow (允许 or 拒绝): " + String.join(", ", asked.requestedPermissions));
        }
        return current;
    }

    /** The activity's window and the dialogs and popups over it (those of its token, or of their windows), the top one last. */
    private static List<View> windows(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<View> over = new ArrayList<>(Collections.singletonList(root));
        Set<IBinder> tokens = new HashSet<>(Arrays.asList(activity.getWindow().getAttributes().token, root.getWindowToken()));
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && tokens.contains(params.token)) {
                over.add(window);
                tokens.add(window.getWindowToken());
            }
        }
        return over;
    }

    /**
     * Robolectric's TabHost keeps its indicators loose in the TabHost; the framework's puts them
     * into the TabWidget, which this does, so that the tab bar shows and its taps pick the tabs.
     */
    static void placeTabIndicators(Activity activity) {
        View host = activity.findViewById(android.R.id.tabhost);
        if (host instanceof TabHost && ((TabHost) host).getTabWidget().getChildCount() == 0) {
            TabHost tabHost = (TabHost) host;
            TabWidget widget = tabHost.getTabWidget();
            List<View> indicators = new ArrayList<>();
            for (int i = tabHost.getChildCount() - 1; i > 0; i--) {
                indicators.add(0, tabHost.getChildAt(i));
                tabHost.removeViewAt(i);
            }
            for (View indicator : indicators) {
                indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                widget.addView(indicator); // the framework's own: a tap on it picks its tab
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger put down in the middle of the screen moves up by px in steps, the app going on, and stays down. */
    private static void drag(Activity activity, int px) throws InterruptedException {
        if (px <= 0) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 0; moved < px; moved = Math.min(px, moved + 40)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y - Math.min(px, moved + 40), 0));
        }
        for (int ms = 0; ms < 1000; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Intent firstIntent(Application app) throws Exception {
        String route = System.getProperty("route");
        if (route != null && !route.isEmpty()) {
            // The app's own routing: its scheme and route table choose the activity and the page.
            Class<?> bd = Class.forName("com.baidu.bainuolib.app.BDApplication");
            Object instance = bd.getMethod("instance").invoke(null);
            String scheme = (String) bd.getMethod("scheme").invoke(instance);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://" + route));
            Method urlMap = bd.getMethod("urlMap", Intent.class, boolean.class);
            intent = (Intent) urlMap.invoke(instance, intent, true);
            if (intent.getComponent() == null) {
                throw new IllegalArgumentException("no route for " + route);
            }
            if (System.getProperty("params") != null) {
                intent.putExtra("_params", System.getProperty("params"));
            }
            return intent;
        }
        String activity = System.getProperty("activity");
        if (activity == null) {
            // the manifest's launcher, as a device's home screen starts the app
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app, activity);
        if (System.getProperty("link") != null) {
            intent.setData(Uri.parse(System.getProperty("link")));
        }
        if (System.getProperty("fragment") != null) {
            intent.putExtra("_fragment", System.getProperty("fragment"));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, List<ActivityController<? extends Activity>> started)
            throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
        ActivityController<? extends Activity> controller = com.baidu.cyvoto.order.TradeSession.show(cls, intent);
        started.add(controller);
        return controller.get();
    }

    /**
     * Prints the texts on screen and writes the screen, with the dialogs over it (dimmed behind, placed by their gravity),
     * to target/PREFIX<Activity>.png; the other start runners share it.
     */
    public static void report(Activity activity, String pngPrefix) throws Exception {
        System.out.println("== on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows(activity)) {
            List<String> texts = new ArrayList<>();
            collectTexts(window, texts);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != root) {
                System.out.println("== over it: " + window.getClass().getSimpleName());
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
            }
            for (String text : texts) {
                System.out.println(text);
            }
            Rect at = new Rect();
            Gravity.apply(window == root ? Gravity.NO_GRAVITY : params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("out", System.getProperty("basedir", ".") + "/target"), pngPrefix + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out.getPath());
    }

    /** Texts of the views that show on screen, in drawing order. */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
