/*
 * Opens the all-category route in BNLoaderActivity against a local ShopServer, with the intent
 * passed through the application's urlMap. It waits until a known sub category's text appears in
 * the window, then checks that the row holding it begins with the name of its top category.
 * findText, shared with AppStartTest, searches the decor view for a text and is null while that
 * text is not shown.
 */
package com.baidu.cyvoto.home;

import static com.baidu.cyvoto.splash.AppStartTest.findText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNLoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/** 全部分类 (route morecategory): a top category's row starts with its name, its sub categories after it. */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryPageTest {

    @Test
    public void aRowStartsWithItsCategorysName() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // urlMap turns the route link into the intent the activity is built with; no _fragment
            // extra is set by hand here.
            Intent link = BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://morecategory")), true);
            Activity page = Robolectric.buildActivity(BNLoaderActivity.class, link).setup().get();
            // At most 100 rounds, each a 20 ms sleep plus 100 ms of looper time.
            for (int i = 0; i < 100 && findText(page.getWindow().getDecorView(), "火锅") == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Two getParent steps climb from the text view to the row that holds it; the row's
            // first child must carry the top category's name.
            ViewGroup row = (ViewGroup) findText(page.getWindow().getDecorView(), "火锅").getParent().getParent();
            assertNotNull(findText(row.getChildAt(0), "美食"));
        } finally {
            server.stop();
        }
    }
}
