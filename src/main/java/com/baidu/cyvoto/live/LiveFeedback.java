/*
 * Drives the landscape layer of the live room from the room's chat events. Layer finds the layer's
 * views. Helper, registered as the room's chat listener, writes chat lines into a list backed by
 * ChatAdapter, like totals into the count with a heart while the layer shows, and the room's ended
 * state into the status text. Helper also loads the room's like pictures and tracks each pending
 * request, so destroy can abort them and late results are dropped.
 */
package com.baidu.cyvoto.live;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.live.view.PeriscopeLayout;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's likes ("feedback") beside the portrait page: the landscape layer, where the
 * video fills the screen with the chat, the like count and the hearts over it, and the helper that
 * keeps that layer up to date and loads the room's own like pictures for the hearts.
 */
public final class LiveFeedback {

    private LiveFeedback() {
    }

    /** The landscape layer's views (layout live_room_landscape). */
    public static class Layer {
        final View rootView;
        final TextView titleText;
        final TextView zanText;
        final TextView statusText;
        final PeriscopeLayout periscope;
        final RecyclerView chatList;

        public Layer(View rootView) {
            this.rootView = rootView;
            titleText = (TextView) rootView.findViewById(R.id.landscape_title);
            zanText = (TextView) rootView.findViewById(R.id.landscape_zan_txt);
            statusText = (TextView) rootView.findViewById(R.id.landscape_status);
            periscope = (PeriscopeLayout) rootView.findViewById(R.id.landscape_periscope);
            chatList = (RecyclerView) rootView.findViewById(R.id.landscape_chat_list);
        }

        public void setLayerVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }

        public boolean isLayerVisible() {
            return rootView.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Listens to the room's chat: new lines go to the landscape chat, like totals to its count,
     * with a heart while the layer shows. Its buttons like and leave full screen.
     */
    public static class Helper implements LiveRoomCtrl.ChatMessageListener, View.OnClickListener {

        private final LiveRoomCtrl roomCtrl;
        private final Layer layer;
        private final ChatAdapter chatAdapter = new ChatAdapter();
        /**
         * Requests still pending; a result is used only while its request is in this list.
         */
        private final List<ImageRequest> picRequests = new ArrayList<ImageRequest>();
        private LiveUserEnterBean.LiveUserEnterData userEnterData;
        /**
         * Set from the enter data, to 2 on live start and to 3 on live end; refresh shows the
         * status text only for 3.
         */
        private int roomStatus;

        private final RequestHandler<Request, Response> picHandler = new RequestHandler<Request, Response>() {
            @Override
            public void onRequestStart(Request request) {
            }

            @Override
            public void onRequestProgress(Request request, int count, int total) {
            }

            @Override
            public void onRequestFinish(Request request, Response response) {
                // remove returns false for a request that destroy has already aborted and cleared,
                // so a late bitmap is not added to the hearts; results that are not bitmaps are
                // ignored.
                if (picRequests.remove(request) && response.result() instanceof Bitmap) {
                    layer.periscope.addCustomLikeImageBitmap((Bitmap) response.result());
                }
            }

            @Override
            public void onRequestFailed(Request request, Response response) {
                // A failed picture is only forgotten; nothing is retried.
                picRequests.remove(request);
            }
        };

        public Helper(LiveRoomCtrl roomCtrl, Layer layer) {
            this.roomCtrl = roomCtrl;
            this.layer = layer;
            // The chat list, the exit button and the like button are wired once here, and both
            // buttons go to onClick.
            layer.chatList.setLayoutManager(new LinearLayoutManager(layer.rootView.getContext()));
            layer.chatList.setAdapter(chatAdapter);
            layer.rootView.findViewById(R.id.landscape_exit).setOnClickListener(this);
            layer.rootView.findViewById(R.id.landscape_zan_img).setOnClickListener(this);
        }

        /** The room's like pictures: each one loaded becomes one of the hearts' pictures. */
        public void setFeedbackPic(String[] pics) {
            if (pics == null) {
                return;
            }
            for (String pic : pics) {
                // Null and empty URLs are skipped; every other entry starts its own request, even
                // if it repeats an earlier one.
                if (!TextUtils.isEmpty(pic)) {
                    ImageRequest request = new ImageRequest(pic, 1, false);
                    picRequests.add(request);
                    BNApplication.getInstance().imageService().exec(request, picHandler);
                }
            }
        }

        public void setRoomStatus(int roomStatus) {
            this.roomStatus = roomStatus;
        }

        public void setUserEnterData(LiveUserEnterBean.LiveUserEnterData userEnterData) {
            this.userEnterData = userEnterData;
            if (userEnterData != null) {
                // The enter data's status replaces whatever setRoomStatus or a live event set
                // before.
                roomStatus = userEnterData.roomStatus;
            }
        }

        /** Shows the room as it is now: its title, likes and whether it has ended. */
        public void refresh() {
            // Nothing is shown until enter data has been set.
            if (userEnterData == null) {
                return;
            }
            layer.titleText.setText(userEnterData.video.title);
            layer.zanText.setText(CountFormatter.formatCount(userEnterData.feedback));
            layer.statusText.setVisibility(roomStatus == 3 ? View.VISIBLE : View.GONE);
        }

        /** The live has ended: the layer says so. */
        public void refreshLiveStop() {
            roomStatus = 3;
            layer.statusText.setVisibility(View.VISIBLE);
        }

        public void exitLandscape() {
            // Only the activity's orientation is requested; without an activity the call does
            // nothing.
            if (roomCtrl.getActivity() != null) {
                roomCtrl.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        public void destroy() {
            for (ImageRequest request : picRequests) {
                BNApplication.getInstance().imageService().abort(request, picHandler, true);
            }
            // The list is cleared after aborting, so callbacks that still arrive find their
            // request gone and are ignored.
            picRequests.clear();
        }

        @Override
        public void onLiveStart() {
            roomStatus = 2;
            layer.statusText.setVisibility(View.GONE);
        }

        @Override
        public void onLiveEnd() {
            refreshLiveStop();
        }

        @Override
        public void onChatMessage(LiveChatMessage msg) {
            // Messages of type 4 are left out of the landscape chat; each other one is appended
            // and the list scrolls to its last row.
            if (msg != null && msg.adata.type != 4) {
                chatAdapter.addItem(msg);
                layer.chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }

        @Override
        public void onUserCountChanged(int count) {
        }

        @Override
        public void onFeedbackChanged(int fb) {
            layer.zanText.setText(CountFormatter.formatCount(fb));
            // The count is always updated, but a heart is added only when the layer is showing and
            // the room's page is resumed.
            if (layer.isLayerVisible() && roomCtrl.isResumed()) {
                layer.periscope.addHeart();
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.landscape_exit) {
                exitLandscape();
            } else if (v.getId() == R.id.landscape_zan_img) {
                // A like needs a signed-in account; otherwise a login is started and no like is
                // sent.
                if (roomCtrl.accountService().isLogin()) {
                    roomCtrl.sendBlinkZan();
                } else {
                    roomCtrl.accountService().login(null);
                }
            }
        }
    }

    /** The landscape chat: one line a message, the sender's name before it. */
    private static class ChatAdapter extends BaseItemAdapter<LiveChatMessage> {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_landscape_chat_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Each line is the sender's nickname, a full-width colon, then the content, with an empty
         * string for null content.
         */
        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, LiveChatMessage data) {
            ((TextView) holder.itemView.findViewById(R.id.landscape_chat_text)).setText(
                    data.getNickName() + "：" + (data.content == null ? "" : data.content));
        }
    }
}
