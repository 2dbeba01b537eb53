package com.baidu.cyvoto.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.component.context.view.ShowProcessingDialogTask;
import com.facebook.alvatix.BNReactRootView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * An RN page in the app's loader activity: its root view runs the bundle's app on the engine, a
 * loading tip covers it until JS renders, and the page's native calls reach the app's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativePageTest {

    /** A page of the app: the RN fragment named by the loader's "_fragment". */
    public static class CouponPage extends ReactNativeCompFragment {
        @Override
        public String getPageName() {
            return "mycoupon";
        }
    }

    @Test
    public void pageOpensAndHandsNativeCallsOn() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bainuo://mycoupon"));
        intent.putExtra("_fragment", CouponPage.class.getName());
        ActivityController<BNLoaderActivity> controller =
                Robolectric.buildActivity(BNLoaderActivity.class, intent).setup();
        CouponPage page = (CouponPage) controller.get().getFragment();

        ViewGroup content = (ViewGroup) page.getView();
        BNReactRootView rootView = (BNReactRootView) content.getChildAt(0);
        assertTrue(content.getChildAt(1) instanceof ShowProcessingDialogTask);
        ReactInstanceManager manager = rootView.getReactInstanceManager();
        assertEquals("assets://index.android.bundle", manager.getBundleName());
        assertSame(controller.get(), manager.getCurrentReactContext().getCurrentActivity());

        CatalystInstance bridge = manager.getCurrentReactContext().getCatalystInstance();
        String run = bridge.getPendingJSCalls().get(0);
        assertTrue(run, run.startsWith("AppRegistry.runApplication[cyvoto, "));
        assertTrue(run, run.contains("\"alvatixPageId\":\"" + rootView.getCurrentPageId() + "\""));

        bridge.callNativeMethod("ApiBridge", "doAction", "reactPage", "journal",
                "{\"e2eTime\":1200,\"createTime\":900,\"startHttpTime\":950,\"finishHttpTime\":1100,"
                        + "\"afterHttpRenderTime\":1150}");
        assertEquals(1200L, page.getReactPageTimeline().e2eTimStamp);
        assertEquals(1100L, page.getReactPageTimeline().finishHttpRequestStamp);

        // a call that can't be done is answered with a failure, not left waiting
        final List<Object> replies = new ArrayList<Object>();
        bridge.callNativeMethod("ApiBridge", "doActionWithCallback", "reactPage", "nosuchaction", "{}",
                new Callback() {
                    public void invoke(Object... args) {
                        replies.add(args[0]);
                    }
                });
        assertEquals(1, replies.size());
        assertTrue(String.valueOf(replies.get(0)), String.valueOf(replies.get(0)).contains("\"errno\":-1"));

        // the first rendered view takes the loading tip away
        rootView.addView(new View(page.getActivity()));
        assertEquals(1, content.getChildCount());
        assertNotNull(rootView.getParent());
    }
}
