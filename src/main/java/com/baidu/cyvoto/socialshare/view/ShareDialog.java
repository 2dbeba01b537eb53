/*
 * Shows a full-width panel at the bottom of the screen, with a grid of share channels, and starts
 * the one tapped. The constructor builds the view from resources looked up by name, applies the
 * optional ShareStyle and sets itself as the item-click and dismiss listener. A click reports to
 * the ShareCallback and starts the matching channel with the content and listener, then may
 * dismiss. Every dismissal reports onCancel and finishes the host activity half a second later.
 * The inner adapter maps each grid position to the same index of shareTypes, so onItemClick can
 * read the type by position.
 */
package com.baidu.cyvoto.socialshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.socialshare.ShareType;
import com.baidu.bainuo.socialshare.channel.ClipboardChannel;
import com.baidu.bainuo.socialshare.channel.EmailChannel;
import com.baidu.bainuo.socialshare.channel.QqChannel;
import com.baidu.bainuo.socialshare.channel.SmsChannel;
import com.baidu.bainuo.socialshare.channel.WeiboChannel;
import com.baidu.bainuo.socialshare.channel.WxChannel;
import com.baidu.bainuo.socialshare.channel.common.ShareCallback;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.util.ResourceUtil;

import java.util.List;

/**
 * 分享面板
 */
public class ShareDialog extends Dialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Must be an Activity, because onDismiss casts it to finish the host; it is also the context
     * given to each channel.
     */
    private Context context;
    /**
     * Read by both onItemClick and the adapter, so a grid position and a list index always name
     * the same type.
     */
    private List<ShareType> shareTypes;
    private ShareContent shareContent;
    /**
     * May be null; null means the layout's colors and size, and auto-dismiss after a pick.
     */
    private ShareStyle style;
    private ShareListener listener;
    /**
     * Optional; it is told of each pick before its channel starts, and of every dismissal.
     */
    private ShareCallback callback;
    private GridView gridView;
    private LinearLayout paneLayout;

    /**
     * 实例化Dialog
     *
     * @param context   当前Activity上下文
     * @param shareTypes 展示的分享渠道
     * @param listener  分享监听器
     * @param callback  分享回调
     */
    public ShareDialog(Context context, ShareContent shareContent, List<ShareType> shareTypes,
                       ShareStyle style, ShareListener listener, ShareCallback callback) {
        super(context, ResourceUtil.getThemeResId(context, style));
        this.context = context;
        this.shareTypes = shareTypes;
        this.shareContent = shareContent;
        this.style = style;
        this.listener = listener;
        this.callback = callback;

        setContentView(ResourceUtil.getLayoutResId(context, "alvatix_socialshare_selectpane"));
        paneLayout = (LinearLayout) findViewById(ResourceUtil.getIdResId(context, "socailshare_pane"));
        // The pane background changes only when a style supplies a color; otherwise the layout's
        // background stays.
        if (this.style != null && this.style.getBackgroundColor() != null) {
            paneLayout.setBackgroundColor(this.style.getBackgroundColor());
        }
        gridView = (GridView) findViewById(ResourceUtil.getIdResId(context, "socailshare_gridview"));
        gridView.setAdapter(new ShareGridAdapter());
        gridView.setOnItemClickListener(this);
        // Sets full display width and bottom gravity on the attributes object taken from the
        // window.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        if (p != null) {
            p.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            p.gravity = Gravity.BOTTOM;
        }
        // Back and taps outside the panel both dismiss it, which reaches onDismiss and finishes
        // the host activity.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareType shareType = shareTypes.get(position);
        // The callback hears of the pick before the channel starts, with the list index as its
        // position.
        if (callback != null) {
            callback.onResult(shareContent, shareType, position);
        }
        switch (shareType) {
            case SINA_WEIBO:
                new WeiboChannel(context).share(shareContent, listener);
                break;
            case WEIXIN_FRIEND:
                new WxChannel(context, false).share(shareContent, listener);
                break;
            case WEIXIN_ZONE:
                new WxChannel(context, true).share(shareContent, listener);
                break;
            case QQ_ZONE:
                new QqChannel(context, true).shareToQq(shareContent, listener);
                break;
            case QQ_FRIEND:
                new QqChannel(context, false).shareToQq(shareContent, listener);
                break;
            case SMS:
                new SmsChannel(context).shareBySms(shareContent, listener);
                break;
            case MAIL:
                new EmailChannel(context).shareByEmail(shareContent, listener);
                break;
            case COPY:
                new ClipboardChannel(context).copyToClipboard(shareContent, listener);
                break;
        }
        // A null style counts as auto-dismiss; even then, QQ, Weibo, mail and SMS picks keep the
        // panel open, while others such as WEIXIN_ZONE or COPY close it.
        if (style == null || style.isAutoDismiss()) {
            if (shareType != ShareType.QQ_FRIEND && shareType != ShareType.QQ_ZONE
                    && shareType != ShareType.SINA_WEIBO && shareType != ShareType.MAIL
                    && shareType != ShareType.SMS) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including one after an auto-dismissed pick, so onCancel also
        // follows a chosen channel.
        if (callback != null) {
            callback.onCancel();
        }
        // Finishes the host activity 500 ms after dismissal, posted on a Handler bound to the
        // current thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((Activity) context).finish();
            }
        }, 500);
    }

    /**
     * 分享项适配器
     */
    public class ShareGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutResId(context, "alvatix_socialshare_gridview_item"), null);
            ImageView img = (ImageView) view.findViewById(ResourceUtil.getIdResId(context, "socialshare_gridview_img"));
            TextView txt = (TextView) view.findViewById(ResourceUtil.getIdResId(context, "socialshare_gridview_txt"));
            // Text color applies only when set, and text size only when above zero, in scaled
            // pixels: a textSize of 14 gives 14sp, and 0 keeps the layout's size.
            if (style != null) {
                if (style.getTextColor() != null) {
                    txt.setTextColor(style.getTextColor());
                }
                if (style.getTextSize() > 0) {
                    txt.setTextSize(style.getTextSize());
                }
            }
            // Label and icon both come from the type itself; its resource name picks the drawable.
            ShareType shareType = (ShareType) getItem(position);
            txt.setText(shareType.getName());
            img.setImageResource(ResourceUtil.getDrawableResId(context, shareType.getResName()));
            return view;
        }

    }
}
