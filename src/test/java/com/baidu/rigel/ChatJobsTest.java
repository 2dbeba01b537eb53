/*
 * Runs the chat client's screens against a local chat server, as a visitor would use them. Before
 * each test the server is started and its root URL is stored in the chat preferences, so every
 * activity built afterwards talks to it. After each test the server is stopped and the shared
 * database is closed. waitFor advances the main looper in virtual time while sleeping in real
 * time, so the network threads can answer. The tests cover the site list (showing, swipe delete,
 * reappearing), the conversation (send, answer, reconnect, empty input), the phrases page and
 * agent pictures.
 */
package com.baidu.rigel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.rigel.activities.ChatActivity;
import com.baidu.rigel.activities.DisplayBigPicActivity;
import com.baidu.rigel.activities.PhraseActivity;
import com.baidu.rigel.activities.SiteListActivity;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.request.SiteListResult;
import com.baidu.rigel.chat.SiteListAdapter;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.util.MediaUtils;
import com.baidu.rigel.util.PhotoUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;

import rigelserver.RigelServer;

/**
 * The chat's jobs, run as a visitor runs them, against the chat server replacement: the site
 * list, a conversation with the agent side, the phrases page and the picture page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatJobsTest {

    /**
     * Not final: the reconnect test replaces it with a restarted server, so tearDown stops the
     * current one.
     */
    private RigelServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new RigelServer();
        server.setHoldMillis(300);
        server.start();
        // commit() rather than apply() writes the preference synchronously, before any activity
        // reads it.
        app.getSharedPreferences(ChatConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ChatConfig.KEY_SERVER_URL, server.getRoot()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // The database instance is shared across tests, so it is closed after each one.
        DbManager.getInstance().close();
    }

    /** Runs the main looper until the condition holds, while the network threads do their work. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void siteListShowsTheServersSites() throws Exception {
        Intent intent = new Intent(app, SiteListActivity.class).putExtra("app_id", "app").putExtra("vid", "visitor-a");
        SiteListActivity activity = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
        // The list's adapter is a wrapper, so the test unwraps it to reach the site adapter and
        // its Site objects.
        ListView list = (ListView) activity.findViewById(R.id.site_lv);
        final SiteListAdapter adapter = (SiteListAdapter) ((android.widget.WrapperListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // Waits until the adapter holds as many sites as the server has.
        waitFor("the sites", () -> adapter.getCount() == server.sites().size());
        List<String> shown = new ArrayList<String>();
        for (Site site : adapter.getSites()) {
            shown.add(site.getSiteName());
        }
        // Every server site's name must appear among the shown names; their order isn't checked.
        for (RigelServer.Site site : server.sites()) {
            assertTrue(site.name + " shown in " + shown, shown.contains(site.name));
        }
    }

    @Test
    public void swipedSiteIsDeletedAndStaysHidden() throws Exception {
        // Each site-list test uses its own visitor id.
        Intent intent = new Intent(app, SiteListActivity.class).putExtra("app_id", "app").putExtra("vid", "visitor-c");
        SiteListActivity activity = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.site_lv);
        final SiteListAdapter adapter = (SiteListAdapter) ((android.widget.WrapperListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // Waits for both the data and three laid-out rows, because the swipe below needs the first
        // row's view and position.
        waitFor("the sites", () -> adapter.getCount() == 3 && list.getChildCount() == 3);
        String first = adapter.getSites().get(0).getSiteName();
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(0);
        // The touch starts at the vertical middle of the first row and 10 px from the list's right
        // edge. It then moves 100 px left, then 300 px left, and ends there. With a 480 px list
        // that is x 470, then 370, then 170.
        int y = row.getTop() + row.getHeight() / 2;
        int x = list.getWidth() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x - 300, y, 0));
        // A positive horizontal scroll on the row means the drag opened it.
        assertTrue("the row slid open", row.getScrollX() > 0);
        ((android.view.ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The three sites drop to two as soon as the click is handled.
        assertEquals(2, adapter.getCount());

        // Later polls bring the site again; deleted with nothing unread, it stays out of the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (Site site : adapter.getSites()) {
            assertTrue(!first.equals(site.getSiteName()));
        }
        // The site's deleted flag is stored in the database as 1.
        assertEquals(1, DbManager.getInstance().querySite(server.sites().get(0).siteId).getDeleted());
    }

    @Test
    public void deletedSiteWithOneNewMessageIsShownAgain() throws Exception {
        Intent intent = new Intent(app, SiteListActivity.class).putExtra("app_id", "app").putExtra("vid", "visitor-d");
        SiteListActivity activity = Robolectric.buildActivity(SiteListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.site_lv);
        final SiteListAdapter adapter = (SiteListAdapter) ((android.widget.WrapperListAdapter) list.getAdapter())
                .getWrappedAdapter();
        waitFor("the sites", () -> adapter.getCount() == 3);
        // Removes the site from the adapter's list directly and marks it deleted, standing in for
        // the swipe.
        Site deleted = adapter.getSites().remove(0);
        deleted.setDeleted(1);

        // A poll brings one unread message for it, at an unchanged time.
        Site polled = new Site();
        polled.setSiteId(deleted.getSiteId());
        polled.setSiteName(deleted.getSiteName());
        polled.setSystime(deleted.getSystime());
        polled.setUnReadCount(1);
        SiteListResult reply = new SiteListResult(null);
        reply.sites = new ArrayList<Site>(java.util.Collections.singletonList(polled));
        // The reply is handed straight to the activity's completion handler, with no network
        // involved. The same Site object must be back in the list.
        activity.onRequestComplete(reply);
        assertTrue(adapter.getSites().contains(deleted));
    }

    /**
     * Opens a chat for the site with a fixed visitor. intent_source is 2, and the site's ucid and
     * id are passed. The chat counts as connected once pickInProgress turns true.
     */
    private ChatActivity openChat(RigelServer.Site site) throws Exception {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("app_id", "app").putExtra("vid", "visitor-b")
                .putExtra("ucid", site.ucid).putExtra("site_id", site.siteId).putExtra("intent_source", 2);
        final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor("the chat to connect", () -> activity.pickInProgress.get());
        return activity;
    }

    /**
     * Returns the display texts of the messages; it gives an empty list while there is no chat
     * session, so a condition polled early yields false instead of failing.
     */
    private static List<String> shownTexts(ChatActivity activity) {
        List<String> texts = new ArrayList<String>();
        for (Object o : activity.chatSession == null ? new ArrayList() : chatMessages(activity)) {
            texts.add(((ChatInformation) o).displayMsg);
        }
        return texts;
    }

    /**
     * The chat list's adapter is a HeaderViewListAdapter, so the message list is read from the
     * adapter it wraps.
     */
    private static List chatMessages(ChatActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.chat_listview);
        android.widget.HeaderViewListAdapter wrapper = (android.widget.HeaderViewListAdapter) list.getAdapter();
        return ((com.baidu.rigel.chat.ChatListViewAdapter) wrapper.getWrappedAdapter()).getMessages();
    }

    @Test
    public void sentMessageComesBackWithTheAgentsAnswer() throws Exception {
        final RigelServer.Site site = server.sites().get(0);
        final ChatActivity activity = openChat(site);
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.chatEditContent);
        input.setText("营业时间是几点？");
        activity.findViewById(R.id.chatSendButton).performClick();
        // The sent text shows in the conversation at once, before the server has received it.
        assertTrue(shownTexts(activity).contains("营业时间是几点？"));

        waitFor("the server to get the message", () -> !server.conversations().isEmpty()
                && !server.conversations().get(0).messages.isEmpty());
        RigelServer.Conversation conversation = server.conversations().get(0);
        RigelServer.Message asked = conversation.messages.get(0);
        assertTrue(asked.fromVisitor);
        assertEquals("营业时间是几点？", asked.text);

        // The answer echoes the question, so it can only be shown after the question reached the
        // server.
        String answer = "您问：" + asked.text + " 我们 9 点开门";
        server.reply(site.siteId, conversation.visitor, answer);
        waitFor("the answer in the conversation", () -> shownTexts(activity).contains(answer));
        ChatInformation found = null;
        // The loop keeps the last message whose text matches the question.
        for (Object o : chatMessages(activity)) {
            if (asked.text.equals(((ChatInformation) o).displayMsg)) {
                found = (ChatInformation) o;
            }
        }
        final ChatInformation sent = found;
        // Status 1 is what the test waits for after the answer has arrived.
        waitFor("the message marked sent", () -> sent.getStatus() == 1);
    }

    @Test
    public void chatConnectsAgainWhenTheServerComesBack() throws Exception {
        RigelServer.Site site = server.sites().get(0);
        final ChatActivity activity = openChat(site);
        // The port is kept so that the new server listens where the chat's stored URL still
        // points.
        int port = server.getPort();
        server.stop();
        // The long poll fails while the server is away; a new server knows no conversation.
        final RigelServer restarted = new RigelServer();
        restarted.setHoldMillis(300);
        restarted.start(port);
        // Reassigned so that tearDown stops the restarted server.
        server = restarted;
        // Waits for the chat to open a conversation on the new server and be picking again.
        waitFor("a new conversation", () -> !restarted.conversations().isEmpty() && activity.pickInProgress.get());
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.chatEditContent);
        input.setText("还在吗");
        activity.findViewById(R.id.chatSendButton).performClick();
        waitFor("the message on the new server", () -> !restarted.conversations().get(0).messages.isEmpty());
        // The first message on the new server is the one sent after reconnecting.
        assertEquals("还在吗", restarted.conversations().get(0).messages.get(0).text);
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity activity = openChat(server.sites().get(1));
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.chatEditContent);
        // Only spaces, so the text is treated as empty.
        input.setText("   ");
        activity.findViewById(R.id.chatSendButton).performClick();
        // 500 ms of virtual time plus 300 ms of real time give any send a chance to happen before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        for (Object o : chatMessages(activity)) {
            // No message with display type 2 may be shown, and the server's conversation must have
            // received nothing.
            assertTrue("no visitor message shown", ((ChatInformation) o).getDisplayMsgType() != 2);
        }
        assertTrue(server.conversations().get(0).messages.isEmpty());
    }

    @Test
    public void phrasesPageOpensAndFillsTheInput() throws Exception {
        RigelServer.Site site = server.sites().get(2);
        ChatActivity chat = openChat(site);
        // The phrase button starts PhraseActivity for a result, passing the site's phrases as the
        // "phrase" extra.
        chat.findViewById(R.id.phrase_iv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhraseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(site.phrases, started.intent.getStringArrayListExtra("phrase"));

        PhraseActivity phrases = Robolectric.buildActivity(PhraseActivity.class, started.intent).setup().get();
        ListView list = (ListView) phrases.findViewById(R.id.phrase_lv);
        // Clicks position 1, the second phrase; the page then finishes with a result.
        list.performItemClick(null, 1, 1);
        assertTrue(phrases.isFinishing());
        Intent result = shadowOf(phrases).getResultIntent();
        // Feeds the page's result code and intent back to the chat, which puts the chosen phrase
        // into the input.
        shadowOf(chat).receiveResult(started.intent, shadowOf(phrases).getResultCode(), result);
        android.widget.EditText input = (android.widget.EditText) chat.findViewById(R.id.chatEditContent);
        assertEquals(site.phrases.get(1), input.getText().toString());
    }

    @Test
    public void agentsPictureRowShowsHowMuchOfItHasLoaded() throws Exception {
        RigelServer.Site site = server.sites().get(0);
        final ChatActivity chat = openChat(site);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.sendPicture(site.siteId, server.conversations().get(0).visitor, png.toByteArray());

        // the main thread's tasks one at a time, so that the row is seen between its progress and the picture;
        // the clock only moves while nothing is due, as idling would run the progress and the picture together
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        List<String> shown = new ArrayList<String>();
        // Loops until a "100%" hint has been seen or 15 s of real time pass. Each pass either runs
        // one due main-thread task or, when none is due, moves the clock 10 ms and sleeps 5 ms for
        // the network threads.
        for (long end = System.currentTimeMillis() + 15000; !shown.contains("100%") && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // After each step, every visible row's progress hint ending in "%" is recorded, so an
            // intermediate value and the final "100%" can both be collected.
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView hint = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.chat_item_left_img_progresshint);
                if (hint != null && hint.isShown() && hint.getText().toString().endsWith("%")) {
                    shown.add(hint.getText().toString());
                }
            }
        }
        assertTrue(shown.toString(), shown.contains("100%"));
    }

    @Test
    public void agentsPictureOpensInThePicturePage() throws Exception {
        RigelServer.Site site = server.sites().get(0);
        final ChatActivity chat = openChat(site);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.sendPicture(site.siteId, server.conversations().get(0).visitor, png.toByteArray());

        // A status of 100 or more on a message's image item means the picture has finished
        // loading.
        waitFor("the picture loaded in the conversation", () -> {
            for (Object o : chatMessages(chat)) {
                ChatInformation m = (ChatInformation) o;
                if (m.getImageItem() != null && m.getImageItem().status >= 100) {
                    return true;
                }
            }
            return false;
        });
        final ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        android.view.View picture = null;
        // Takes the first row that has a left-side picture view.
        for (int i = 0; i < list.getChildCount() && picture == null; i++) {
            picture = list.getChildAt(i).findViewById(R.id.chat_item_left_img);
        }
        // the row shows the picture (its size), not the placeholder
        picture.measure(0, 0);
        assertEquals(40, picture.getMeasuredWidth());
        assertEquals(30, picture.getMeasuredHeight());
        picture.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(DisplayBigPicActivity.class.getName(), opened.getComponent().getClassName());
        // The picture page gets a URL under the server's "file/" path.
        assertTrue(opened.getStringExtra("url").startsWith(server.getRoot() + "file/"));

        Activity page = Robolectric.buildActivity(DisplayBigPicActivity.class, opened).setup().get();
        final ImageView photo = (ImageView) page.findViewById(R.id.photo_iv);
        // The page loads the picture asynchronously, so the test waits until the ImageView holds a
        // bitmap drawable.
        waitFor("the picture on the page", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pickedFileThatIsNoPictureIsNotSent() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChatActivity chat = openChat(server.sites().get(1));
        // The ".jpg" name alone doesn't make it a picture; its content is plain text.
        java.io.File notes = new java.io.File(app.getCacheDir(), "notes.jpg");
        java.nio.file.Files.write(notes.toPath(), "not a picture".getBytes("UTF-8"));
        chat.findViewById(R.id.option_photos).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // Returns the file's URI to the chat as a successful pick.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertTrue(!chat.isFinishing());
        for (Object o : chatMessages(chat)) {
            // The chat stays open and shows no picture row for the rejected file.
            assertTrue("no picture row", ((ChatInformation) o).getImageItem() == null);
        }
    }

    @Test
    public void pictureFromAGalleryThatGivesNoFilePathIsNoPath() {
        // a picked picture's uri whose provider has no _data column, as a FileProvider's
        ShadowContentResolver.registerProviderInternal("gallery.test", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
                cursor.addRow(new Object[] {"a.jpg"});
                return cursor;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Uri picked = Uri.parse("content://gallery.test/images/1");
        // Both helpers return an empty string, not null, for such a URI.
        assertEquals("", PhotoUtils.getPathFromUri(app, picked));
        assertEquals("", MediaUtils.getPathFromUri(app, picked));
    }
}
