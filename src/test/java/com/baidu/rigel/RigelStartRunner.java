package com.baidu.rigel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.activities.SiteListActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rigelserver.RigelServer;

/**
 * The chat's start (not a test; surefire leaves it out): starts the chat server replacement,
 * points the chat at it, opens the site list as a host app would, taps the first site, sends a
 * message and lets the agent side answer it; prints the texts on screen and writes
 * target/start-SiteListActivity.png and target/start-ChatActivity.png. Options:
 * -Dmessage=TEXT  what the visitor sends;  -Danswer=TEXT  what the agent answers.
 * Run it with:  mvn -q test -Dtest=RigelStartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RigelStartRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RigelServer server = new RigelServer();
        server.setHoldMillis(2000);
        server.start();
        System.out.println("== chat server at " + server.getRoot());
        try {
            app.getSharedPreferences(ChatConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ChatConfig.KEY_SERVER_URL, server.getRoot()).commit();
            Intent intent = new Intent(app, SiteListActivity.class).putExtra("app_id", "demo")
                    .putExtra("vid", "demo-visitor");
            SiteListActivity sites = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
            final ListView list = (ListView) sites.findViewById(R.id.site_lv);
            waitFor(() -> list.getAdapter().getCount() > 0);
            report(sites);

            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent chatIntent = shadowOf(app).getNextStartedActivity();
            final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
            waitFor(() -> chat.pickInProgress.get());
            String message = System.getProperty("message", "你好，在吗？");
            ((EditText) chat.findViewById(R.id.chatEditContent)).setText(message);
            chat.findViewById(R.id.chatSendButton).performClick();
            waitFor(() -> !server.conversations().isEmpty() && !server.conversations().get(0).messages.isEmpty());
            RigelServer.Conversation conversation = server.conversations().get(0);
            System.out.println("== the agent side got: " + conversation.messages.get(0).text);
            server.reply(conversation.site.siteId, conversation.visitor,
                    System.getProperty("answer", "您好，请问有什么可以帮您？"));
            waitFor(() -> conversation.ackedField >= conversation.lastField);
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            report(chat);
        } finally {
            server.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void report(Activity activity) throws Exception {
        System.out.println("== on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File(System.getProperty("basedir", "."), "target/start-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out.getPath());
    }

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
