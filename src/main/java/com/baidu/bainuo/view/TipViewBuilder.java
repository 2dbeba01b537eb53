/*
 * Inflates the shared page_tip layout into placeholder views for loading, empty, error and custom
 * states. Each public builder picks an image, texts and a button label and hands them to
 * buildTipView, which fills or hides each part. Some builders then wire the button to a
 * TipsViewEventHandler. Context and the optional parent are held weakly, so any builder returns
 * null once they have been collected. Loading views start an AnimationDrawable that releaseTipView
 * stops again.
 */
package com.baidu.bainuo.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bainuo.R;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

import java.lang.ref.WeakReference;

public class TipViewBuilder {
    /**
     * Weak, so a builder kept after its screen closes does not hold the Context; a null from get()
     * makes the builders return null.
     */
    private WeakReference<Context> contextRef;
    /**
     * Null when built without a parent; inflation then gets no parent for layout params.
     */
    private WeakReference<ViewGroup> parentRef;

    public interface TipsViewEventHandler {
        void handleTipViewEvent(TipsViewContainer.TipViewType type);
    }

    /**
     * Plain data holder for buildCustomTipView and buildEmptyForMessage; bgcolorId defaults to -1,
     * which buildTipView treats as no background color.
     */
    public static class TipViewParam {
        public String title;
        public String subTitle;
        public String btnText;
        public Drawable drawable;
        public int bgcolorId;
        public TipsViewEventHandler eventHandler;

        public TipViewParam(String title) {
            this.title = title;
            this.bgcolorId = -1;
        }
    }

    public TipViewBuilder(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public TipViewBuilder(Context context, ViewGroup viewGroup) {
        contextRef = new WeakReference<Context>(context);
        parentRef = new WeakReference<ViewGroup>(viewGroup);
    }


    /**
     * Only LOADING views are touched: if the image still holds an AnimationDrawable, the animation
     * buildLoading started is stopped; other types need no cleanup here.
     */
    public void releaseTipView(View view, TipsViewContainer.TipViewType type) {
        if (type == TipsViewContainer.TipViewType.LOADING) {
            ImageView imageView = (ImageView) view.findViewById(R.id.page_tip_img);
            if (AnimationDrawable.class.isInstance(imageView.getDrawable())) {
                AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
                drawable.stop();
            }
        }

    }


    /**
     * Empty-list view with a title and subtitle but no button; returns null once the Context is
     * gone.
     */
    public View buildEmptyForList() {
        Context context = contextRef.get();
        if (context != null) {
            return buildTipView(context, context.getResources().getDrawable(com.alvatix.R.drawable.tip_empty),
                    context.getResources().getString(com.alvatix.R.string.tip_empty_list),
                    context.getResources().getString(com.alvatix.R.string.tip_empty_list_sub), null, -1);
        } else {
            return null;
        }
    }

    /**
     * Same as buildEmptyForList but without a subtitle.
     */
    public View buildEmptyForDetail() {
        Context context = contextRef.get();
        if (context != null) {
            return buildTipView(context, context.getResources().getDrawable(com.alvatix.R.drawable.tip_empty),
                    context.getResources().getString(com.alvatix.R.string.tip_empty_detail), null,
                    null, -1);
        } else {
            return null;
        }
    }

    /**
     * Loads R.anim.tip_loading as a drawable and casts it to AnimationDrawable, so that resource
     * must be an animation list; the animation starts right away and runs until releaseTipView
     * stops it.
     */
    public View buildLoading(String url) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        View view = buildTipView(context, context.getResources().getDrawable(R.anim.tip_loading),
                context.getResources().getString(com.alvatix.R.string.tip_loading),
                null,
                null, -1);
        if (view == null) {
            return null;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.page_tip_img);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        return view;
    }

    public View buildServerError(String errString, final TipsViewEventHandler event) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // A null or empty message falls back to the tip_sys_error string.
        if (TextUtils.isEmpty(errString)) {
            errString = context.getResources().getString(com.alvatix.R.string.tip_sys_error);
        }

