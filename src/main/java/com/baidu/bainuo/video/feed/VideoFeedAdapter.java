/*
 * Turns a list of VideoFeedBean items into recycled row views, each driven by a VideoFeedHolder,
 * and records in holderMap the position each holder was last bound to. Holders on screen are found
 * by position or by video id by scanning the ListView's attached children, so setListView must be
 * called before any lookup, playNext or insertRecommend. Like and comment updates go to the
 * visible holder when there is one, otherwise straight to the matching beans in the item list.
 * Holders call back into playNext when a video ends, and the adapter scrolls to the next row and
 * starts it there.
 */
package com.baidu.bainuo.video.feed;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ABTestUtils;
import com.baidu.cyvoto.player.visibility.listitem.ItemVisibilityListener;
import com.baidu.cyvoto.player.visibility.listitem.ListItemProvider;
import com.baidu.bainuo.video.VideoStatistics;
import com.baidu.cyvoto.video.bean.VideoFeedBean;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

import java.util.List;

/**
 * 短视频adapter
 */

public class VideoFeedAdapter extends BasicRefreshListViewAdapter implements ListItemProvider, VideoFeedHolder.PlayNextListener {

    /**
     * Set through setListView; holder lookups return null until it is set, and playNext calls it
     * directly.
     */
    private ListView listView;

    /**
     * Keys are holder instances and values are the row each was last bound to; a recycled holder's
     * entry is overwritten on rebind, so its value follows the row its view now shows.
     */
    private ArrayMap<Object, Integer> holderMap = new ArrayMap<>();

    // 是否自动滚动
    public boolean autoScroll = true;
    private Context context;

    private ActionListener actionListener;

    /**
     * Chosen once from A/B test sids in the constructor and handed to every new holder; stays
     * false when neither sid is present.
     */
    private boolean autoPlay;

    /**
     * Callbacks to the hosting screen; the same instance is shared with every holder.
     */
    public interface ActionListener {
        void onItemClick(int position, VideoFeedBean feedBean);

        /**
         * 进入详情
         */
        void openDetail(String videoId, String fromType);

        String getPageId();

        String getSourceId();

        /**
         * 点赞
         *
         * @param position 位置
         * @param feedBean 视频数据
         * @param like     是否赞
         */
        void onLikeClick(int position, VideoFeedBean feedBean, boolean like);

        void onVideoAttached(ItemVisibilityListener holder, int position, View itemRoot);

        /**
         * 播放进度达到75%时上报
         */
        void onPlayProgressReport(int position, String startIdx, String tags, String msgId);

        /**
         * 拖动进度条时回调
         */
        void setPlayingState(boolean playing);

        void onPlayStateChanged(String msgId, boolean playing);

    }


    /**
     * Base-class hook; the cast means every data item must be a VideoFeedBean.
     */
    @Override
    public View buildItemView(Object dataItem, int position, View convertView, ViewGroup parentView) {
        return createItemView((VideoFeedBean) dataItem, position, convertView, parentView);
    }

    /**
     * Visibility-tracking hook; returns null when no attached row is bound to that position.
     */
    @Override
    public ItemVisibilityListener getListener(int position) {
        return findHolderByPosition(position);
    }

    public VideoFeedAdapter(Context context, ActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        // Sid "993" is checked first, so if both sids are present autoPlay ends up true.
        if (ABTestUtils.containsSid("993")) {
            autoPlay = true;
        } else if (ABTestUtils.containsSid("994")) {
            autoPlay = false;
        }
    }

