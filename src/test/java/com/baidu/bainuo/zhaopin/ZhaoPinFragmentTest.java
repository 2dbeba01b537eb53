package com.baidu.bainuo.zhaopin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs page (route zhaopin) shows the link's web page; a link without one closes the page. */
@RunWith(RobolectricTestRunner.class)
public class ZhaoPinFragmentTest {

    private static Intent link(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://zhaopin" + query));
        intent.putExtra("_fragment", ZhaoPinFragment.class.getName());
        return intent;
    }

    @Test
    public void showsTheLinkedPageOrCloses() {
        // The url and title are Uri.encode'd, so the inner ? and = do not break up the outer
        // query; the page must receive the decoded URL.
        ZhaoPinActivity page = Robolectric.buildActivity(ZhaoPinActivity.class,
                link("?url=" + Uri.encode("http://127.0.0.1:1/jobs?city=bj") + "&title=" + Uri.encode("招聘"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ZhaoPinFragment) page.getFragment()).getView();
        // The shadow WebView records the last URL passed to it for loading.
        assertEquals("http://127.0.0.1:1/jobs?city=bj", shadowOf(web).getLastLoadedUrl());

        // An empty query carries no url parameter at all.
        ZhaoPinActivity empty = Robolectric.buildActivity(ZhaoPinActivity.class, link("")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }
}
