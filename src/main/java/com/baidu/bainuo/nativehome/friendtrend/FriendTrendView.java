/*
 * Renders a home-screen block of friends' activity inside a lazily inflated stub. When data
 * arrives, onDataLoaded hides the whole block unless the model's bean exists and reports social
 * enabled. Otherwise it inflates the stub once and passes the bean to showTrend. showTrend either
 * shows an empty state with an add-friends button, or rebuilds a list of at most three item rows
 * plus an optional "see all" row. Each row comes from a factory method picked by objectType and
 * then by actionType, and binds data through holder classes that look up child views by id.
 * Combinations with no factory or unsupported action yield null and are skipped, and each shown
 * row and each click is reported through trackEvent.
 */
package com.baidu.bainuo.nativehome.friendtrend;

import com.baidu.cyvoto.nativehome.friendtrend.FriendTrendPresenterImpl;
import com.baidu.cyvoto.nativehome.friendtrend.FriendTrendModel;

import com.baidu.cyvoto.nativehome.friendtrend.FriendTrendContract;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.baidu.bainuo.player.util.DurationFormatter;
import com.baidu.cyvoto.view.CircleImageView;
import com.baidu.cyvoto.view.FoldableTextView;
import com.alvatix.R;

/**
 * getPresenter and the lifecycle callbacks overridden here come from the contract's base view; the
 * presenter owns the model whose bean drives every render.
 */
public class FriendTrendView extends FriendTrendContract.View {
    /**
     * containerView, emptyContainer and notEmptyContainer stay null until ensureInflated runs, so
     * showTrend must only be reached after it.
     */
    private View containerView;
    private ViewGroup emptyContainer;
    private ViewGroup notEmptyContainer;
    /**
     * Java runs these field initializers right after the super constructor returns, so
     * getResources and getContext are already usable; the sizes are fixed for the view's lifetime
     * and do not follow later width changes.
     */
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    /**
     * Horizontal inset of 4% of the screen width, truncated to int; for a 1080 px wide screen this
     * gives 43.
     */
    int padding = (int) (screenWidth * 0.04);
    int likeSplitMargin = getResources().getDimensionPixelSize(R.dimen.home_like_split_margin);
    /**
     * Three thumbnails share one row with two split margins between them. With screenWidth 1080,
     * padding 43 and a margin of 10: (1080 - 86 - 20) / 3 = 324 wide, and the next line gives 216
     * high (3:2).
     */
    int itemImageWidth = (screenWidth - padding * 2 - likeSplitMargin * 2) / 3;
    int itemImageHeight = itemImageWidth * 2 / 3;
    int contentWidth = screenWidth - padding * 2;
    /**
     * Single-image height is 16:9 of the padded content width; for contentWidth 994 this is
     * 559.125, truncated to 559.
     */
    int contentImageHeight = (int) (contentWidth * 9d / 16d);
    LayoutInflater mInflater = LayoutInflater.from(getContext());

    public FriendTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showEmpty() {
        // Only aligns the title's left padding with the item rows and makes the whole block
        // visible; onDataLoaded calls it after showTrend on every visible load, whether data was
        // empty or not.
        View titleView = findViewById(R.id.native_home_friend_trend_title);
        titleView.setPadding(padding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView
                .getPaddingBottom());
        setVisibility(VISIBLE);
    }

