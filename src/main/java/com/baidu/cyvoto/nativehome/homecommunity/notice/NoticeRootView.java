/*
 * Shows a one-line notice banner that rotates through bulletin titles. bindBulletin copies the
 * bulletin's item titles into the message list. It writes the first title into the TextSwitcher's
 * hidden view and shows it. When there are two or more titles, it posts a delayed switch message.
 * The inner handler then, every 3000 ms, writes the title at its counter (modulo the list size)
 * and advances, reposting itself with the counter plus one. onFinishInflate must run before
 * bindBulletin, because it inflates the layout and sizes the children. A click opens the publisher
 * page for the placeholder title, or else launches the bulletin's schema as a VIEW intent.
 */
package com.baidu.cyvoto.nativehome.homecommunity.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHelper;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NoticeRootView extends FrameLayout {

    private Context context;
    private String schema;

    /**
     * Titles in rotation order; cleared and refilled by each bindBulletin and read by the handler
     * through getMessage.
     */
    private List<String> messages = new ArrayList<String>();

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    private LinearLayout container;
    private ImageView icon;
    private View divider;
    private TextSwitcher switcher;

    private ImageView arrow;

    /**
     * Index last returned by getMessage; reset to 0 on each bind.
     */
    private int currentIndex;

    private NoticeSwitchHandler handler;

    /**
     * Starts true. While the window lacks focus, showNext leaves the switcher as is, but the
     * handler still rewrites the hidden view's text and keeps rescheduling.
     */
    private boolean windowFocused = true;

    public NoticeRootView(Context context) {
        super(context);
        init(context, null);
    }

    public NoticeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NoticeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Read once here; adjustLayout derives the container width and margins from it.
        screenWidth = Environment.screenWidth();
        // A no-argument Handler binds to the looper of the constructing thread, so the view must
        // be created on a looper thread for switch messages to run there.
        handler = new NoticeSwitchHandler(this);
    }

    @Override
    public void onFinishInflate() {
        // initViews must come first: adjustLayout reads the layout params of the views that
        // initViews looks up.
        initViews();
        adjustLayout();
        super.onFinishInflate();
    }

    private void initViews() {
        inflate(getContext(), R.layout.native_community_home_notice_layout, this);
        container = (LinearLayout) findViewById(R.id.native_community_home_notice_container_id);
        icon = (ImageView) findViewById(R.id.native_community_home_notice_icon_id);
        divider = findViewById(R.id.native_community_home_notice_divider_id);
        arrow = (ImageView) findViewById(R.id.native_community_home_notice_right_arrow_id);
        switcher = (TextSwitcher) findViewById(R.id.native_community_home_notice_messages_switcher_id);
        // TextSwitcher calls this factory for each of its two children; each is a TextView whose
        // text size is set in pixels to uepx(28).
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View view = View.inflate(getContext(), R.layout.native_community_home_notice_messages_switcher_item, null);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(28));
                return view;
            }
        });
    }

    private void adjustLayout() {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Width is 93.6% of the screen with 3.2% margins on each side; for a 1080 px screen that
        // is 1010 px wide with 34 px margins.
        containerParams.width = (int) (screenWidth * 0.936);
        containerParams.leftMargin = (int) (screenWidth * 0.032);
        containerParams.rightMargin = (int) (screenWidth * 0.032);
        containerParams.height = DpUtils.uepx(100);
        container.setPadding(container.getPaddingLeft(), DpUtils.uepx(12), container.getPaddingRight(), container.getPaddingBottom());

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        iconParams.width = DpUtils.uepx(131);
        iconParams.leftMargin = DpUtils.uepx(24);
        iconParams.rightMargin = DpUtils.uepx(12);
        iconParams.height = DpUtils.uepx(34);

        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        dividerParams.rightMargin = DpUtils.uepx(12);
        dividerParams.height = DpUtils.uepx(30);

        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        arrowParams.width = DpUtils.uepx(12);
        arrowParams.leftMargin = DpUtils.uepx(30);
        arrowParams.rightMargin = DpUtils.uepx(24);
        arrowParams.height = DpUtils.uepx(20);

        switcher.setInAnimation(null);
        switcher.setOutAnimation(null);
        switcher.setInAnimation(BNApplication.getInstance(), R.anim.native_community_home_notice_message_in_anim);
        switcher.setOutAnimation(BNApplication.getInstance(), R.anim.native_community_home_notice_message_out_anim);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RetailLog.log("物业公告点击", "mvp_index_notice_click", null, null);
                // The placeholder that bindBulletin inserts for an empty list routes to the
                // publisher page for the current community instead of the schema.
                if (messages.size() == 1
                        && messages.get(0).endsWith("点击此处发布公告")) {
                    String des = "cyvoto://communitypublisher?businessType=5&isJumpToBulletinList=1&communityId="
                            + CommunityHelper.getCommunity().id;
                    UiUtil.redirect(BNApplication.instance(), des);
                    return;
                }
                // With no placeholder and an empty schema, the click only logs. A failed
                // startActivity, such as one with no matching activity, is caught and printed.
                if (!TextUtils.isEmpty(schema)) {
                    Uri uri = Uri.parse(schema);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requires noticeNetBean and its bulletin to be non-null, and onFinishInflate to have run so
     * that switcher exists.
     */
    public void bindBulletin(NoticeNetBean noticeNetBean) {
        RetailLog.log("物业公告展示", "mvp_index_notice_show", null, null);
        Notice bulletin = noticeNetBean.bulletin;

        // 列表内容为空时，展示点击发布公告的提示
        if (bulletin.list == null || bulletin.list.length == 0) {
            // This changes the passed bean in place, so the placeholder item stays in the
            // bulletin's list afterwards.
            bulletin.list = new Notice.BulletinListItem[1];
            bulletin.list[0] = new Notice.BulletinListItem();
            bulletin.list[0].title = "点击此处发布公告";
        }

        messages.clear();
        for (Notice.BulletinListItem item : bulletin.list) {
            messages.add(item.title);
        }

        // Clearing pending messages first leaves at most one switch chain. arg1=1 makes the second
        // title the first to rotate in. With one title, any running rotation stops.
        if (messages != null && messages.size() >= 2) {
            handler.removeCallbacksAndMessages(null);
            Message message = handler.obtainMessage(NoticeSwitchHandler.MSG_SWITCH);
            message.arg1 = 1;
            handler.sendMessageDelayed(message, 3000);
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        schema = bulletin.schema;
        // The list is never empty here because of the placeholder. The first title goes into the
        // hidden view, and showNext brings it in.
        setMessageText((messages != null && messages.size() > 0) ? messages.get(0) : "");
        // This calls the switcher directly, so the first title appears even when the window has no
        // focus.
        switcher.showNext();
        currentIndex = 0;
    }

    /**
     * Returns the title at index modulo the count and records that index. For 3 titles, index=4
     * gives index 1. Returns null when the list is empty, which setMessageText ignores.
     */
    public String getMessage(int index) {
        if (messages.size() == 0) {
            return null;
        } else {
            currentIndex = index % messages.size();
            return messages.get(currentIndex);
        }
    }

    /**
     * Writes into the switcher's off-screen child so the next showNext animates it in. Null,
     * returned by getMessage for an empty list, leaves the text unchanged.
     */
    private void setMessageText(String text) {
        if (text != null) {
            ((TextView) switcher.getNextView().findViewById(R.id.native_community_home_notice_messages_switcher_item_text_id)).setText(text);
        }
    }

    public void showNext() {
        if (windowFocused) {
            switcher.showNext();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocused = hasWindowFocus;
    }

    /**
     * Holds the view only weakly, so queued delayed messages do not keep it alive. Once the view
     * is collected, nothing is reposted and the rotation ends.
     */
    private static class NoticeSwitchHandler extends Handler {

        public static final int MSG_SWITCH = 1;

        private WeakReference<NoticeRootView> viewRef;

        public NoticeSwitchHandler(NoticeRootView view) {
            viewRef = new WeakReference<NoticeRootView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH:
                    NoticeRootView view = viewRef.get();
                    if (view != null) {
                        // arg1 is an ever-growing counter that getMessage wraps. With 3 titles,
                        // arg1 1, 2, 3, 4 shows indexes 1, 2, 0, 1.
                        view.setMessageText(view.getMessage(msg.arg1));
                        view.showNext();
                        // Dropping other queued messages before reposting keeps a single pending
                        // switch, even if bindBulletin also scheduled one.
                        this.removeCallbacksAndMessages(null);
                        Message message = this.obtainMessage(NoticeSwitchHandler.MSG_SWITCH);
                        message.arg1 = msg.arg1 + 1;
                        sendMessageDelayed(message, 3000);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
