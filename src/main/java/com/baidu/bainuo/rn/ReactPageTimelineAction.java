/*
 * Receives page-side timing values through the action registry and merges them into the
 * ReactPageTimeline held by the hosting fragment. It then reports the whole timeline as one
 * reactnative/extra statistics event. ReactNativeViewProvider registers it under
 * reactPage/journal, and the synchronous entry point reuses the asynchronous one.
 */
package com.baidu.bainuo.rn;

import com.baidu.cyvoto.rn.ReactNativeCompFragment;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactPageTimelineAction extends Action {

    public final static String TAG = "ReactPageJournalAction";
    public final static String TAG_E2E = "ReactPageE2E";

    public ReactPageTimelineAction() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext ictx, JSONObject args, ResultCallback callback, Component component, String ns) {
        // Null args or a null context end the call without a report. Otherwise the context must be
        // a ReactNativeCompFragment, or the cast fails.
        if (args == null || ictx == null) {
            return;
        }
        ReactNativeCompFragment fragment = (ReactNativeCompFragment) ictx;
        ReactPageTimeline journal = fragment.getReactPageTimeline();
        if (null == journal) return;

        // Keys that are absent from args or not numeric fall back to -1 through readLong. The
        // terminal time and after-PSS are sampled here, at report time.
        journal.e2eTimStamp = this.readLong(args, "e2eTime", -1);
        journal.finishLoadingPageStamp = this.readLong(args, "createTime", -1);
        journal.startHttpRequestStamp = this.readLong(args, "startHttpTime", -1);
        journal.finishHttpRequestStamp = this.readLong(args, "finishHttpTime", -1);
        journal.afterHttpResponseRenderTimeStamp = this.readLong(args, "afterHttpRenderTime", -1);
        journal.terminalTimeStamp = ReactPageTimeline.getCurrentMillTimeStamp();
        journal.afterPageOpenedPSS = ReactPageTimeline.getProcessPSS();

        Map<String, String> extraMap = new HashMap<>();
        Map<String, Object> extParamsMap = new HashMap<>();
        // Apart from e2e, every entry is a raw epoch stamp or a PSS value;
        // finishLoadingBundleStamp and terminalTimeStamp are not included.
        extraMap.put("start", String.valueOf(journal.startTimeStamp));
        extraMap.put("bundleLoading", String.valueOf(journal.startLoadingBundleStamp));
        extraMap.put("pageLoading", String.valueOf(journal.startLoadingPageStamp));
        extraMap.put("render", String.valueOf(journal.finishLoadingPageStamp));
        extraMap.put("httpRequest", String.valueOf(journal.startHttpRequestStamp));
        extraMap.put("httpResponse", String.valueOf(journal.finishHttpRequestStamp));
        extraMap.put("renderAfterHttpResponse", String.valueOf(journal.afterHttpResponseRenderTimeStamp));
        // Only e2e is sent as a duration: with a start of 1000 and an e2eTime of 1850 the value is
        // 850. If e2eTime was missing, it becomes -1 minus the start stamp.
        extraMap.put("e2e", String.valueOf(journal.e2eTimStamp - journal.startTimeStamp));
        extraMap.put("beforeMemory", String.valueOf(journal.beforePageOpenedPSS));
        extraMap.put("afterMemory", String.valueOf(journal.afterPageOpenedPSS));

        extParamsMap.put("ComExtraParams", ValueUtil.toJson(extraMap).toString());
        BNApplication.getInstance().statisticsService()
                .onEvent("reactnative", "extra", null, extParamsMap);
    }

    private long readLong(JSONObject args, String key, long dft) {
        try {
            // getLong throws JSONException for a missing key or a value it cannot convert; the
            // stack trace is then printed and the default returned.
            return args.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dft;
    }

    @Override
    public ActionResult doActionSync(HostContext syncContext, JSONObject args, Component component, String ns) {
        // Runs the same work with no callback and reports success whether or not anything was
        // recorded.
        this.doAction(syncContext, args, null, component, ns);

        return ActionResult.success();
    }
}
