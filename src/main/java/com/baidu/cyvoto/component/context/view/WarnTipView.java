/*
 * Shows a warning view once it has been marked pending and hides it two seconds later. It also
 * builds an error view whose URL text can be copied with a long press. The warning layout sits in
 * a ViewStub: getWarnView hands the stub to the caller for placement, and the first show or hide
 * inflates it and finds the view tagged component_tip_warn. A main-looper Handler performs the
 * delayed hide.
 */
package com.baidu.cyvoto.component.context.view;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;

public class WarnTipView {
    /**
     * Set by markWarnPending and cleared by showPendingWarn, so one mark yields one display.
     */
    private boolean warnPending = false;
    private boolean warnVisible = true;

    private ViewStub warnStub;
    private View warnView;

    private Handler handler;

    public WarnTipView(Context context) {
        reset();
        warnStub = new ViewStub(context);
        // Runs on the context's main looper, so the delayed hide touches the view on the UI
        // thread; every message, whatever its what value, hides the warning.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        setWarnVisibility(View.GONE);
                        break;
                    default:
                        setWarnVisibility(View.GONE);
                }
            }
        };
    }

    public void reset() {
        this.warnPending = false;
        this.warnVisible = true;
    }

    public void setWarnVisible(boolean warnVisible) {
        this.warnVisible = warnVisible;
    }

    public boolean isWarnVisible() {
        return warnVisible;
    }

    /**
     * The caller must add the returned stub to a view hierarchy before the warning is shown or
     * hidden, since ViewStub.inflate needs a parent.
     */
    public View getWarnView() {
        int warnTipId = EnvInfo.getResourceId(
                "component_tip_warn",
                "layout");
        if (warnTipId > 0) {
            warnStub.setLayoutResource(warnTipId);
        }

        return warnStub;
    }

    private View ensureWarnView() {
        // Inflates once and caches the tagged view; later calls reuse it.
        if (warnView == null && warnStub != null) {
            warnView = warnStub.inflate().findViewWithTag("component_tip_warn");
        }

        return warnView;
    }

    private void setWarnVisibility(int visibility) {
        View warn = ensureWarnView();
        if (warn != null) {
            warn.setVisibility(visibility);
        }
    }

    public void hide() {
        setWarnVisibility(View.GONE);
    }

    public void markWarnPending() {
        warnPending = true;
    }

    /**
     * Inflates the error layout with no parent, or returns null when the layout id is not positive
     * or context is null; a null or empty errorUrl is shown as an empty string.
     */
    public View createErrorView(final Context context, String errorUrl) {
        View errView = null;

        int errViewId = EnvInfo.getResourceId("component_tip_error", "layout");
        if (errViewId > 0 && context != null) {
            errView = LayoutInflater.from(context).inflate(errViewId, null);

            if (errView != null) {
                final TextView errorUrlView = (TextView) errView.findViewWithTag("component_tip_error_url");
                if (errorUrlView != null) {
                    if (TextUtils.isEmpty(errorUrl)) {
                        errorUrl = "";
                    }
                    errorUrlView.setText(errorUrl);

                    final String copiedUrl = errorUrl;
                    // Copies the shown URL with the text clipboard before Honeycomb and with
                    // ClipData from then on, then shows a toast; returning false leaves the long
                    // click unconsumed.
                    errorUrlView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clip = (android.text.ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(copiedUrl);
                            } else {
                                android.content.ClipboardManager clip = (android.content.ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, copiedUrl);
                                clip.setPrimaryClip(clipData);
                            }
                            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    });
                }
            }
        }

        return errView;
    }

    /**
     * Does nothing unless marked pending; otherwise it clears the flag, shows the warning and
     * posts message 0 to hide it after 2000 ms.
     */
    public void showPendingWarn() {
        if (warnPending) {
            warnPending = false;
            setWarnVisibility(View.VISIBLE);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

}
