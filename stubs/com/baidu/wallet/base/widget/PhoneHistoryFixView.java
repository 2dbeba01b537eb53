/* Stand-in for the wallet SDK's list of matching numbers under a phone field (com.baidu.wallet.base, not served): a tap puts the number into the field. */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.List;

public class PhoneHistoryFixView extends LinearLayout {

    public interface OnPhoneHistoryFixViewClickListener {
        void onFixViewClickClearHistory();

        void onFixViewClickListViewItemAndSetText(String text);

        void onFixViewDisplayHistoryViews(boolean visible);
    }

    private OnPhoneHistoryFixViewClickListener listener;
    private boolean numberHasSpace = true;

    public PhoneHistoryFixView(Context context) {
        this(context, null);
    }

    public PhoneHistoryFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setOnPhoneHistoryFixViewClickListener(OnPhoneHistoryFixViewClickListener listener) {
        this.listener = listener;
    }

    public void setInputNumberHasSpace(boolean hasSpace) {
        numberHasSpace = hasSpace;
    }

    /** Digits only (spaces allowed when the field groups them), at most 11. */
    public boolean isPhoneNumberString(String s) {
        String digits = numberHasSpace ? s.replace(" ", "") : s;
        return digits.matches("\\d{1,11}");
    }

    /** Shows or hides the list. */
    public void setListViewState(boolean visible, boolean clearShown) {
        setVisibility(visible ? VISIBLE : GONE);
        if (listener != null) {
            listener.onFixViewDisplayHistoryViews(visible);
        }
    }

    public void displayHistoryData(List<ContractInfo> list) {
        removeAllViews();
        for (final ContractInfo info : list) {
            TextView row = new TextView(getContext());
            row.setText(info.name + " " + info.phone);
            row.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFixViewClickListViewItemAndSetText(info.phone);
                    }
                }
            });
            addView(row);
        }
    }
}
