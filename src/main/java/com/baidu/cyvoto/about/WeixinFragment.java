/*
 * Shows a follow-on-weixin screen and sets the action bar title. It bolds the text after the
 * full-width colon in func_text. When copy_weixin is tapped, it copies the number shown in
 * weixin_hao to the clipboard and shows a toast.
 */
package com.baidu.cyvoto.about;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

public class WeixinFragment extends NoMVCFragment {

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attention_weixin_layout, null);
        // The cast needs an AppCompatActivity host; the final reference is kept for the click
        // listener.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.about_attention_cyvoto_weixin);
        }
        TextView funView = (TextView)view.findViewById(R.id.func_text);
        String funcText = funView.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(funcText);
        // indexOf returns -1 when there is no full-width colon, so the span then starts at 0 and
        // the whole text turns bold. With the colon at index 4, it starts at 5.
        // EXCLUSIVE_INCLUSIVE makes text appended at the end take the bold style too.
        style.setSpan(new StyleSpan(Typeface.BOLD), funcText.indexOf("：") + 1, funcText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        funView.setText(style);
        final TextView weixinNumber = (TextView)view.findViewById(R.id.weixin_hao);
        view.findViewById(R.id.copy_weixin).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                // Copies only when UiUtil.checkActivity accepts the captured activity; otherwise
                // the tap does nothing.
                if (UiUtil.checkActivity(activity)) {
                    // Below API 11 only the older text clipboard exists; newer levels set a
                    // ClipData with no label.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clip = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(weixinNumber.getText());
                    } else {
                        android.content.ClipboardManager clip = (android.content.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText(null, weixinNumber.getText());
                        clip.setPrimaryClip(data);
                    }
                    UiUtil.showToast("复制成功");
                }
            }
        });
        return view;
    }

    @Override
    protected String getPageName() {
        return "AttentionWeixin";
    }

}