    @Override
    public void showTrend(FriendTrendModel.FriendTrendBean friendTrendBean) {
        // Three cases count as empty: no bean at all, a non-zero errno from the response, or a
        // bean that reports itself empty.
        if (friendTrendBean == null || friendTrendBean.errno != 0 || friendTrendBean.isEmpty()) {
            notEmptyContainer.setVisibility(GONE);
            emptyContainer.setVisibility(VISIBLE);
            // add friend view
            View friendView = findViewById(R.id.add_friends);
            // The click listener is set again on each empty render, replacing the previous one
            // rather than stacking.
            friendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-friends action only asks the presenter to request contact
                    // permission; what follows is up to the presenter.
                    getPresenter().requestContactPermission();
                    trackEvent("home_trends_add", R.string.home_trends_add);
                }
            });
            // The no-data event fires every time this branch runs, including repeated loads.
            trackEvent("home_trends_no_data", R.string.home_trends_no_data);
        } else {
            notEmptyContainer.setVisibility(VISIBLE);
            emptyContainer.setVisibility(GONE);
            // Clearing first keeps repeated loads from stacking duplicate rows under the previous
            // ones.
            notEmptyContainer.removeAllViews();
            // The page size is passed separately from the list because the "see all" row depends
            // on it, not on how many items arrived.
            addItemViews(notEmptyContainer, friendTrendBean.data.list, friendTrendBean.getPageSize());
        }

    }

    @Override
    public FriendTrendPresenterImpl createPresenter() {
        // A new presenter instance is built on each call; when the base calls this is decided
        // outside this class.
        return new FriendTrendPresenterImpl();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDataLoaded() {

        // If the bean is missing or social is disabled, the block is hidden and the stub is never
        // inflated, saving the layout cost.
        if (getPresenter().getModel().getBean() == null || !getPresenter().getModel().getBean().isSocialEnabled()) {
            setVisibility(GONE);
        } else {
            // Inflation must come first because showTrend uses the containers resolved inside
            // ensureInflated.
            ensureInflated();
            showTrend(getPresenter().getModel().getBean());
            // showEmpty makes the block visible, so rows are built before the block appears.
            showEmpty();
        }
    }

    /**
     * Idempotent through the containerView check: a ViewStub replaces itself on inflate, so a
     * second lookup of the stub id would return null.
     */
    private void ensureInflated() {
        if (containerView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.native_home_friend_trend_layout_stub);
            stub.inflate();
            containerView = findViewById(R.id.native_home_friend_trend_container);
            emptyContainer = (ViewGroup) findViewById(R.id.friend_trend_empty);
            notEmptyContainer = (ViewGroup) findViewById(R.id.friend_trend_not_empty);
        }
    }

    private void addItemViews(ViewGroup container, FriendTrendModel.FriendTrendItem[] items, int size) {
        // A null list returns early, which also skips the "see all" row even when size is above
        // three.
        if (items == null) {
            return;
        }
        View itemView = null;
        // only show first three.
        for (int i = 0; i < items.length && i < 3; i++) {
            FriendTrendModel.FriendTrendItem item = items[i];
            // Marks the row whose split line is hidden: the array's last entry or the third one.
            // For a list of 5 the row at index 2 is last, and for a list of 2 the row at index 1
            // is.
            boolean isLast = i == items.length - 1 || i == 2;

            // objectType 1 is a content item, 2 an article, 3 a video and 4 a groupon deal; any
            // other value leaves itemView null and the entry is skipped.
            switch (item.objectType) {
                case 1:
                    itemView = createItemView(item);
                    break;
                case 2:
                    itemView = createArticleView(item);
                    break;
                case 3:
                    itemView = createVideoView(item);
                    break;
                case 4:
                    itemView = createGrouponView(item);
                    break;
            }

            if (itemView != null) {
                styleItem(itemView, isLast);
                container.addView(itemView);
                // Resetting matters because an unknown objectType assigns nothing, and without the
                // reset the previous row would be added a second time.
                itemView = null;
            }
        }
        // Driven by page size, not list length. With size 10 and three items, three rows plus the
        // "see all" row are shown; with size 3 no extra row appears.
        if (size > 3) {
            // Inflated with a null root, so the layout's own root layout attributes are ignored,
            // and styleItem padding is not applied to this row.
            itemView = mInflater.inflate(R.layout.native_home_explorer_all_friend_trend, null);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the full list is left to the presenter; the row only forwards the
                    // click and logs it.
                    getPresenter().openDynamicList();
                    trackEvent("home_all_trends_click", R.string.home_all_trends_click);
                }
            });
            container.addView(itemView);
            trackEvent("home_all_trends_show", R.string.home_all_trends_show);
        }
    }

    /**
     * Needs each item layout to contain the split view id. Left and right padding are replaced
     * with the shared inset while top and bottom keep their layout values.
     */
    private void styleItem(View convertView, boolean isLast) {
        if (isLast) {
            convertView.findViewById(R.id.home_like_split).setVisibility(GONE);
        }
        convertView.setPadding(padding, convertView.getPaddingTop(), padding, convertView.getPaddingBottom());
    }

    /**
     * 单图 多图 content 生成view
     */
    private View createItemView(final FriendTrendModel.FriendTrendItem item) {
        // Handles actionType 1 (comment with pictures), 3 (question and answer) and 7
        // (collection); any other actionType returns null and the caller skips the entry.
        View convertView = null;
        FriendItemHolder itemHolder;
        switch (item.actionType) {
            case 1:
                // Three or more pictures use the grid layout filled by bindImages; fewer fall back
                // to the single-image layout.
                if (item.getContentPics() != null && item.getContentPics().length >= 3) {
                    convertView = mInflater.inflate(R.layout.home_like_item_friend_more_image_list, null);
                    itemHolder = new FriendItemHolder(convertView);
                    bindImages(item, itemHolder);
                } else {
                    convertView = mInflater.inflate(R.layout.home_like_item_friend_one_image_list, null);
                    itemHolder = new FriendItemHolder(convertView);
                    // One or two pictures show the first large picture at full content width and
                    // 16:9 height; none, or a null array, hides the whole image container.
                    if (item.getContentPics() != null && item.getContentPics().length > 0) {
                        itemHolder.oneImage.setImage(item.getContentBigPics()[0]);
                        itemHolder.oneImage.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentImageHeight));
                        itemHolder.oneImageBg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the picture list at position 0 with the large picture
                                // URLs, the same target the grid cells use with their own index.
                                getPresenter().openCommentList(item.getContentBigPics(), 0);
                                trackEvent("home_trends_economic_pic_click", R.string.home_trends_economic_pic_click);
                            }
                        });
                    } else {
                        itemHolder.oneImageContainer.setVisibility(GONE);
                    }
                }
                // The user header opens the user's schema, while the POI block below opens the
                // object's schema through openUrl.
                itemHolder.userTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openSchema(item.getUserSchema());
                        trackEvent("home_trends_head_click", R.string.home_trends_head_click);
                    }
                });
                itemHolder.avatarImage.setImage(item.getUserPic());
                itemHolder.nameText.setText(item.getUserName());
                // The action label comes from the model's ACTIONS table indexed directly by
                // actionType, so the table must have an entry for every actionType handled here.
                itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
                itemHolder.commentText.setText(item.getActionContent());
                itemHolder.poiHeadImage.setImage(item.getObjectPic());
                itemHolder.poiNameText.setText(item.getObjectName());
                itemHolder.poiKeyText.setText(item.getObjectDescription());
                itemHolder.poiView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openUrl(item.getObjectSchema());
                        trackEvent("home_trends_poi_click", R.string.home_trends_poi_click);
                    }
                });
                // Show events are logged when the row is built, so each rebuild of the list logs
                // them again.
                trackEvent("home_trends_economic_show", R.string.home_trends_economic_show);
                trackEvent("home_trends_poi_show", R.string.home_trends_poi_show);
                break;
            case 3:
                // The answer layout has no picture area; its conversation block opens the action
                // schema instead of the object's.
                convertView = mInflater.inflate(R.layout.home_like_item_friend_answer, null);
                itemHolder = new FriendItemHolder(convertView);
                itemHolder.userTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openSchema(item.getUserSchema());
                        trackEvent("home_trends_head_click", R.string.home_trends_head_click);
                    }
                });
                itemHolder.avatarImage.setImage(item.getUserPic());
                itemHolder.nameText.setText(item.getUserName());
                itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
                itemHolder.conversationView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openUrl(item.getActionSchema());
                        trackEvent("home_trends_answer_click", R.string.home_trends_answer_click);
                    }
                });
                itemHolder.questionText.setText(item.getActionQuestion());
                // The answer is set to unfolded before its text is assigned so it shows in full.
                itemHolder.answerText.setFold(false);
                itemHolder.answerText.setText(item.getActionAnswer());
                itemHolder.poiHeadImage.setImage(item.getObjectPic());
                itemHolder.poiNameText.setText(item.getObjectName());
                itemHolder.poiKeyText.setText(item.getObjectDescription());
                itemHolder.poiView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openUrl(item.getObjectSchema());
                        trackEvent("home_trends_poi_click", R.string.home_trends_poi_click);
                    }
                });
                trackEvent("home_trends_answer_show", R.string.home_trends_answer_show);
                trackEvent("home_trends_poi_show", R.string.home_trends_poi_show);
                break;
            case 7:
                // Collection rows show a fixed placeholder drawable as the avatar instead of a
                // user picture, and use the nickname rather than the user name.
                convertView = mInflater.inflate(R.layout.home_like_item_friend_collection, null);
                itemHolder = new FriendItemHolder(convertView);
                // Alpha 00 in the color string makes the ripple fully transparent, so presses show
                // no ripple on this row.
                itemHolder.rippleView.setRippleColor(Color.parseColor("#00ffffff"));
                itemHolder.userTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openSchema(item.getUserSchema());
                        trackEvent("home_trends_head_click", R.string.home_trends_head_click);
                    }
                });
                itemHolder.avatarImage.setPlaceHolder(R.drawable.friend_trend_favorite);
                itemHolder.nameText.setText(item.getUserNickname());
                itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
                itemHolder.poiHeadImage.setImage(item.getObjectPic());
                itemHolder.poiNameText.setText(item.getObjectName());
                itemHolder.poiKeyText.setText(item.getObjectDescription());
                itemHolder.poiView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().openUrl(item.getObjectSchema());
                        trackEvent("home_trends_poi_click", R.string.home_trends_poi_click);
                    }
                });
                trackEvent("home_trends_collection_show", R.string.home_trends_collection_show);
                trackEvent("home_trends_poi_show", R.string.home_trends_poi_show);
                break;

        }
        return convertView;
    }

    /**
     * Builds exactly three grid cells, each a FrameLayout with the thumbnail under a
     * press-background view that takes the clicks. Callers only reach this with at least three
     * content pictures, so pics[i] for i up to 2 is in range.
     */
    private void bindImages(final FriendTrendModel.FriendTrendItem item, ItemHolder itemHolder) {
        for (int i = 0; i < 3; i++) {
            // The loop variable is copied to a final local so each cell's listener opens the
            // picture list at its own position.
            final int index = i;
            FrameLayout layout = new FrameLayout(getContext());
            View grayView = new View(getContext());
            grayView.setBackgroundResource(R.drawable.image_press_bg);
            BgAutoNetworkThumbView image = new BgAutoNetworkThumbView(getContext());
            // The same default drawable covers empty, error and loading states, so a cell never
            // shows blank while the picture loads.
            image.setPlaceholderEmpty(R.drawable.native_home_default_image);
            image.setPlaceholderError(R.drawable.native_home_default_image);
            image.setPlaceholderLoading(R.drawable.native_home_default_image);
            image.setBackgroundColor(Color.parseColor("#f9f9f9"));

            image.setLayoutParams(new ViewGroup.LayoutParams(itemImageWidth, itemImageHeight));
            String[] pics = item.getContentPics();
            // With a null array the thumbnail keeps its placeholders and background color.
            if (pics != null) {
                image.setImage(pics[i]);
            }
            grayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openCommentList(item.getContentBigPics(), index);
                    trackEvent("home_trends_economic_pic_click", R.string.home_trends_economic_pic_click);
                }
            });
            // Sets the same 1 px padding on every pass; the repeated call leaves the value
            // unchanged.
            itemHolder.imageList.setPadding(1, 1, 1, 1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemImageWidth, itemImageHeight);
            layout.addView(image);
            layout.addView(grayView);
            // Only the first two cells get a right margin, giving the two gaps that the
            // itemImageWidth formula reserves; the third cell is wrapped by buildMoreOverlay
            // first.
            if (i == 2) {
                View imageContainer = buildMoreOverlay(pics == null ? 0 : pics.length, layout);
                itemHolder.imageList.addView(imageContainer, layoutParams);
            } else {
                layoutParams.rightMargin = likeSplitMargin;
                itemHolder.imageList.addView(layout, layoutParams);
            }
        }
    }

    /**
     * Returns the same container it receives; when there are more than three pictures it first
     * stacks a translucent label on top. With size 5 the label is formatted with 5; with size 3
     * nothing is added.
     */
    private View buildMoreOverlay(int size, FrameLayout container) {
        if (size > 3) {
            TextView more = new TextView(getContext());
            // Alpha 4c over black gives a partly transparent dark layer so the thumbnail stays
            // visible under the count.
            more.setBackgroundColor(Color.parseColor("#4c000000"));
            more.setTextColor(Color.WHITE);
            more.setGravity(Gravity.CENTER);
            // TextView.setTextSize with one argument uses scaled pixels, so 12 follows the user's
            // font scale.
            more.setTextSize(12);
            String count = String.format("共%s张", size);
            more.setText(count);
            container.addView(more, new FrameLayout.LayoutParams(itemImageWidth, itemImageHeight));
        }
        return container;
    }

    /**
     * Unlike the other factories this one never returns null: every article entry gets a row
     * regardless of actionType, and ACTIONS is still indexed by actionType.
     */
    private View createArticleView(final FriendTrendModel.FriendTrendItem item) {
        View convertView = mInflater.inflate(R.layout.native_home_friend_trend_article_item, null);
        ArticleHolder itemHolder = new ArticleHolder(convertView);
        itemHolder.rippleView.setRippleColor(Color.parseColor("#00ffffff"));
        itemHolder.userTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openSchema(item.getUserSchema());
                trackEvent("home_trends_head_click", R.string.home_trends_head_click);
            }
        });
        // Article rows show a fixed placeholder as the avatar and the nickname, like the "seen"
        // video rows.
        itemHolder.avatarImage.setPlaceHolder(R.drawable.friend_trend_seen);
        itemHolder.nameText.setText(item.getUserNickname());
        itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
        itemHolder.articleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openUrl(item.getObjectSchema());
                trackEvent("home_trends_seen_click", R.string.home_trends_seen_click);
            }
        });
        itemHolder.articleImage.setImage(item.getObjectPic());
        itemHolder.articleTitle.setText(item.getObjectTitle());
        itemHolder.articleTag.setText(item.getAuthorName());
        trackEvent("home_trends_seen_show", R.string.home_trends_seen_show);
        return convertView;
    }

    /**
     * actionType 4 shows the user's picture, name and a clickable header; 8 shows a placeholder
     * avatar and nickname. Any other value still binds the whole row but returns null, so nothing
     * is added.
     */
    private View createVideoView(final FriendTrendModel.FriendTrendItem item) {
        View convertView = mInflater.inflate(R.layout.native_home_friend_trend_video_item, null);
        VideoHolder itemHolder = new VideoHolder(convertView);
        boolean visible = true;
        if (item.actionType == 4) {
            itemHolder.userTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openSchema(item.getUserSchema());
                    trackEvent("home_trends_head_click", R.string.home_trends_head_click);
                }
            });
            itemHolder.avatarImage.setImage(item.getUserPic());
            itemHolder.nameText.setText(item.getUserName());
            trackEvent("home_trends_like_show", R.string.home_trends_like_show);
        } else if (item.actionType == 8) {
            // Only the actionType 8 branch clears the ripple to transparent; the 4 branch keeps
            // the layout's ripple.
            itemHolder.rippleView.setRippleColor(Color.parseColor("#00ffffff"));
            itemHolder.avatarImage.setPlaceHolder(R.drawable.friend_trend_seen);
            itemHolder.nameText.setText(item.getUserNickname());
            trackEvent("home_trends_seen_show", R.string.home_trends_seen_show);
        } else {
            visible = false;
        }
        itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
        itemHolder.videoImage.setImage(item.getObjectPic());
        long duration = item.getDuration();
        // A negative duration hides the label; zero or more is formatted for display.
        if (duration >= 0) {
            itemHolder.videoDuration.setText(DurationFormatter.formatDuration(duration));
        } else {
            itemHolder.videoDuration.setVisibility(GONE);
        }
        itemHolder.videoTitle.setText(item.getObjectTitle());
        itemHolder.videoTag.setText(item.getAuthorName());
        itemHolder.videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openUrl(item.getObjectSchema());
                // The click event follows the actionType: 8 logs a seen click and anything else
                // logs a like click, which in practice is actionType 4 since other rows are never
                // added.
                if (item.actionType == 8) {
                    trackEvent("home_trends_seen_click", R.string.home_trends_seen_click);
                } else {
                    trackEvent("home_trends_like_click", R.string.home_trends_like_click);
                }
            }
        });
        return visible ? convertView : null;
    }

    /**
     * actionType 1 builds a full deal row with the user's comment and pictures, in the same
     * structure as createItemView; 5 and 7 build a compact deal card; any other value returns
     * null.
     */
    private View createGrouponView(final FriendTrendModel.FriendTrendItem item) {
        View convertView = null;
        boolean visible = true;
        if (item.actionType == 1) {
            GrouponHolder itemHolder;
            // Same picture rule as createItemView: three or more fill the grid through bindImages,
            // one or two show the first large picture at 16:9, and none hides the image container.
            if (item.getContentPics() != null && item.getContentPics().length >= 3) {
                convertView = mInflater.inflate(R.layout.home_like_item_friend_groupon_more_image_list, null);
                itemHolder = new GrouponHolder(convertView);
                bindImages(item, itemHolder);
            } else {
                convertView = mInflater.inflate(R.layout.home_like_item_friend_groupon_one_image_list, null);
                itemHolder = new GrouponHolder(convertView);
                if (item.getContentPics() != null && item.getContentPics().length > 0) {
                    itemHolder.dealImage.setImage(item.getContentBigPics()[0]);
                    itemHolder.dealImage.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentImageHeight));
                    itemHolder.oneImageBg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPresenter().openCommentList(item.getContentBigPics(), 0);
                            trackEvent("home_trends_economic_pic_click", R.string.home_trends_economic_pic_click);
                        }
                    });
                } else {
                    itemHolder.oneImageContainer.setVisibility(GONE);
                }
            }
            itemHolder.userTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openSchema(item.getUserSchema());
                    trackEvent("home_trends_head_click", R.string.home_trends_head_click);
                }
            });
            itemHolder.avatarImage.setImage(item.getUserPic());
            itemHolder.nameText.setText(item.getUserName());
            itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
            itemHolder.commentText.setText(item.getActionContent());
            itemHolder.dealHeadImage.setImage(item.getObjectPic());
            itemHolder.dealNameText.setText(item.getObjectTitle());
            // The currency sign is prefixed only when a current price exists; otherwise the text
            // view keeps whatever its layout sets.
            if (!TextUtils.isEmpty(item.getCurrentPriceText())) {
                itemHolder.dealCurrentPriceText.setText(String.format("￥%s", item.getCurrentPriceText()));
            }
            // Without a market price the divider is hidden and the old-price text is left as the
            // layout has it.
            if (!TextUtils.isEmpty(item.getMarketPriceText())) {
                itemHolder.dealPriceText.setText(item.getMarketPriceText());
            } else {
                itemHolder.divideLine.setVisibility(GONE);
            }
            // Strike-through is added to the existing paint flags, keeping any flags the layout
            // already set.
            itemHolder.dealPriceText.setPaintFlags(itemHolder.dealPriceText.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            itemHolder.dealSoldText.setText(item.getOutNumText());
            itemHolder.dealPoiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openUrl(item.getObjectSchema());
                    trackEvent("home_trends_deal_click", R.string.home_trends_deal_click);
                }
            });
            trackEvent("home_trends_economic_show", R.string.home_trends_economic_show);
            trackEvent("home_trends_deal_show", R.string.home_trends_deal_show);
        } else if (item.actionType == 5 || item.actionType == 7) {
            // shoucang huigou
            convertView = mInflater.inflate(R.layout.native_home_friend_trend_groupon_item, null);
            GrouponHolder itemHolder = new GrouponHolder(convertView);
            itemHolder.rippleView.setRippleColor(Color.parseColor("#00ffffff"));
            // actionType 7 uses the favorite placeholder and 5 uses the purchased one; no user
            // picture is loaded on this card.
            itemHolder.avatarImage.setPlaceHolder(
                    item.actionType == 7 ? R.drawable.friend_trend_favorite : R.drawable.friend_trend_purchased);
            itemHolder.nameText.setText(item.getUserNickname());
            itemHolder.actionText.setText(FriendTrendModel.FriendTrendItem.ACTIONS[item.actionType]);
            itemHolder.grouponImage.setImage(item.getObjectPic());
            itemHolder.grouponTitle.setText(item.getObjectTitle());
            // INVISIBLE rather than GONE keeps the label's space, so the price row does not shift
            // when no current price is given.
            if(TextUtils.isEmpty(item.getCurrentPriceText())){
                itemHolder.rmbLabel.setVisibility(INVISIBLE);
            }
            itemHolder.currentPriceText.setText(item.getCurrentPriceText());
            itemHolder.priceText.setText(item.getMarketPriceText());
            itemHolder.priceText.setPaintFlags(itemHolder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemHolder.soldText.setText(item.getOutNumText());
            itemHolder.dealPoiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().openUrl(item.getObjectSchema());
                    // A click on a collected deal (7) logs both a collection click and a deal
                    // click; a repurchase (5) logs only the deal click.
                    if (item.actionType == 7) {
                        trackEvent("home_trends_collection_click", R.string.home_trends_collection_click);
                    }
                    trackEvent("home_trends_deal_click", R.string.home_trends_deal_click);
                }
            });
            // The show events follow the same rule: 7 logs collection and deal, 5 logs deal only.
            if (item.actionType == 7) {
                trackEvent("home_trends_collection_show", R.string.home_trends_collection_show);
            }
            trackEvent("home_trends_deal_show", R.string.home_trends_deal_show);
        } else {
            visible = false;
        }
        return visible ? convertView : null;
    }

    @Override
    public String getDataKey() {
        // Fixed key handed to the base view; the same string is returned on every call.
        return "nativehome.friendtrend.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    /**
     * Sends the event id together with its label, resolved from the string resource through the
     * application, to the app statistics service with the two remaining arguments null.
     */
    private void trackEvent(String event, int strId) {
        BNApplication.getInstance().statisticsService().onEvent(event, BNApplication.getInstance().getString(strId), null, null);
    }

    /**
     * Holds header views shared by all row layouts; findViewById returns null for ids a layout
     * lacks, so each factory only touches fields its own layout provides.
     */
    private class ItemHolder {
        RippleView rippleView;
        View userTitle;
        CircleImageView avatarImage;
        TextView nameText;
        TextView actionText;
        View oneImageContainer;
        LinearLayout imageList;
        View oneImageBg;

        public ItemHolder(View convertView) {
            rippleView = (RippleView) convertView.findViewById(R.id.ripple_view);
            userTitle = convertView.findViewById(R.id.user_title);
            avatarImage = (CircleImageView) convertView.findViewById(R.id.avatar_or_type_image);
            nameText = (TextView) convertView.findViewById(R.id.name_or_friend_count);
            actionText = (TextView) convertView.findViewById(R.id.user_action);
            oneImageContainer = convertView.findViewById(R.id.home_like_item_one_image_container);
            imageList = (LinearLayout) convertView.findViewById(R.id.home_like_item_image_list);
            oneImageBg = convertView.findViewById(R.id.home_like_item_one_image_bg);
        }
    }

    /**
     * Adds the comment, POI, single-image and question/answer views; only commentText is
     * null-checked here, because not every layout using this holder has it.
     */
    private class FriendItemHolder extends ItemHolder {
        FoldableTextView commentText;
        View poiView;
        BgAutoNetworkThumbView poiHeadImage;
        TextView poiNameText;
        TextView poiKeyText;
        BgAutoNetworkThumbView oneImage;
        View conversationView;
        TextView questionText;
        FoldableTextView answerText;

        public FriendItemHolder(View convertView) {
            super(convertView);
            commentText = (FoldableTextView) convertView.findViewById(R.id.home_like_item_comment);
            if (commentText != null) {
                // Comments are forced unfolded so the full text shows in the home list.
                commentText.setFold(false);
            }
            poiView = convertView.findViewById(R.id.home_item_poi);
            poiHeadImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.home_like_item_friend_poi_head);
            poiNameText = (TextView) convertView.findViewById(R.id.home_like_item_friend_poi_name);
            poiKeyText = (TextView) convertView.findViewById(R.id.home_like_item_friend_poi_key);
            oneImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.home_like_item_one_image);
            conversationView = convertView.findViewById(R.id.home_like_item_conversation_container);
            questionText = (TextView) convertView.findViewById(R.id.home_like_item_friend_question);
            answerText = (FoldableTextView) convertView.findViewById(R.id.home_like_item_friend_anwser);
        }
    }

    /**
     * Adds the article image, title, author tag and the clickable article block.
     */
    private class ArticleHolder extends ItemHolder {
        BgAutoNetworkThumbView articleImage;
        TextView articleTitle;
        TextView articleTag;
        View articleContainer;

        public ArticleHolder(View convertView) {
            super(convertView);
            articleImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.article_image);
            articleTitle = (TextView) convertView.findViewById(R.id.article_title);
            articleTag = (TextView) convertView.findViewById(R.id.article_tag);
            articleContainer = convertView.findViewById(R.id.article_container);
        }
    }

    /**
     * Adds the cover image, duration label, title, author tag and the clickable video block.
     */
    private class VideoHolder extends ItemHolder {
        BgAutoNetworkThumbView videoImage;
        TextView videoDuration;
        TextView videoTitle;
        TextView videoTag;
        View videoLayout;

        public VideoHolder(View convertView) {
            super(convertView);
            videoImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.video_image);
            videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
            videoTitle = (TextView) convertView.findViewById(R.id.video_title);
            videoTag = (TextView) convertView.findViewById(R.id.video_tag);
            videoLayout = convertView.findViewById(R.id.video_layout);
        }
    }

    /**
     * One holder serves both deal layouts: the full deal row reads the dealXxx views and the
     * compact card reads the grouponXxx and price views, and the set its layout lacks stays null.
     */
    private class GrouponHolder extends ItemHolder {
        BgAutoNetworkThumbView grouponImage;
        TextView grouponTitle;
        View rmbLabel;
        TextView currentPriceText;
        TextView priceText;
        TextView soldText;
        FoldableTextView commentText;
        BgAutoNetworkThumbView dealHeadImage;
        TextView dealNameText;
        TextView dealCurrentPriceText;
        TextView dealPriceText;
        View divideLine;
        TextView dealSoldText;
        BgAutoNetworkThumbView dealImage;
        View dealPoiView;

        public GrouponHolder(View convertView) {
            super(convertView);
            grouponImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.groupon_image);
            grouponTitle = (TextView) convertView.findViewById(R.id.groupon_title);
            rmbLabel = convertView.findViewById(R.id.rmb_label);
            currentPriceText = (TextView) convertView.findViewById(R.id.groupon_current_price);
            priceText = (TextView) convertView.findViewById(R.id.groupon_price);
            soldText = (TextView) convertView.findViewById(R.id.groupon_sold);
            commentText = (FoldableTextView) convertView.findViewById(R.id.home_like_item_comment);
            // Like FriendItemHolder, the comment is null-checked because the compact card layout
            // may have no comment view.
            if (commentText != null) {
                commentText.setFold(false);
            }
            dealHeadImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.home_like_item_friend_groupon_head);
            dealNameText = (TextView) convertView.findViewById(R.id.home_like_item_friend_groupon_name);
            dealCurrentPriceText = (TextView) convertView.findViewById(R.id.home_like_item_friend_groupon_current_price);
            dealPriceText = (TextView) convertView.findViewById(R.id.home_like_item_friend_groupon_price);
            divideLine = convertView.findViewById(R.id.divide_line);
            dealSoldText = (TextView) convertView.findViewById(R.id.home_like_item_friend_groupon_sold);
            dealImage = (BgAutoNetworkThumbView) convertView.findViewById(R.id.home_like_item_one_image);
            imageList = (LinearLayout) convertView.findViewById(R.id.home_like_item_image_list);
            dealPoiView = convertView.findViewById(R.id.home_item_poi);
        }
    }
}
