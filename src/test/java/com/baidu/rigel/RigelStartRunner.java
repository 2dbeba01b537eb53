/*
 * Runs the whole chat flow once against a local RigelServer, printing progress and leaving
 * screenshots through StartRunner.report. Control passes from the site list to the chat through
 * the intent that the list's item click starts. Every wait goes through waitFor, which keeps
 * advancing the main looper until a condition on the UI or on the server's conversation records
 * holds. The server's root reaches the client through shared preferences written before any
 * activity is built.
 */
package com.baidu.rigel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.activities.SiteListActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.baidu.cyvoto.splash.StartRunner;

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
 * message and lets the agent side answer it and send a picture; prints the texts on screen and writes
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
            // commit writes synchronously, so the URL is stored before the site list activity is
            // created.
            app.getSharedPreferences(ChatConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ChatConfig.KEY_SERVER_URL, server.getRoot()).commit();
            Intent intent = new Intent(app, SiteListActivity.class).putExtra("app_id", "demo")
                    .putExtra("vid", "demo-visitor");
            // setup takes the activity through create, start and resume. The list fills later,
            // hence the wait for a non-empty adapter.
            SiteListActivity sites = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
            final ListView list = (ListView) sites.findViewById(R.id.site_lv);
            waitFor(() -> list.getAdapter().getCount() > 0);
            StartRunner.report(sites, "start-");

            // Robolectric records the started activity rather than launching it, so the intent is
            // taken from the shadow application and the chat activity is built from it by hand.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent chatIntent = shadowOf(app).getNextStartedActivity();
            final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
            // Sends only after the chat's pickInProgress flag is set.
            waitFor(() -> chat.pickInProgress.get());
            String message = System.getProperty("message", "你好，在吗？");
            ((EditText) chat.findViewById(R.id.chatEditContent)).setText(message);
            chat.findViewById(R.id.chatSendButton).performClick();
            // Polls the server's records until the first conversation holds at least one message
            // from the visitor.
            waitFor(() -> !server.conversations().isEmpty() && !server.conversations().get(0).messages.isEmpty());
            RigelServer.Conversation conversation = server.conversations().get(0);
            System.out.println("== the agent side got: " + conversation.messages.get(0).text);
            server.reply(conversation.site.siteId, conversation.visitor,
                    System.getProperty("answer", "您好，请问有什么可以帮您？"));
            // Waits until ackedField catches up with lastField, that is, until the client has
            // acknowledged every field the server queued, including the answer.
            waitFor(() -> conversation.ackedField >= conversation.lastField);
            // the agent side sends a picture too: an orange square
            Bitmap square = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            square.eraseColor(0xFFE8A87C);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.PNG, 100, png);
            server.sendPicture(conversation.site.siteId, conversation.visitor, png.toByteArray());
            // The same wait again, now covering the picture's field.
            waitFor(() -> conversation.ackedField >= conversation.lastField);
            // Twenty more 50 ms looper slices with short real sleeps let pending UI work settle
            // before the final screenshot.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            StartRunner.report(chat, "start-");
        } finally {
            server.stop();
        }
    }

    /**
     * Gives up quietly after 20 s of real time without asserting, so a timeout shows up only as a
     * later failure or an unexpected screenshot. Each round advances the looper clock by 50 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
