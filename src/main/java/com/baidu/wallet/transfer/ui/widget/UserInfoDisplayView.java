/*
 * Builds a vertical column in code of a network image, a name line, an account line and a check
 * link that starts hidden. showInfo fills the column from a TransferRequest.
 * setCheckTvVisibleAndClickListener shows the link and gives it its action, and
 * showTrueNameAfterChecked puts the confirmed name in place and hides the link again. The two
 * getters return whatever text is on screen at that moment.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.transfer.utils.PayeeNameFormatter;

/**
 * The payee on the confirm screen: its picture, its name (masked), its account or bank and card,
 * and the link that checks the payee's full name.
 */
public class UserInfoDisplayView extends LinearLayout {
    private final NetImageView icon;
    private final TextView name;
    private final TextView account;
    private final TextView check;

    public UserInfoDisplayView(Context context) {
        this(context, null);
    }

    public UserInfoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        icon = new NetImageView(context);
        name = new TextView(context);
        account = new TextView(context);
        check = new TextView(context);
        check.setText(ResUtils.getString(context, "wallet_transfer_check_name"));
        // The link stays hidden until setCheckTvVisibleAndClickListener is called with true.
        check.setVisibility(GONE);
        addView(icon);
        addView(name);
        addView(account);
        addView(check);
    }

    /** A card payee: the masked name, the bank and the card's tail; an account payee: its name and account. */
    public void showInfo(TransferRequest request, boolean fromHistory) {
        // The default picture follows the same type test as the text below: the bank icon for card
        // payees, the account icon otherwise. It is set before the image URL.
        icon.setImageResource(ResUtils.drawable(getContext(), request.mTransferType == TransferRequest.TYPE_BANK_CARD
                ? "wallet_base_icon_bank_default" : "wallet_transfer_account_default_icon"));
        icon.setImageUrl(request.mIconShow);
        if (request.mTransferType == TransferRequest.TYPE_BANK_CARD) {
            name.setText(PayeeNameFormatter.maskName(request.mPayeeName));
            // The bank name and a space appear only when there is a bank name, then the card tail
            // in the resource's format: bank "招商银行" with card "6222****1234" gives "招商银行 "
            // followed by the template filled with "1234".
            account.setText((TextUtils.isEmpty(request.mPayeeBankName) ? "" : request.mPayeeBankName + " ")
                    + String.format(ResUtils.getString(getContext(), "wallet_transfer_card_tail"),
                    PayeeNameFormatter.formatCardTail(request.mAccountToDisplay)));
        } else {
            // Account payees show their name as given, without the masking that card payees get.
            name.setText(request.mPayeeName);
            account.setText(request.mAccountToDisplay);
        }
    }

    public void setCheckTvVisibleAndClickListener(boolean visible, View.OnClickListener listener) {
        check.setVisibility(visible ? VISIBLE : GONE);
        // The listener is set even when the link is hidden, so a later show keeps the last
        // listener given.
        check.setOnClickListener(listener);
    }

    /** The name checked: shown in full, the link goes. */
    public void showTrueNameAfterChecked(String trueName) {
        // A null or empty name leaves the masked name on screen, but the link is hidden in either
        // case.
        if (!TextUtils.isEmpty(trueName)) {
            name.setText(trueName);
        }
        check.setVisibility(GONE);
    }

    public CharSequence getShownName() {
        return name.getText();
    }

    public CharSequence getShownAccount() {
        return account.getText();
    }
}