    public View createItemView(VideoFeedBean feedBean, int position,
                               View convertView, ViewGroup parent) {
        final View view;
        final VideoFeedHolder holder;
        // A new view gets a new holder stored as its tag; a recycled view reuses the holder from
        // its tag.
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.video_feed_item,
                    parent, false);
            holder = new VideoFeedHolder(view, context, actionListener, this,autoPlay);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VideoFeedHolder) view.getTag();
        }
        // Recorded before binding so that findHolderByPosition can already find this holder for
        // the new row.
        holderMap.put(holder, position);
        // The count lets the holder hide its divider on the last row.
        holder.bind(feedBean, view.getContext(), position, getCount());
        return view;

    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Only attached children are scanned, so an off-screen position returns null; the cost grows
     * with the number of visible children.
     */
    public VideoFeedHolder findHolderByPosition(int playingPosition) {
        if (listView != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = listView.getChildAt(i);
                if (child != null && child.getTag() instanceof VideoFeedHolder) {
                    VideoFeedHolder holder = (VideoFeedHolder) child.getTag();
                    if (holderMap.get(holder) == playingPosition) {
                        return holder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches on the holder's bound bean, so a holder that has not been bound yet never matches;
     * id must not be null because equals is called on it.
     */
    public VideoFeedHolder findHolderById(String id) {
        if (listView != null) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = listView.getChildAt(i);
                if (child != null && child.getTag() instanceof VideoFeedHolder) {
                    VideoFeedHolder holder = (VideoFeedHolder) child.getTag();
                    if (holder.getFeedBean() != null && id.equals(holder.getFeedBean().getVideoId())) {
                        return holder;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A visible row is told through its holder; otherwise the count on the bean in the item list
     * is changed in place.
     */
    public void onVideoPlayed(int position) {
        if (findHolderByPosition(position) != null) {
            findHolderByPosition(position).onPlayStart();
        } else {
            VideoFeedBean feedBean = (VideoFeedBean) getItem(position);
            if (feedBean != null) {
                feedBean.setShareCount(feedBean.getShareCount() + 1);
            }
        }
    }

    /**
     * A visible holder updates both bean and views; for an off-screen row only the beans are
     * changed, and those values show when the row is next filled.
     */
    public void updateLike(String id, int count, int isLike) {
        VideoFeedHolder holder = findHolderById(id);
        if (holder != null) {
            holder.updateLike(count, isLike);
        } else {
            List<VideoFeedBean> feedBeans = (List<VideoFeedBean>) getItems();
            // The loop does not stop at the first match, so every item with this id is updated,
            // and each item must have a non-null video id.
            for (VideoFeedBean feedBean : feedBeans
                    ) {
                if (feedBean.getVideoId().equals(id)) {
                    feedBean.setIsLike(isLike);
                    feedBean.setLikeCount(count);
                }
            }
        }
    }

    /**
     * Same split as updateLike: the visible holder if one is found, otherwise every matching bean
     * in the list.
     */
    public void updateCommentNum(String id, int commentNum) {
        VideoFeedHolder holder = findHolderById(id);
        if (holder != null) {
            holder.updateCommentNum(commentNum);
        } else {
            List<VideoFeedBean> feedBeans = (List<VideoFeedBean>) getItems();
            for (VideoFeedBean feedBean : feedBeans
                    ) {
                if (feedBean.getVideoId().equals(id)) {
                    feedBean.setCommentNum(commentNum);
                }
            }
        }
    }

    /**
     * Example with 10 rows: at position 3, row 4 is selected and then played; at position 9, the
     * last row, only a toast is shown.
     */
    @Override
    public void playNext(final int position) {
        if (position < getCount() - 1) {
            autoScroll = false;
            listView.setSelection(position + 1);
            // Posted so that it runs after the list has laid out the new selection; run straight
            // away, the next row might not be attached yet and the lookup would return null.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    VideoFeedHolder nextHolder = findHolderByPosition(position + 1);
                    if (nextHolder != null) {
                        nextHolder.play(1);
                    }
                }
            });
        } else {
//            为最后一个
            Toast.makeText(BNApplication.getInstance(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example with 5 rows: for videoPosition 2, bean 2 gets the start index and last-page flag and
     * the first recommendation is inserted at 3; for videoPosition 4 the bean is left alone but
     * the insert still happens at 5. Only the first element of recommends is ever used.
     */
    public void insertRecommend(List<VideoFeedBean> recommends, int videoPosition, String retsource, boolean isLastPage) {
        VideoFeedBean feedBean = null;
        if (videoPosition < getCount() - 1) {
            feedBean = (VideoFeedBean) getItem(videoPosition);
            if (feedBean != null) {
                feedBean.setStartIdx(retsource);
                feedBean.setLastPage(isLastPage);
            }
        }
        if (recommends != null && recommends.size() > 0) {
            autoScroll = false;
            VideoFeedBean recommend = recommends.get(0);
            // The source video id and the show statistic are set only when the source bean was
            // fetched above.
            if (feedBean != null) {
                recommend.setFromVideoId(feedBean.getVideoId());
                VideoStatistics.onEventVideoHomeRecomendShow(recommend.getVideoId(), recommend.getFromVideoId(), recommend.getS());
            }
            if (videoPosition < getCount()) {
                addItem(videoPosition + 1, recommend);
            }
        }
    }

    /**
     * Uses the same bound as insertRecommend, so the last row's flag is never updated here.
     */
    public void updateItemFlag(int position, boolean isLastPage) {
        if (position < getCount() - 1) {
            VideoFeedBean feedBean = (VideoFeedBean) getItem(position);
            if (feedBean != null) {
                feedBean.setLastPage(isLastPage);
            }
        }
    }

    /**
     * The bean's hashCode serves as the id, and stable ids let the list keep track of rows across
     * data changes; a null item falls back to its position.
     */
    @Override
    public long getItemId(int position) {
        VideoFeedBean item = (VideoFeedBean) getItem(position);
        return item != null ? item.hashCode() : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
