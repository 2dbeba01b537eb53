/*
 * Starts the share flow with two channels, builds the ShareContainerActivity that ShareLauncher
 * asked to start, and inspects the dialog it shows. The grid's adapter holds one cell per
 * requested ShareType in the given order, so cell 1 is COPY. Clicking that cell is expected to put
 * the content's action URL on the system clipboard.
 */
package com.baidu.bainuo.socialshare.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.bainuo.socialshare.util.ResourceUtil;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareLauncher;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The share page's dialog lists the given channels by name; copying the link puts it on the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    @Test
    public void dialogListsChannelsAndCopiesTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        ShareContent content = new ShareContent().setTitle("老街火锅");
        content.setActionUrl("https://example.com/shop/m1");
        // Under Robolectric, startActivity only records the intent, so the next line builds
        // ShareContainerActivity from that recorded intent and runs it through setup.
        ShareLauncher.startShare(app, content, Arrays.asList(ShareType.SMS, ShareType.COPY), null, null);
        Robolectric.buildActivity(ShareContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Runs work the page posted to the main looper before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // ResourceUtil looks the id up by its name string, so the name must match the resource
        // exactly, spelling included.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdResId(app, "socailshare_gridview"));
        assertEquals(2, grid.getAdapter().getCount());
        TextView second = (TextView) grid.getAdapter().getView(1, null, grid)
                .findViewById(ResourceUtil.getIdResId(app, "socialshare_gridview_txt"));
        assertEquals("复制链接", second.getText().toString());
        // Position 1 with id 1 fires the grid's item-click listener for the COPY cell without
        // needing a row view.
        grid.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/shop/m1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
