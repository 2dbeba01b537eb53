/*
 * Lays out and fills a rounded promotion card shown as a RecyclerView row. The card has a left
 * column with a title, a divider, two tips and a button, and a right column with a banner above a
 * shadow strip. Once inflation finishes, the children are looked up, their sizes and margins are
 * rewritten from the screen width and DpUtils.uepx, and a rounded bitmap background is set.
 * bindData later gives the banner its items and stores the list link as the button's tag, which
 * onClick opens with an ACTION_VIEW intent.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.app.Environment;
import com.alvatix.R;

public class SpecialRootView extends RelativeLayout implements View.OnClickListener {

    private SpecialBannerRootView bannerView;
    private View bottomButton;
    private Context context;
    private boolean autoScroll = true;
    /**
     * Screen width in pixels, read once in init; layoutRoot sizes the card from it.
     */
    private int mScreenWidth;

    public SpecialRootView(Context context) {
        super(context);
        init(context,null);
    }

    public SpecialRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SpecialRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        this.context = context;
        mScreenWidth = Environment.screenWidth();
        if (attrs != null) {
            // Reads the first AutoScroll attribute and uses true when it is absent; recycle
            // returns the TypedArray once it has been read.
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.AutoScroll);
            autoScroll = a.getBoolean(0,true);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        // initViews must come first because layoutLeftPart reads bottomButton's layout params, and
        // both later steps look up children that exist only once inflation has finished.
        initViews();
        layoutViews();
        applyBackground();
        super.onFinishInflate();
    }

    /**
     * 初始化views
     */
    private void initViews(){
        bannerView = (SpecialBannerRootView) findViewById(R.id.native_community_home_special_banner_id);
        bottomButton =  findViewById(R.id.native_community_home_special_botton_id);
        bottomButton.setOnClickListener(this);
    }

    /**
     * 根布局及子view的信息设置
     */
    private void layoutViews() {
        layoutRoot();
        layoutLeftPart();
        layoutRightPart();
    }

    private void layoutRoot() {
        // The cast expects the card to carry RecyclerView layout params and fails under a parent
        // of another kind. The width of 0.936 plus two margins of 0.032 spans the whole screen: on
        // 1080 px that is 1010 wide with 34 on each side after truncation.
        RecyclerView.LayoutParams rootParams = (RecyclerView.LayoutParams) getLayoutParams();
        rootParams.width = (int) (mScreenWidth * 0.936);
        rootParams.leftMargin = (int)(mScreenWidth * 0.032);
        rootParams.rightMargin = (int)(mScreenWidth * 0.032);
        // A height of 322 equals the right column's 30 top margin plus its 264 height plus its 28
        // bottom margin.
        rootParams.height = DpUtils.uepx(322);
        rootParams.topMargin = DpUtils.uepx(24);
    }

    private void layoutLeftPart() {
        //left part
        LayoutParams leftParams = (LayoutParams) findViewById(R.id.native_community_home_special_left_part_id)
                .getLayoutParams();
        leftParams.width = DpUtils.uepx(136);
        leftParams.leftMargin = DpUtils.uepx(24);
        leftParams.topMargin = DpUtils.uepx(28);
        //title
        TextView title = (TextView) findViewById(R.id.native_community_home_special_title_id);
        // Text sizes use COMPLEX_UNIT_PX because uepx yields pixel values, the same values
        // assigned to widths and margins.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,DpUtils.uepx(34));
        //divider
        LinearLayout.LayoutParams dividerParams = (android.widget.LinearLayout.LayoutParams) findViewById(
                R.id.native_community_home_special_divider_id).getLayoutParams();
        dividerParams.width = DpUtils.uepx(24);
        dividerParams.leftMargin = DpUtils.uepx(8);
        dividerParams.height = DpUtils.uepx(4);
        dividerParams.topMargin = DpUtils.uepx(8);
        //tips
        TextView tip1 = (TextView) findViewById(R.id.native_community_home_special_tip_1_id);
        LinearLayout.LayoutParams tip1Params = (android.widget.LinearLayout.LayoutParams) tip1.getLayoutParams();
        tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX,DpUtils.uepx(28));
        tip1Params.topMargin = DpUtils.uepx(60);
        TextView tip2 = (TextView) findViewById(R.id.native_community_home_special_tip_2_id);
        LinearLayout.LayoutParams tip2Params = (android.widget.LinearLayout.LayoutParams) tip2.getLayoutParams();
        tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX,DpUtils.uepx(28));
        tip2Params.topMargin = DpUtils.uepx(8);
        //button
        LinearLayout.LayoutParams buttonParams = (android.widget.LinearLayout.LayoutParams) bottomButton.getLayoutParams();
        buttonParams.height = DpUtils.uepx(42);
        buttonParams.topMargin = DpUtils.uepx(34);
        //button text
        TextView buttonText = (TextView) findViewById(R.id.native_community_home_special_botton_text_id);
        // The text and the icon sit in a RelativeLayout inside the button; the text's left margin
        // of 23 matches the icon's right margin of 23.
        RelativeLayout.LayoutParams buttonTextParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DpUtils.uepx(28));
        buttonTextParams.leftMargin = DpUtils.uepx(23);
        buttonTextParams.rightMargin = DpUtils.uepx(4);
        //button icon
        ImageView buttonIcon = (ImageView) findViewById(R.id.native_community_home_special_botton_icon_id);
        RelativeLayout.LayoutParams buttonIconParams = (RelativeLayout.LayoutParams) buttonIcon.getLayoutParams();
        buttonIconParams.width = DpUtils.uepx(12);
        buttonIconParams.rightMargin = DpUtils.uepx(23);
        buttonIconParams.height = DpUtils.uepx(20);
    }

    private void layoutRightPart() {
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) findViewById(
                R.id.native_community_home_special_right_part_id).getLayoutParams();
        // A column 480 by 264, whose height is filled exactly by the 254 banner plus the 10 shadow
        // strip.
        rightParams.width = DpUtils.uepx(480);
        rightParams.rightMargin = DpUtils.uepx(24);
        rightParams.height = DpUtils.uepx(264);
        rightParams.topMargin = DpUtils.uepx(30);
        rightParams.bottomMargin = DpUtils.uepx(28);

        LinearLayout.LayoutParams bannerParams = (android.widget.LinearLayout.LayoutParams) findViewById(
        		R.id.native_community_home_special_banner_id).getLayoutParams();
        bannerParams.width = DpUtils.uepx(480);
        bannerParams.height = DpUtils.uepx(254);

        LinearLayout.LayoutParams shaderParams 
		= (android.widget.LinearLayout.LayoutParams) findViewById(
				R.id.native_community_home_special_banner_shader_id).getLayoutParams();
        shaderParams.width = DpUtils.uepx(454);
        // A width of 454 with a left margin of 13 leaves 13 on each side of the 480 banner width.
        shaderParams.leftMargin = DpUtils.uepx(13);
        shaderParams.height = DpUtils.uepx(10);
    	
    }

    private void applyBackground() {
        Resources resources = getResources();
        // Decodes the background bitmap and rounds its corners by a dimension resource;
        // anti-aliasing smooths the curved edges.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, 
        		BitmapFactory.decodeResource(resources, R.drawable.native_community_home_special_bg));
        drawable.setAntiAlias(true);
        drawable.setCornerRadius(resources.getDimension(R.dimen.native_community_home_special_bg_radius));
        setBackground(drawable);
   
    }

    @Override
    public void onClick(View v) {
        // Only bottomButton has this listener, so v is not checked; the tag is the schema stored
        // by bindData and is null before that call.
        String url = (String) bottomButton.getTag();
        // The cast needs the view to have been created with an Activity context; the launch is
        // skipped when url is null or checkActivity rejects the activity.
        Activity context = (Activity) this.context;
        if (url != null && UiUtil.checkActivity(context)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void bindData(SpecialNetBean netBean) {
        // bannerView and bottomButton are assigned in onFinishInflate, so this must run after
        // inflation, and netBean must be non-null.
        bannerView.setBanners(netBean.specialList);
        bottomButton.setTag(netBean.listSchema);
    }

}
