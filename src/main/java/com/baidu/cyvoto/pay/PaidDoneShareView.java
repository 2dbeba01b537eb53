/*
 * Drives a share prompt panel shown after payment. bindData fills in the money amount and picks
 * either the default text or a highlighted text. A click on the blank area, the close button or
 * the share button hides the panel and reports the choice through ShareClickListener. show and
 * hide only toggle visibility.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class PaidDoneShareView implements View.OnClickListener {
    /**
     * Root of the panel, looked up once by id in the given root view.
     */
    private View shareView;

    public PaidDoneShareView(View rootView, ShareClickListener listener) {
        shareView = rootView.findViewById(R.id.paydone_bnlian_pop);
        this.listener = listener;

    }

    public void bindData(Activity activity, final PaidDoneOrderPageBeanData.BNLianShareInfo shareInfo,
            PaidDoneOrderPageBeanData.BNLianShareWhite bnLianShareWhite) {
        // Nothing is bound, not even click listeners, when shareInfo is null or the activity fails
        // UiUtil.checkActivity.
        if (shareInfo == null) {
            return;
        }
        if (!UiUtil.checkActivity(activity)) {
            return;
        }
        shareView.findViewById(R.id.paydone_bnlian_blank).setOnClickListener(this);
        ((ImageView) shareView.findViewById(R.id.paydone_bnlian_share_close)).setOnClickListener(this);
        shareView.findViewById(R.id.paydone_bnlian_share_button).setOnClickListener(this);

        ((TextView) shareView.findViewById(R.id.paydone_bnlian_share_money)).setText(ValueUtil.parseMoney(ValueUtil.string2Integer(shareInfo.maxMoney, 0)));

        TextView bnLianDefault = (TextView) shareView.findViewById(R.id.paydone_bnlian_text);
        TextView bnLianExt = (TextView) shareView.findViewById(R.id.paydone_bnlian_text_ext);
        // The extended text replaces the default only when isShow is exactly "1" and both
        // newShowMsg and its text array are present.
        if (bnLianShareWhite != null && bnLianShareWhite.isShow != null
                && bnLianShareWhite.isShow.equals("1")
                && bnLianShareWhite.newShowMsg != null
                && bnLianShareWhite.newShowMsg.text != null) {
            bnLianDefault.setVisibility(View.GONE);
            bnLianExt.setVisibility(View.VISIBLE);
            bnLianExt.setText(buildHighlightText(activity,bnLianShareWhite.newShowMsg));
        } else {
            bnLianDefault.setVisibility(View.VISIBLE);
            bnLianExt.setVisibility(View.GONE);
        }
    }


    /**
     * Joins the text segments in order. Each prop entry is read as a segment index, with 100 when
     * unparseable, and that segment is sized to 24sp at an offset equal to the summed lengths of
     * the segments before it. Example: text ["Get ","5"," off"] with prop ["1"] spans offsets 4 to
     * 5, over "5". An index at or past the segment count matches nothing.
     */
    private CharSequence buildHighlightText(Activity activity,PaidDoneOrderPageBeanData.BNLianShowMsg showMsg){
        StringBuilder builder = new StringBuilder();
        int textLen = showMsg.text.length;
        for(int i=0;i<textLen;i++){
            builder.append(showMsg.text[i]);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(builder);
        if(showMsg.prop != null && showMsg.prop.length > 0){
            int length = showMsg.prop.length;
            for(int i=0;i<length;i++){
                // The offset restarts at 0 for each prop entry.
                int startIndex  = 0;
                for(int j=0;j<textLen;j++){
                    int mark = ValueUtil.string2Integer(showMsg.prop[i],100);
                    if(j == mark){
                        sb.setSpan(new AbsoluteSizeSpan(UiUtil.sp2px(activity,24.0F)), startIndex, startIndex+ showMsg.text[j].length() , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        break;
                    }
                    startIndex += showMsg.text[j].length();
                }
            }
        }
        return sb;
    }

    public void show() {
        if (shareView != null) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
    }

    private ShareClickListener listener;

    @Override
    public void onClick(View v) {
        // The blank area and close both count as declining; the panel hides before the listener is
        // told.
        if (v.getId() == R.id.paydone_bnlian_blank || v.getId() == R.id.paydone_bnlian_share_close) {
            if (shareView != null) {
                shareView.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onShareChoice(false);
            }
        } else if (v.getId() == R.id.paydone_bnlian_share_button) {
            if (shareView != null) {
                shareView.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onShareChoice(true);
            }
        }
    }

    /**
     * Receives true when the share button was pressed and false when the panel was dismissed.
     */
    public interface ShareClickListener {
        void onShareChoice(boolean isShare);
    }

}
