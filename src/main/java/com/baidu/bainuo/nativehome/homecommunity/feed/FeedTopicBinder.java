/*
 * Renders a QnaFeed as a topic card. Type 0 is a topic description with the author header hidden
 * and a discuss entry shown; any other type is a post with avatar, nickname, status, like count
 * and comment count. onCreateViewHolder inflates the layout into a TopicViewHolder, and
 * onBindViewHolder casts and hands off to bindTopic, which resets the views on each bind because
 * holders are recycled. The title is cut to two lines once per feed by a one-shot layout listener
 * that writes its result back into the feed. Image taps go through openPhotoViewer to a separate
 * viewer screen.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.comment.CommentListOverBean;
import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.CircleImageView;
import com.baidu.bainuolib.widget.UniversalImageView;
import com.alvatix.R;

import java.util.Arrays;

public class FeedTopicBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Casts without checks, so this binder must only be registered for QnaFeed items.
        bindTopic((TopicViewHolder) holder, (QnaFeed) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTopicViewHolder(inflater, parent);
    }

    @NonNull
    protected TopicViewHolder createTopicViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TopicViewHolder(inflater.inflate(R.layout.community_feed_topic, parent, false));
    }

    protected void bindTopic(@NonNull final TopicViewHolder holder, @NonNull final QnaFeed feed) {
        // Logs an impression on every bind, so a card scrolled back into view is logged again.
        RetailLog.log("mvp_feed_topic_show", "feed话题展示", feed.getExpIds(), null);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.redirect(BNApplication.getInstance(), feed.getSchema());
                // Both feed types open the same schema; only the logged event differs by type.
                if (feed.type == 0) {
                    RetailLog.log("mvp_feed_topic_text_click", "feed话题描述点击", feed.getExpIds(), null);
                } else {
                    RetailLog.log("mvp_feed_topic_body_click", "feed话题帖子正文点击", feed.getExpIds(), null);
                }
            }
        });
        holder.headerView.setVisibility(feed.type == 0 ? View.GONE : View.VISIBLE);
        // The header gets a click listener only when an author schema exists. Otherwise the
        // listener is removed and clicking disabled, because a recycled holder could still carry
        // the previous feed's listener.
        if (!TextUtils.isEmpty(feed.getAuthorSchema())) {
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetailLog.log("mvp_feed_topic_avatar_click", "feed话题头像昵称点击", feed.getExpIds(), null);
                    UiUtil.redirect(BNApplication.getInstance(), feed.getAuthorSchema());
                }
            });
        } else {
            holder.headerView.setOnClickListener(null);
            holder.headerView.setClickable(false);
        }
        // Header content is filled only for posts; for type 0 the header is GONE, so whatever an
        // earlier bind left there stays hidden.
        if (feed.type != 0) {
            holder.avatarView.setImage(feed.getAvatar());
            holder.nicknameView.setText(feed.getNickName());
            holder.statusView.setText(feed.getStatus());
        }
        // Detaches a title listener from an earlier bind that has not fired yet. Left attached, it
        // could later shorten this view's text and mark the earlier feed as expanded.
        if (holder.titleLayoutListener != null) {
            holder.titleView.removeOnLayoutChangeListener(holder.titleLayoutListener);
            holder.titleLayoutListener = null;
        }
        String questionText = feed.getQuestionText();
        if (!TextUtils.isEmpty(questionText)) {
            SpannableString spannableString = new SpannableString(questionText);
            // Indents only the first line by 35.5dp, converted to pixels; later lines start at the
            // left edge.
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(
                    UiUtil.dip2px(BNApplication.getInstance(), 35.5f), 0);
            spannableString.setSpan(leadingMarginSpan, 0, questionText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetailLog.log("mvp_feed_topic_title_click", "feed话题标题点击", feed.getExpIds(), null);
                    // Descriptions open their own schema, while posts open the parent schema
                    // rather than the post itself.
                    if (feed.type == 0) {
                        UiUtil.redirect(BNApplication.getInstance(), feed.getSchema());
                    } else {
                        UiUtil.redirect(BNApplication.getInstance(), feed.getParentSchema());
                    }
                }
            });
            // expanded is set on the first layout whatever the line count, so each feed is
            // measured only once; later binds show the stored text as it is.
            if (!feed.expanded) {
                // After the first layout, cut the title to two lines with an ellipsis and remember it
                holder.titleLayoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removes itself first, so it runs once even though the setText below can
                        // cause another layout.
                        holder.titleView.removeOnLayoutChangeListener(this);
                        feed.expanded = true;
                        if (holder.titleView.getLineCount() > 2) {
                            // getLineEnd(1) is the character offset just past the second line.
                            // Dropping one more character and appending "..." makes the shortened
                            // title. For a second line ending at offset 40, characters 0 to 38 are
                            // kept.
                            int end = holder.titleView.getLayout().getLineEnd(1);
                            CharSequence text = holder.titleView.getText();
                            String substring = text.subSequence(0, end - 1) + "...";
                            // Stores the shortened text in the feed so a later bind shows it
                            // directly without measuring again.
                            feed.setQuestionText(substring);
                            SpannableString spannableString = new SpannableString(substring);
                            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(
                                    UiUtil.dip2px(BNApplication.getInstance(), 35.5f), 0);
                            spannableString.setSpan(leadingMarginSpan, 0, substring.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.titleView.setText(spannableString);
                        }
                    }
                };
                holder.titleView.addOnLayoutChangeListener(holder.titleLayoutListener);
            }
        } else {
            // With no title, the text and click handling are cleared so a recycled holder shows
            // nothing from the previous feed.
            holder.titleView.setText(null);
            holder.titleView.setOnClickListener(null);
            holder.titleView.setClickable(false);
        }
        if (!TextUtils.isEmpty(feed.getAnswerText())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(feed.getAnswerText());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        // Three or more images fill the three-image row with the first three only; one or two
        // images show just the first in the single view. The unused layout is hidden each time
        // because holders are recycled.
        if (feed.images == null || feed.images.length == 0) {
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            if (feed.images.length >= 3) {
                holder.singleImage.setVisibility(View.GONE);
                holder.threeImageContainer.setVisibility(View.VISIBLE);
                holder.leftImage.load(feed.getImages()[0]);
                holder.middleImage.load(feed.getImages()[1]);
                holder.rightImage.load(feed.getImages()[2]);
                // Each thumbnail opens the viewer at its own index into the full image array.
                holder.leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoViewer(0, feed);
                    }
                });
                holder.middleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoViewer(1, feed);
                    }
                });
                holder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoViewer(2, feed);
                    }
                });
            } else {
                holder.singleImage.setVisibility(View.VISIBLE);
                holder.threeImageContainer.setVisibility(View.GONE);
                holder.singleImage.load(feed.getImages()[0]);
                holder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoViewer(0, feed);
                    }
                });
            }
        }
        // Descriptions keep tailTwoView INVISIBLE rather than GONE, so it still takes its space,
        // and show only the comment count. Posts show likes in the first tail and comments in the
        // second.
        if (feed.type == 0) {
            holder.tailTwoView.setVisibility(View.INVISIBLE);
            holder.discussView.setVisibility(View.VISIBLE);
            holder.tailOneView.setText(String.format("%s评论", feed.getCommentCount()));
        } else {
            holder.tailTwoView.setVisibility(View.VISIBLE);
            holder.discussView.setVisibility(View.GONE);
            holder.tailOneView.setText(String.format("%s赞", feed.getLikeCount()));
            holder.tailTwoView.setText(String.format("%s评论", feed.getCommentCount()));
        }
    }

    /**
     * Packs the tapped index and all image URLs into a CommentListOverBean stored as a
     * Serializable extra under TAG_LIST_OVER, then starts whatever activity handles the
     * commentlistover URI. Because it starts from the application context rather than an Activity,
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    private void openPhotoViewer(int position, @NonNull QnaFeed feed) {
        RetailLog.log("mvp_feed_topic_pic_click", "feed话题图片点击", feed.getExpIds(), null);
        CommentListOverBean overBean = new CommentListOverBean();
        overBean.position = position;
        overBean.overUrls = Arrays.asList(feed.images);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_LIST_OVER", overBean);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        BNApplication.getInstance().startActivity(intent);
    }

    /**
     * Looks up each child view once at creation so binds can reuse them.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View headerView;
        CircleImageView avatarView;
        TextView nicknameView;
        TextView statusView;
        TextView titleView;
        TextView contentView;
        View imageContainer;
        View threeImageContainer;
        UniversalImageView leftImage;
        UniversalImageView middleImage;
        UniversalImageView rightImage;
        UniversalImageView singleImage;
        TextView tailTwoView;
        TextView tailOneView;

        View discussView; // go to discuss
        /**
         * Last title listener added by bindTopic, kept so the next bind can remove it; removing
         * one that has already fired and removed itself has no effect.
         */
        View.OnLayoutChangeListener titleLayoutListener;

        public TopicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headerView = itemView.findViewById(R.id.feed_header);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            statusView = itemView.findViewById(R.id.status);
            titleView = itemView.findViewById(R.id.topic_name);
            contentView = itemView.findViewById(R.id.topic_content);
            imageContainer = itemView.findViewById(R.id.community_feed_image_container);
            threeImageContainer = itemView.findViewById(R.id.three_image_container);
            leftImage = itemView.findViewById(R.id.image_left);
            middleImage = itemView.findViewById(R.id.image_middle);
            rightImage = itemView.findViewById(R.id.image_right);
            singleImage = itemView.findViewById(R.id.single_image);
            tailOneView = itemView.findViewById(R.id.tail_one);
            tailTwoView = itemView.findViewById(R.id.tail_two);
            discussView = itemView.findViewById(R.id.goto_discuss);
        }
    }


}
