/*
 * Binds FeedItemInfo items into RecyclerView rows inflated from community_feed_q_and_a.
 * onCreateViewHolder builds a QnaViewHolder that caches the row's child views, and
 * onBindViewHolder casts the item and passes it to bindQnaItem. bindQnaItem uses parentId to
 * choose the layout: "0" means a question, and any other value means an answer. From that it picks
 * which image block and text block to show, and wires click handlers that log a RetailLog event
 * and redirect through a schema. It also installs one-shot layout listeners that shorten long
 * question or answer text. Holders are recycled, so each bind removes the layout listeners stored
 * on the holder by the previous bind before adding new ones. Image taps go through
 * openImageViewer.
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
import android.widget.LinearLayout;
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

/**
 * {@link FeedItemInfo} viewBinder
 */

public class QnaFeedViewBinder extends ItemViewBinder {

    /**
     * The casts need the holder to come from createQnaViewHolder and the item to be a
     * FeedItemInfo; anything else throws ClassCastException.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindQnaItem((QnaViewHolder) holder, (FeedItemInfo) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        return createQnaViewHolder(inflater, parent);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches rows itself; being
     * protected lets a subclass supply its own holder.
     */
    @NonNull
    protected QnaViewHolder createQnaViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new QnaViewHolder(inflater.inflate(R.layout.community_feed_q_and_a, parent, false));
    }

    protected void bindQnaItem(@NonNull final QnaViewHolder holder, @NonNull final FeedItemInfo qnaFeed) {
        // Runs on every bind, so a row scrolled off and back onto the screen logs the show event
        // again.
        RetailLog.log("mvp_feed_qna_show", "feed问答展示", qnaFeed.getExpIds(), null);
        // 点击跳转到问答详情页面
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.redirect(BNApplication.getInstance(), qnaFeed.getSchema());
                // A row tap redirects first and then logs a question click or an answer click,
                // depending on whether parentId is "0".
                if ("0".equals(qnaFeed.getParentId())) {
                    RetailLog.log("mvp_feed_qna_q_click", "feed问答问题点击", qnaFeed.getExpIds(), null);
                } else {
                    RetailLog.log("mvp_feed_qna_a_click", "feed问答答案点击", qnaFeed.getExpIds(), null);
                }
            }
        });
        // 用户信息
        if(!TextUtils.isEmpty(qnaFeed.getAuthorSchema())){ // 用户点击跳schema
            // The header becomes tappable only when an author schema exists.
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    RetailLog.log("mvp_feed_qna_avatar_click", "feed问答头像昵称点击", qnaFeed.getExpIds(), null);
                    UiUtil.redirect(BNApplication.getInstance(),qnaFeed.getAuthorSchema());
                }
            });
        } else {
            // Needed for recycled holders that may still carry an earlier item's header listener.
            // Passing null to setOnClickListener does not undo the clickable state that the
            // earlier listener set, so it is cleared explicitly.
            holder.headerView.setOnClickListener(null);
            holder.headerView.setClickable(false);
        }
        holder.avatarView.setImage(qnaFeed.getAvatar());
        holder.nicknameView.setText(qnaFeed.getNickName());
        // The auth mark is hidden for every item.
        holder.authMarkView.setVisibility(View.GONE);
        holder.statusView.setText(qnaFeed.getStatus());


        // 问题部分图片
        if (qnaFeed.getImages() != null && qnaFeed.getImages().length != 0 && "0".equals(qnaFeed.getParentId())) { // parentId为0才显示问题图片
            // Question images appear only in question rows (parentId "0") that have at least one
            // image; answer rows hide this whole block.
            holder.questionImagesContainer.setVisibility(View.VISIBLE);
            // With three or more images, the grid shows the first three, but the viewer always
            // receives the whole array. For example, with five images, tapping the middle one
            // opens the viewer at index 1 with all five URLs.
            if (qnaFeed.getImages().length >= 3) {
                holder.threeImagesContainer.setVisibility(View.VISIBLE);
                holder.questionSingleImage.setVisibility(View.GONE);
                holder.questionImageLeft.load(qnaFeed.getImages()[0]);
                holder.questionImageMiddle.load(qnaFeed.getImages()[1]);
                holder.questionImageRight.load(qnaFeed.getImages()[2]);
                holder.questionImageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(0, qnaFeed.getImages(), qnaFeed.getExpIds());
                    }
                });
                holder.questionImageMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(1, qnaFeed.getImages(), qnaFeed.getExpIds());
                    }
                });
                holder.questionImageRight.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(2, qnaFeed.getImages(), qnaFeed.getExpIds());
                    }
                });
            } else {
                // With one or two images, only images[0] is loaded. With two, tapping it opens the
                // viewer at index 0 with both URLs, so the second can still be swiped to.
                holder.threeImagesContainer.setVisibility(View.GONE);
                holder.questionSingleImage.setVisibility(View.VISIBLE);
                holder.questionSingleImage.load(qnaFeed.getImages()[0]);
                holder.questionSingleImage.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(0, qnaFeed.getImages(), qnaFeed.getExpIds());
                    }
                });
            }
        } else {
            holder.questionImagesContainer.setVisibility(View.GONE);
        }

        // 答案部分图片
        if (qnaFeed.getSubjectImages() != null && qnaFeed.getSubjectImages().length != 0 &&
                !"0".equals(qnaFeed.getParentId())) { // parentId非0才显示答案图片
            // Answer images come from getSubjectImages and appear only in answer rows (parentId
            // not "0"), using the same rule of a three-image grid or else a single image.
            if (qnaFeed.getSubjectImages().length >= 3) {
                holder.answerThreeImagesContainer.setVisibility(View.VISIBLE);
                holder.answerSingleImage.setVisibility(View.GONE);
                holder.answerImageLeft.load(qnaFeed.getSubjectImages()[0]);
                holder.answerImageMiddle.load(qnaFeed.getSubjectImages()[1]);
                holder.answerImageRight.load(qnaFeed.getSubjectImages()[2]);
                holder.answerImageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(0, qnaFeed.getSubjectImages(), qnaFeed.getExpIds());
                    }
                });
                holder.answerImageMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(1, qnaFeed.getSubjectImages(), qnaFeed.getExpIds());
                    }
                });
                holder.answerImageRight.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(2, qnaFeed.getSubjectImages(), qnaFeed.getExpIds());
                    }
                });
                // The cast requires answerContainer to sit inside a LinearLayout. The grid case
                // uses a 15dp bottom margin and the single-image case uses 3dp.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.answerContainer.getLayoutParams();
                lp.bottomMargin = UiUtil.dip2px(BNApplication.getInstance(), 15.0F);
                holder.answerContainer.setLayoutParams(lp);
            } else {
                holder.answerThreeImagesContainer.setVisibility(View.GONE);
                holder.answerSingleImage.setVisibility(View.VISIBLE);
                holder.answerSingleImage.load(qnaFeed.getSubjectImages()[0]);
                holder.answerSingleImage.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        openImageViewer(0, qnaFeed.getSubjectImages(), qnaFeed.getExpIds());
                    }
                });
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.answerContainer.getLayoutParams();
                lp.bottomMargin = UiUtil.dip2px(BNApplication.getInstance(), 3.0F);
                holder.answerContainer.setLayoutParams(lp);
            }
        } else {
            // Hides both answer image views. The margin on answerContainer is left as it is.
            holder.answerThreeImagesContainer.setVisibility(View.GONE);
            holder.answerSingleImage.setVisibility(View.GONE);
        }

        // 问题文字
        if (holder.questionLayoutListener != null) {
            // Detaches a listener left over from the item this holder showed before, so it cannot
            // shorten this item's text or write into the wrong FeedItemInfo.
            holder.questionContent.removeOnLayoutChangeListener(holder.questionLayoutListener);
            holder.questionLayoutListener = null;
        }
        // This may already be the shortened text that an earlier layout pass stored with
        // setQuestion.
        String questionText = qnaFeed.getQuestion();
        if (!TextUtils.isEmpty(questionText)) {
            SpannableString spannableString = new SpannableString(questionText);
            // The span indents only the first line by 22dp and leaves the rest at 0; it covers the
            // whole string.
            spannableString.setSpan(new LeadingMarginSpan.Standard(UiUtil.dip2px(BNApplication.getInstance(), 22.0F), 0),
                    0, questionText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.questionContent.setText(spannableString);
            holder.questionContent.setOnClickListener(new View.OnClickListener() {
                // Logs a question click even in answer rows. A question row goes to its own
                // schema, and an answer row goes to the parent question's schema.
                @Override public void onClick(View v) {
                    RetailLog.log("mvp_feed_qna_q_click", "feed问答问题点击", qnaFeed.getExpIds(), null);
                    if ("0".equals(qnaFeed.getParentId())) { // parentId为0即问题本身
                        UiUtil.redirect(BNApplication.getInstance(), qnaFeed.getSchema());
                    } else {
                        // 答案去父问题schema
                        UiUtil.redirect(BNApplication.getInstance(), qnaFeed.getParentSchema());
                    }

                }
            });
            // isAnonymous acts as a done flag. Once truncation has run for this item, later binds
            // show the stored text without measuring it again.
            if (!qnaFeed.isAnonymous) {
                holder.questionLayoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The flag is set and the listener removed before setText, because setText
                        // causes another layout that would otherwise run this code again.
                        qnaFeed.isAnonymous = true;
                        holder.questionContent.removeOnLayoutChangeListener(this);
                        // Keeps at most two lines. getLineEnd(1) is the offset just past the
                        // second line; one more character is dropped and "..." is added. For
                        // example, if line two ends at offset 40, the result is characters 0 to 38
                        // plus "...". The shortened text is saved with setQuestion so rebinds
                        // reuse it.
                        if (holder.questionContent.getLineCount() > 2) {
                            int end = holder.questionContent.getLayout().getLineEnd(1);
                            String text = holder.questionContent.getText().subSequence(0, end - 1) + "...";
                            qnaFeed.setQuestion(text);
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(new LeadingMarginSpan.Standard(
                                            UiUtil.dip2px(BNApplication.getInstance(), 22.0F), 0),
                                    0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.questionContent.setText(spannableString);
                        }
                    }
                };
                holder.questionContent.addOnLayoutChangeListener(holder.questionLayoutListener);
            }
        } else {
            // With no question text, the view is blanked and made non-clickable so a recycled
            // holder keeps no stale text or tap target.
            holder.questionContent.setText("");
            holder.questionContent.setOnClickListener(null);
            holder.questionContent.setClickable(false);
        }

        // 答案文字
        if (holder.answerLayoutListener != null) {
            // Same cleanup as for the question listener, applied to the answer text view.
            holder.answerContent.removeOnLayoutChangeListener(holder.answerLayoutListener);
            holder.answerLayoutListener = null;
        }
        String answerText = qnaFeed.getAnswer();
        // Any parentId other than "0" shows the answer block with the same 22dp first-line indent.
        if (!"0".equals(qnaFeed.getParentId())) { // parentId 非0 有答案
            holder.answerContainer.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(answerText);
            spannableString.setSpan(new LeadingMarginSpan.Standard(UiUtil.dip2px(BNApplication.getInstance(), 22.0F), 0),
                    0, answerText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.answerContent.setText(spannableString);
            // An answer tap logs the answer event and always opens this item's own schema.
            holder.answerContent.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    RetailLog.log("mvp_feed_qna_a_click", "feed问答答案点击", qnaFeed.getExpIds(), null);
                    UiUtil.redirect(BNApplication.getInstance(), qnaFeed.getSchema());
                }
            });
            // isHidden is the answer's done flag, playing the same role that isAnonymous plays for
            // the question.
            if (!qnaFeed.isHidden) {
                holder.answerLayoutListener =
                        new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // 只处理一次, 移除监听
                                holder.answerContent.removeOnLayoutChangeListener(this);
                                qnaFeed.isHidden = true;
                                // Keeps at most three lines. getLineEnd(2) is the offset past the
                                // third line; for example, an offset of 90 gives characters 0 to
                                // 88 plus "...". The result is stored with setAnswer.
                                if (holder.answerContent.getLineCount() > 3) {
                                    // 获取到某行最后一个字符的offset
                                    int end = holder.answerContent.getLayout().getLineEnd(2);
                                    String text = holder.answerContent.getText().subSequence(0, end - 1) + "...";
                                    qnaFeed.setAnswer(text);
                                    SpannableString spannableString = new SpannableString(text);
                                    spannableString.setSpan(new LeadingMarginSpan.Standard(
                                                    UiUtil.dip2px(BNApplication.getInstance(), 22.0F), 0),
                                            0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    holder.answerContent.setText(spannableString);
                                }
                            }
                        };
                holder.answerContent.addOnLayoutChangeListener(holder.answerLayoutListener);
            }

        } else {
            holder.answerContainer.setVisibility(View.GONE);
        }


        // tail
        if (TextUtils.isEmpty(qnaFeed.getExtraText())) {
            // Without extra text, tailOne shows only the comment count taken from getExtraTitle
            // and tailTwo is hidden. Otherwise tailOne shows the like count and tailTwo the
            // comment count; for example, extraText "12" and extraTitle "5" give "12赞" and "5评论".
            holder.tailOne.setText(String.format("%s评论", qnaFeed.getExtraTitle()));
            holder.tailTwo.setVisibility(View.GONE);
        } else {
            holder.tailOne.setText(String.format("%s赞", qnaFeed.getExtraText()));
            holder.tailTwo.setText(String.format("%s评论", qnaFeed.getExtraTitle()));
            holder.tailTwo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Logs the picture click, then wraps the tapped index and every URL in a CommentListOverBean.
     * The bean is passed in a Bundle under "TAG_LIST_OVER" to an ACTION_VIEW intent for the
     * comment-list-over URI.
     */
    private void openImageViewer(int idx, String[] url, String expIds) {
        RetailLog.log("mvp_feed_qna_pic_click","feed问答图片点击",expIds,null);
        CommentListOverBean bean = new CommentListOverBean();
        bean.position = idx; // 查看的图片索引
        // Arrays.asList returns a fixed-size list backed by the array, not a copy.
        bean.overUrls = Arrays.asList(url); // 图片URL列表
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_LIST_OVER", bean);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        BNApplication.getInstance().startActivity(intent);
    }

    /**
     * Looks up every child view once at creation so binds avoid repeated findViewById calls. It
     * also keeps the layout listeners that are pending for the current item.
     */
    static class QnaViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View headerView;
        CircleImageView avatarView;
        TextView nicknameView;
        View authMarkView;
        TextView statusView;

        View questionImagesContainer;
        View threeImagesContainer;
        UniversalImageView questionImageLeft;
        UniversalImageView questionImageMiddle;
        UniversalImageView questionImageRight;
        UniversalImageView questionSingleImage;
        TextView questionContent;

        View answerContainer;
        View answerThreeImagesContainer;
        UniversalImageView answerImageLeft;
        UniversalImageView answerImageMiddle;
        UniversalImageView answerImageRight;
        UniversalImageView answerSingleImage;
        TextView answerContent;

        TextView tailOne;
        TextView tailTwo;
        /**
         * Both listener fields are null when nothing is pending. bindQnaItem removes and clears
         * them at the start of each bind, before it may install new ones.
         */
        View.OnLayoutChangeListener questionLayoutListener;
        View.OnLayoutChangeListener answerLayoutListener;

        public QnaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            headerView = itemView.findViewById(R.id.feed_header);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            authMarkView = itemView.findViewById(R.id.auth_mark);
            statusView = (TextView) itemView.findViewById(R.id.status);

            questionImagesContainer = itemView.findViewById(R.id.question_multi_image_container);
            // The grid views are looked up inside the question container because the answer grid
            // reuses the ids image_left, image_middle and image_right; scoping the lookup picks
            // the question's copies.
            threeImagesContainer = questionImagesContainer.findViewById(R.id.three_image_container);
            questionImageLeft = (UniversalImageView) questionImagesContainer.findViewById(R.id.image_left);
            questionImageMiddle = (UniversalImageView) questionImagesContainer.findViewById(R.id.image_middle);
            questionImageRight = (UniversalImageView) questionImagesContainer.findViewById(R.id.image_right);
            questionSingleImage = (UniversalImageView) questionImagesContainer.findViewById(R.id.single_image);
            questionContent = (TextView) itemView.findViewById(R.id.question_content);

            answerContainer = itemView.findViewById(R.id.answer_container);
            answerThreeImagesContainer = itemView.findViewById(R.id.answer_three_image_container);
            // Scoped to the answer grid container for the same reason, so these fields get the
            // answer's copies of the shared ids.
            answerImageLeft = (UniversalImageView) answerThreeImagesContainer.findViewById(R.id.image_left);
            answerImageMiddle = (UniversalImageView) answerThreeImagesContainer.findViewById(R.id.image_middle);
            answerImageRight = (UniversalImageView) answerThreeImagesContainer.findViewById(R.id.image_right);
            answerSingleImage = (UniversalImageView) itemView.findViewById(R.id.answer_single_image);
            answerContent = (TextView) itemView.findViewById(R.id.answer_content);

            tailOne = (TextView) itemView.findViewById(R.id.tail_one);
            tailTwo = (TextView) itemView.findViewById(R.id.tail_two);
        }
    }
}
