/*
 * Builds the live room page and forwards model events to the portrait view. onCreateView finds the
 * video holder and both layers and registers the portrait view as a chat listener; onDestroyView
 * removes it before releasing it. A successful room-enter event binds the room, shows its user
 * count and then joins the chat. Remind and gift-card events update the portrait view.
 */
package com.baidu.cyvoto.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

/**
 * The live room page: the video with the chat below it in portrait (LiveRoomVerticalView), the
 * landscape layer over the video in full screen (LiveFeedback). When the room has been entered it
 * binds the room and joins its chat through the IM client.
 */
public class LiveRoomPageView extends PageView<LiveRoomModel> {

    private final LiveRoomCtrl roomCtrl;
    private final LiveRoomModel model;
    private View videoHolder;
    private View portraitLayer;
    private LiveFeedback.Layer landscapeLayer;
    private LiveRoomVerticalView verticalView;

    public LiveRoomPageView(LiveRoomCtrl roomCtrl, LiveRoomModel model) {
        super(roomCtrl);
        this.roomCtrl = roomCtrl;
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.live_room_page, null, false);
        videoHolder = view.findViewById(R.id.videoview_holder);
        portraitLayer = view.findViewById(R.id.live_portrait_layer);
        landscapeLayer = new LiveFeedback.Layer(view.findViewById(R.id.live_landscape_layer));
        verticalView = new LiveRoomVerticalView(roomCtrl, view);
        // Paired with the removal in onDestroyView, so the room stops calling a released view.
        roomCtrl.registerChatMessageUpdateListener(verticalView);
        return view;
    }

    public LiveFeedback.Layer getLandscapeLayer() {
        return landscapeLayer;
    }

    /** Portrait shows the chat under the video; without it (landscape) the video fills the page. */
    public void setPortraitLayerVisibility(int visibility) {
        portraitLayer.setVisibility(visibility);
        verticalView.setChatVisibility(visibility);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoHolder.getLayoutParams();
        // Needs the room's activity to be present; the width is read on each call.
        int screenWidth = roomCtrl.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Portrait gives the holder an 854:480 shape; a screen 1080 px wide gets 1080 * 480 / 854
        // = 607 px. Multiplying first keeps integer division from losing precision.
        params.height = visibility == View.VISIBLE ? screenWidth * 480 / 854 : LinearLayout.LayoutParams.MATCH_PARENT;
        videoHolder.setLayoutParams(params);
    }

    public void showPlayFloatView(boolean show) {
        verticalView.floatVideoIfPlaying(show);
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof LiveRoomModel.LiveUserEnterEvent) {
            if (((LiveRoomModel.LiveUserEnterEvent) event).result) {
                // Runs only on a successful enter, and the chat is joined only after the room data
                // is bound.
                verticalView.bindRoomData(model.userEnterData, true);
                verticalView.onUserCountChanged(model.userCount);
                joinChat();
            }
        } else if (event instanceof LiveRoomModel.LiveRemindEvent) {
            if (((LiveRoomModel.LiveRemindEvent) event).result) {
                // A subscribe value above 0 picks the live_remind_set text; otherwise
                // live_remind_cancel is shown.
                UiUtil.showToast(model.userEnterData.subscribe > 0 ? R.string.live_remind_set : R.string.live_remind_cancel);
                // The control view may not exist yet, and then only the toast is shown.
                if (verticalView.controlView != null) {
                    verticalView.controlView.setRoomData(model.userEnterData);
                }
            } else {
                UiUtil.showToast(R.string.live_remind_fail);
            }
        } else if (event instanceof LiveRoomModel.LiveGetGiftCardEvent) {
            verticalView.showRedbagResult(((LiveRoomModel.LiveGetGiftCardEvent) event).giftCardData);
        }
    }

    /** The room's chat: the IM client is pointed at the room's server and logs in. */
    private void joinChat() {
        roomCtrl.initBlink();
        // The client is set up before logging in; a failed login is reported with the reason
        // no_account, and nothing else is tried.
        if (!roomCtrl.loginBlink()) {
            roomCtrl.reportImAction("login_fail", 0, "no_account");
        }
    }

    @Override
    public void onResume() {
        verticalView.onResume();
    }

    @Override
    public void onPause() {
        verticalView.onPause();
    }

    @Override
    protected void onDestroyView() {
        // Unregistered before release, so no chat event reaches the released view.
        roomCtrl.removeChatMessageUpdateListener(verticalView);
        verticalView.release();
    }

    /**
     * No view state is saved or restored.
     */
    @Override
    public void restoreViewState(Bundle state) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }
}
