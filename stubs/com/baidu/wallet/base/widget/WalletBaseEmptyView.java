/* Stand-in for the wallet SDK's empty state (com.baidu.wallet.base, not served): a picture, one or two lines and a button. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WalletBaseEmptyView extends LinearLayout {

    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    private final ImageView image;
    private final TextView tip1;
    private final TextView tip2;
    private final Button next;

    public WalletBaseEmptyView(Context context) {
        this(context, null);
    }

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        tip1 = new TextView(context);
        tip2 = new TextView(context);
        next = new Button(context);
        addView(image);
        addView(tip1);
        addView(tip2);
        addView(next);
    }

    public void showOnlyTip1(int imageRes, String tip) {
        image.setImageResource(imageRes);
        tip1.setText(tip);
        tip2.setVisibility(GONE);
        next.setVisibility(GONE);
    }

    public void showTip1_Tip2_NextBtn(int imageRes, String first, String second, String button,
            final EmptyBtnClickListener listener) {
        image.setImageResource(imageRes);
        tip1.setText(first);
        tip2.setText(second);
        tip2.setVisibility(VISIBLE);
        next.setText(button);
        next.setVisibility(VISIBLE);
        next.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                }
            }
        });
    }

    public CharSequence getTip1() {
        return tip1.getText();
    }
}