        View view = buildTipView(context, context.getResources().getDrawable(com.alvatix.R.drawable.tip_error),
                errString, null,
                context.getResources().getString(com.alvatix.R.string.tip_error_retry), -1);
        if (view == null) {
            return null;
        }
        // buildTipView made the retry button visible because a label was set. A null handler hides
        // it again; otherwise clicks report NET_ERROR to the handler.
        View eventView = view.findViewById(com.alvatix.R.id.page_tip_eventview);
        if (event == null) {
            eventView.setVisibility(View.INVISIBLE);
        } else {
            eventView.setVisibility(View.VISIBLE);
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.handleTipViewEvent(TipsViewContainer.TipViewType.NET_ERROR);
                }
            });
        }

        return view;
    }


    /**
     * Same flow as buildServerError, with the network-error image and fallback text.
     */
    public View buildNetError(String errString, final TipsViewEventHandler event) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(errString)) {
            errString = context.getResources().getString(com.alvatix.R.string.tip_net_error);
        }

        View view = buildTipView(context, context.getResources().getDrawable(com.alvatix.R.drawable.tip_net_error),
                errString, null, context.getResources().getString(com.alvatix.R.string.tip_error_retry), -1);
        if (view == null) {
            return null;
        }
        View eventView = view.findViewById(com.alvatix.R.id.page_tip_eventview);
        if (event == null) {
            eventView.setVisibility(View.INVISIBLE);
        } else {
            eventView.setVisibility(View.VISIBLE);
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.handleTipViewEvent(TipsViewContainer.TipViewType.NET_ERROR);
                }
            });
        }

        return view;
    }

    /**
     * Uses only params.title and the drawable, falling back to tip_nomsg; the subtitle, button and
     * background color in params are ignored here.
     */
    public View buildEmptyForMessage(TipViewParam params) {
        Context context = contextRef.get();
        if (context != null) {
            if (params.drawable != null) {
                return buildTipView(context, params.drawable, params.title, null, null, -1);
            } else {
                return buildTipView(context, context.getResources().getDrawable(com.alvatix.R.drawable.tip_nomsg),
                        params.title, null, null, -1);
            }
        } else {
            return null;
        }

    }

    public View buildCustomTipView(final TipViewParam param) {
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Every TipViewParam field is passed through, so a null drawable or empty text hides that
        // part.
        View tipViewVG = buildTipView(context, param.drawable, param.title, param.subTitle, param.btnText,
                param.bgcolorId);
        if (tipViewVG == null) {
            return null;
        }
        View eventView = tipViewVG.findViewById(com.alvatix.R.id.page_tip_eventview);

        // This overrides buildTipView's label-based choice: without a handler the button is hidden
        // even when btnText is set.
        if (param.eventHandler == null) {
            eventView.setVisibility(View.INVISIBLE);
        } else {
            eventView.setVisibility(View.VISIBLE);
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The param object is captured, so changing param.eventHandler later changes
                    // which handler receives clicks.
                    param.eventHandler.handleTipViewEvent(TipsViewContainer.TipViewType.CUSTOM);
                }
            });
        }


        return tipViewVG;
    }

    private View buildTipView(Context context, Drawable drawable, String title, String subTitle, String btnText, int
            bgcolorId) {
        // With a parent reference, a collected parent aborts the build; without one, inflation
        // proceeds with a null parent.
        ViewGroup parentVG = null;
        if (parentRef != null) {
            parentVG = parentRef.get();
            if (parentVG == null) {
                return null;
            }
        }

        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view itself.
        View viewGroup = LayoutInflater.from(context).inflate(com.alvatix.R.layout.page_tip, parentVG, false);

        ImageView tipsImgView = (ImageView) viewGroup.findViewById(R.id.page_tip_img);
        TextView tipTextView = (TextView) viewGroup.findViewById(R.id.page_tip_text);
        TextView tipTextSubView = (TextView) viewGroup.findViewById(com.alvatix.R.id.page_tip_sub_text);
        Button tipReloadView = (Button) viewGroup.findViewById(com.alvatix.R.id.page_tip_eventview);

        // Clears any background image from the layout so that only the supplied drawable shows.
        tipsImgView.setBackgroundDrawable(null);


        // Missing parts become INVISIBLE rather than GONE, so they keep their space and the other
        // parts do not shift.
        if (drawable == null) {
            tipsImgView.setVisibility(View.INVISIBLE);
        } else {
            tipsImgView.setVisibility(View.VISIBLE);
            tipsImgView.setImageDrawable(drawable);
        }

        if (TextUtils.isEmpty(title)) {
            tipTextView.setVisibility(View.INVISIBLE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(title);
        }

        if (TextUtils.isEmpty(subTitle)) {
            tipTextSubView.setVisibility(View.INVISIBLE);
        } else {
            tipTextSubView.setVisibility(View.VISIBLE);
            tipTextSubView.setText(subTitle);
        }
        if (TextUtils.isEmpty(btnText)) {
            tipReloadView.setVisibility(View.INVISIBLE);
        } else {
            tipReloadView.setVisibility(View.VISIBLE);
            tipReloadView.setText(btnText);
        }

        // Only positive ids are applied; the -1 default and 0 leave the layout's own background.
        if (bgcolorId > 0) {
            viewGroup.setBackgroundColor(context.getResources().getColor(bgcolorId));
        }

        // Clickable, so taps on the tip's empty area are consumed by it instead of reaching views
        // underneath.
        viewGroup.setClickable(true);

        return viewGroup;
    }


}
