/*
 * Adapts a list of recommended friends into RecyclerView rows: an optional find-friend header at
 * position 0, one row per list entry, and a load-more footer that is present unless loadState is
 * LOAD_STATE_END. getItemViewType and getItemCount both derive the row layout from showHeader,
 * loadState and the list size, so those three must change together with the matching notify call.
 * Binding only sets views and click listeners, and every action (follow, unfollow, opening a
 * schema, retry, find-friend) is passed to the OnRecommendActionListener. The adapter never
 * changes the list itself, and it holds the caller's list by reference.
 */
package com.baidu.cyvoto.nativehome.recommendfriend;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.nativehome.recommendfriend.bean.RecommendListBean;
import com.baidu.cyvoto.view.CircleImageView;
import com.alvatix.R;

import java.util.List;

/**
 * A simple {@link RecyclerView.Adapter} subclass.
 */
public class RecommendFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_FRIEND = 0;
    public static final int VIEW_TYPE_LOAD_MORE = 1;
    public static final int VIEW_TYPE_FIND_FRIEND = 2;

    /**
     * Footer states: LOADING and FAILED keep the footer row in the list, while END removes it from
     * getItemCount.
     */
    public static final int LOAD_STATE_LOADING = 1;
    public static final int LOAD_STATE_FAILED = 2;
    public static final int LOAD_STATE_END = 3;

    /**
     * Receives every user action on rows; each call is skipped while no listener is set.
     */
    public interface OnRecommendActionListener{
        void onFollowClick(RecommendListBean friend, int position);
        void onUnfollowClick(RecommendListBean friend, int position);
        void onSchemaClick(String schema);
        void onLoadMoreRetry(int position);
        void onFindFriendClick();
    }

    private Context context;
    private List<RecommendListBean> recommendList;
    private OnRecommendActionListener listener;
    private LayoutInflater inflater;

    private boolean hasMore = true;
    private boolean showHeader = false;
    /**
     * Public, and it starts at LOADING, so a fresh adapter shows the footer; writing it directly
     * skips the notify calls that setLoadEnd, setLoadFailed and resetLoadState make.
     */
    public int loadState = LOAD_STATE_LOADING;

    public int sidePadding,itemSpacing;

    public RecommendFriendAdapter(Context context, List<RecommendListBean> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
        // The outer margin is 4% of screen width, truncated to int, so a 1080 px screen gives 43
        // px (from 43.2); rows in between are spaced 3 dp apart.
        sidePadding = (int)(DpUtils.getScreenWidthPixels() * 0.04f);
        itemSpacing = DpUtils.dp(3);
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // The header and footer use their own layouts; VIEW_TYPE_FRIEND and any unknown type get
        // the friend item layout.
        if(viewType == VIEW_TYPE_LOAD_MORE){
            itemView = inflater.inflate(
                    R.layout.home_recommend_friend_load_more,parent,false);
            holder = new LoadMoreViewHolder(itemView);
        } else if(viewType == VIEW_TYPE_FIND_FRIEND){
            itemView = inflater.inflate(R.layout.home_recommend_friend_find,parent,false);
            holder = new FindFriendViewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.home_recommend_friend_item,parent,false);
            holder = new FriendViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so it must match the holder created for this
        // position for the casts below to succeed.
        int viewType = getItemViewType(position);
        if(viewType == VIEW_TYPE_FIND_FRIEND){
            FindFriendViewHolder findFriendViewHolder = (FindFriendViewHolder)holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if(listener != null){
                        listener.onFindFriendClick();
                    }
                }
            });
            //设置左右间距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    findFriendViewHolder.container.getLayoutParams();
            // The header only ever sits at position 0, so it gets just the leading side margin.
            params.setMargins(sidePadding,0,0,0);

            // The animation restarts on every bind of the header; it needs the icon's drawable to
            // implement Animatable, or the cast throws.
            findFriendViewHolder.startIconAnimation();

        } else if(viewType == VIEW_TYPE_FRIEND) {
            RecommendListBean item;
            // With the header shown, adapter position 1 maps to list index 0, so positions shift
            // back by one.
            if(showHeader){
                item = recommendList.get(position - 1);
            } else {
                item = recommendList.get(position);
            }
            FriendViewHolder friendViewHolder = (FriendViewHolder)holder;
            CircleImageView avatar = friendViewHolder.avatar;
            avatar.setImage(item.pic);

            //设置displayName
            TextView nameText = friendViewHolder.nameText;
            nameText.setText(item.title);

            TextView subheadText = friendViewHolder.subheadText;
            subheadText.setText(item.subhead);

            //设置左右间距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    friendViewHolder.container.getLayoutParams();
            // Example with 3 items, no header and END: the count is 3, so position 0 gets
            // sidePadding, 1 gets itemSpacing, and 2 gets itemSpacing plus a right sidePadding.
            // The trailing padding applies only when no footer follows the last friend. With the
            // header shown, the first friend sits at position 1 and gets itemSpacing.
            if(position == 0){
                params.setMargins(sidePadding,0,0,0);
            } else if(loadState == LOAD_STATE_END && position == getItemCount()-1){
                params.setMargins(itemSpacing,0,sidePadding,0);
            } else {
                params.setMargins(itemSpacing,0,0,0);
            }

            //设置关注按钮
            FollowView followView = friendViewHolder.followButton;
            final RecommendListBean itemFinal = item;


            // The button status comes from two flags: during a pending request it is 3 if
            // followed, else 2; otherwise it is 0 if followed, else 1. Only isFollowed == 1 counts
            // as followed.
            if(item.isLoading){
                if(item.isFollowed == 1){
                    followView.setStatus(3);
                } else {
                    followView.setStatus(2);
                }
            } else {
                if(item.isFollowed == 1){
                    followView.setStatus(0);
                } else {
                    followView.setStatus(1);
                }
            }

            // The avatar and the name both send the item's schema to the listener, which decides
            // what to do with it, including a null or empty schema.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSchemaClick(itemFinal.schema);
                    }
                }
            });
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSchemaClick(itemFinal.schema);
                    }
                }
            });
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during a pending request are dropped, so one item can't get a second
                    // follow or unfollow in flight; the position passed on is the one captured at
                    // bind time.
                    if(!itemFinal.isLoading){
                        if(itemFinal.isFollowed == 1){
                            if(listener != null){
                                listener.onUnfollowClick(itemFinal, position);
                            }
                        } else {
                            if(listener != null){
                                listener.onFollowClick(itemFinal, position);
                            }
                        }
                    }
                }
            });
        } else if(viewType == VIEW_TYPE_LOAD_MORE){
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder)holder;

            // The footer's spinner and text follow loadState each time it is bound, which is why
            // setLoadFailed rebinds it.
            loadMoreViewHolder.setLoadState(loadState);

            loadMoreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed footer reacts to taps; loadState is read at click time, not at
                    // bind time.
                    if(loadState == LOAD_STATE_FAILED){
                        if(listener != null){
                            listener.onLoadMoreRetry(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 items with the header shown give the header at 0, friends at 1–3 and the
        // footer at 4 (size + 1). Without the header, friends are at 0–2 and the footer is at 3.
        // Once loadState is END, getItemCount stops before the footer position, so that position
        // is never queried.
        if(showHeader){
            if(position == 0){
                return VIEW_TYPE_FIND_FRIEND;
            } else if(position == recommendList.size() + 1){
                return VIEW_TYPE_LOAD_MORE;
            } else {
                return VIEW_TYPE_FRIEND;
            }
        } else {
            if(position == recommendList.size()){
                return VIEW_TYPE_LOAD_MORE;
            } else {
                return VIEW_TYPE_FRIEND;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per item, plus one for the header, plus one for the footer unless loading has
        // ended; an empty list with no header while loading yields 1, just the footer.
        int count = recommendList.size();
        if(showHeader) count++;
        if(loadState != LOAD_STATE_END) count++;
        return count;
    }

    public void setShowHeader(boolean showHeader){
        // Only a real change is acted on, so logAddressShow fires once per off-to-on switch. No
        // notify is sent here, so the caller has to refresh the rows.
        if(this.showHeader != showHeader){
            this.showHeader = showHeader;
            if(this.showHeader){
                HomeStatistics.logAddressShow();
            }
        }
    }

    public void setLoadEnd(){
        // Repeated calls do nothing once END is set; from then on getItemCount leaves out the
        // footer.
        if(loadState != LOAD_STATE_END){
            this.loadState = LOAD_STATE_END;
            notifyItemRemoved(getItemCount() - 1);
        }
    }

    public void setLoadFailed(){
        if(loadState != LOAD_STATE_FAILED){
            this.loadState = LOAD_STATE_FAILED;
            // The footer is still counted, so the last index is the footer itself, rebound here to
            // show the retry text.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void resetLoadState(){
        if(loadState != LOAD_STATE_LOADING){
            // Leaving FAILED rebinds every row. Leaving END inserts the footer again at the last
            // index, counted after the footer is included again.
            if(loadState == LOAD_STATE_FAILED){
                loadState = LOAD_STATE_LOADING;
                notifyDataSetChanged();
            } else {
                loadState = LOAD_STATE_LOADING;
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * Footer holder: setLoadState shows the spinner with the loading text, or hides it and shows
     * the retry or end text; other values leave the views unchanged.
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public TextView loadMoreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.load_more_progress);
            loadMoreText = (TextView)itemView.findViewById(R.id.load_more_text);
        }

        public void setLoadState(int loadState) {
            if(loadState == LOAD_STATE_LOADING){
                progressBar.setVisibility(View.VISIBLE);
                loadMoreText.setText(BNApplication.getInstance().getString(
                        R.string.recommend_friend_loading));
            } else if(loadState == LOAD_STATE_FAILED){
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText(BNApplication.getInstance().getString(
                        R.string.recommend_friend_load_retry));
            } else if(loadState == LOAD_STATE_END){
                progressBar.setVisibility(View.GONE);
                loadMoreText.setText(BNApplication.getInstance().getString(
                        R.string.recommend_friend_end));
            }
        }
    }

    /**
     * Friend row holder; container is the LinearLayout whose margins onBindViewHolder sets.
     */
    static class FriendViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatar;
        public TextView nameText;
        public FollowView followButton;
        public LinearLayout container;
        public TextView subheadText;
        public FriendViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView)itemView.findViewById(R.id.avatar);
            nameText = (TextView)itemView.findViewById(R.id.name);
            followButton = (FollowView)itemView.findViewById(R.id.follow);
            container = (LinearLayout)itemView.findViewById(R.id.container);
            subheadText = (TextView)itemView.findViewById(R.id.subhead);
        }
    }

    /**
     * Header holder; its container gets the leading margin, and its icon drawable is animated on
     * bind.
     */
    static class FindFriendViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        LinearLayout container;
        public FindFriendViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.find_friend_icon);
            container = (LinearLayout)itemView.findViewById(R.id.container);
        }

        public void startIconAnimation(){
            Animatable animatable = (Animatable)icon.getDrawable();
            animatable.start();
        }
    }

}
