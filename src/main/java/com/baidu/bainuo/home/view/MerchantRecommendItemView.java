/*
 * Shows one merchant recommendation card: a thumbnail with a reason text over it, then the
 * merchant name, its first sub-category and its score. setSize stores the item width and applies
 * it to the image, the reason text and the bottom bar. bindData uses that stored width both as the
 * thumbnail request size and for shortening the name, so setSize needs to be called before
 * bindData, or the width is 0.
 */
package com.baidu.bainuo.home.view;

import android.content.Context;
import com.baidu.cyvoto.home.view.CorpNetworkThumbView;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.bainuo.home.model.MerchantRecommend;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

/**
 * 首页 商户推荐 单项样式
 * 
 */
public class MerchantRecommendItemView extends LinearLayout {

    private CorpNetworkThumbView thumbImage;

    private TextView scoreText;

    private TextView nameText;

    private TextView reasonText;

    private TextView categoryText;

    private LinearLayout bottomBar;

    /**
     * Width in pixels from setSize; 0 until setSize is called.
     */
    private int itemWidth;
    /**
     * Read from a dimension resource once, in initViews.
     */
    private int thumbHeight;

    public MerchantRecommendItemView(Context context) {
        super(context);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public MerchantRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }


    private void initViews() {
        View.inflate(getContext(), getInflateLayout(), this);
        thumbImage = (CorpNetworkThumbView)findViewById(R.id.thumb_image);
        reasonText = (TextView)findViewById(R.id.reason_text);
        nameText = (TextView)findViewById(R.id.name_text);
        categoryText = (TextView)findViewById(R.id.category_text);
        scoreText = (TextView)findViewById(R.id.score_text);
        bottomBar = (LinearLayout)findViewById(R.id.merchant_bottom_bar);
        thumbHeight = getResources().getDimensionPixelSize(R.dimen.home_merchant_recommend_item_height);
    }

    /**
     * 填充数据
     */
    public void bindData(MerchantRecommend merchantRecommend) {
        // merchantRecommend must be non-null; its fields are read without a check.
        thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

        thumbImage.setThumbSize(itemWidth, thumbHeight);

        thumbImage.setImage(merchantRecommend.mid_image);

        // A reason longer than 10 characters keeps its first 9 characters plus "...".
        reasonText.setText(ellipsizeText(merchantRecommend.recom_reason, 10, ""));

        nameText.setText(ellipsizeToWidth(nameText, merchantRecommend.poiname));
        if (merchantRecommend.sub_cat_list != null && merchantRecommend.sub_cat_list.length > 0) {
            // A category longer than 5 characters keeps its first 5 plus "..."; one of exactly 5
            // characters is left whole.
            categoryText.setText(ellipsizeText(merchantRecommend.sub_cat_list[0], 4, "/"));
        } else {
            categoryText.setText("");
        }
        // A unit character is appended to the score, and only the first character is enlarged:
        // e.g. 4.5 gives "4.5分" with just "4" larger.
        scoreText.setText(buildScoreText(merchantRecommend.poi_avg_score + "分"));
    }


    /**
     * 设置itemview宽度
     */
    public void setSize(int width) {
        this.itemWidth=width;
        setThumbImgSize(itemWidth);
        setReasonBarSize(itemWidth);
        setPoiBottomBarSize(itemWidth);
    }
    
    /**
     * 设置thumbImage宽度，高度填满父布局
     */
    public void setThumbImgSize(int width) {
        // FrameLayout params, so this expects the thumbnail's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        thumbImage.setLayoutParams(params);
    }
    
    /**
     * 设置 理由textview 宽度
     */
    public void setReasonBarSize(int width) {
        // Pinned to the bottom of the FrameLayout so the reason text sits over the lower edge of
        // the thumbnail.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        reasonText.setLayoutParams(params);
    }
    
    /**
     * 设置 底部bar  宽
     */
    public void setPoiBottomBarSize(int width) {
        // LinearLayout params, so this expects the bottom bar's parent to be a LinearLayout.
        LayoutParams params = new LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomBar.setLayoutParams(params);
    }
    
    /**
     * 组装得分文案 
     * "8"分  8要大一点
     */
    private SpannableStringBuilder buildScoreText(String scoreStr) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(scoreStr);
        spannableText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
                R.dimen.home_merchant_recommend_score_text_size_high)), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableText;
    }
    
    /**
     * 文本长度超过maxLen时做省略处理
     * @param split  为空时截到maxLen-1位，否则截到maxLen+1位
     */
    private String ellipsizeText(String text , int maxLen , String split) {
        // Null or empty text is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text;
        // With maxLen 4: "abcdef" and an empty split give "abc..."; with a split, "abcde" stays
        // whole and "abcdef" gives "abcde...".
        if (text.length() > maxLen) {
            if (TextUtils.isEmpty(split)) { // 对于...的处理是截一个字符直接添加省略号
                result = result.substring(0, maxLen-1);
                result += "...";
            } else { // 截到maxLen+1位停止
                if (text.length() > maxLen + 1) {
                    result = result.substring(0,maxLen + 1);
                    result += "...";
                }
            }
        }
        return result;
    }

    private String ellipsizeToWidth(TextView textView, String text) {
        // Measures the whole string with the view's paint; text must be non-null. If it is wider
        // than itemWidth, exactly one character is removed before "..." is added, however much
        // wider it is.
        Paint paint = textView.getPaint();
        float ellipsizeWidth = paint.measureText(text);
        String result = text;
        if (itemWidth < ellipsizeWidth) {
            result = text.substring(0, text.length()-1);
            result += "...";
        }
        return result;
    }

    /**
     * Overridable so a subclass can supply a layout that keeps the same ids.
     */
    protected int getInflateLayout() {
        return R.layout.home_merchant_recommend_item_view;
    }
    
}
