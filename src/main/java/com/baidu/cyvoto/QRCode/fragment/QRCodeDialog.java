/*
 * A LinearLayout that fills a QR prompt from its inflated children: an image loaded from a URL, a
 * title, a message, a divider and two buttons. onFinishInflate looks up the children by id. Each
 * setter checks whether those references exist yet; if they do not, it posts itself to run again
 * later with the same arguments. It keeps reposting until onFinishInflate has run. An empty string
 * hides the matching view instead of showing blank text.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.alvatix.R;

public class QRCodeDialog extends LinearLayout {
    private NetworkPhotoView qrImage;
    private TextView msgText;
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    private View middleDivider;

    public QRCodeDialog(Context context) {
        super(context);
    }

    public QRCodeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        qrImage = (NetworkPhotoView) findViewById(R.id.qr_image);

        msgText = (TextView) findViewById(R.id.qr_msg);
        titleText = (TextView) findViewById(R.id.qr_title);

        leftButton = (Button) findViewById(R.id.qr_button_left);
        rightButton = (Button) findViewById(R.id.qr_button_right);

        middleDivider = findViewById(R.id.qr_middle_divider);
    }

    public void setContent(final String imageUrl, final String title, final String msg, final boolean highlight) {

        // Only qrImage is checked, because the title, message and divider are found in the same
        // onFinishInflate pass.
        if (qrImage == null) {
            // The Runnable captures the final parameters, so the retry applies exactly the values
            // of the deferred call.
            post(new Runnable() {

                @Override
                public void run() {
                    setContent(imageUrl, title, msg, highlight);
                }
            });
        } else {

            // A null or empty URL hides the image entirely instead of leaving an empty frame.
            if (TextUtils.isEmpty(imageUrl)) {
                qrImage.setVisibility(View.GONE);
            } else {
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImage(imageUrl);
            }

            // An empty title or an empty message hides the divider. It is made VISIBLE again
            // first, so each call starts from a shown divider.
            middleDivider.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
                middleDivider.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }

            // For example, title "Scan" with an empty msg shows the title and hides both the
            // message and the divider.
            if (TextUtils.isEmpty(msg)) {
                msgText.setVisibility(View.GONE);
                middleDivider.setVisibility(View.GONE);
            } else {
                msgText.setVisibility(View.VISIBLE);
                msgText.setText(msg);
                // highlight only switches the message between two fixed opaque text colors; the
                // title color is left unchanged.
                if (highlight) {
                    msgText.setTextColor(0xFF111111);
                } else {
                    msgText.setTextColor(0xFF666666);
                }
            }
        }
    }

    public void setButtonTexts(final String leftText, final String rightText) {
        // Both buttons must be present; if either is missing the whole call is deferred, so one
        // button never gets its text without the other.
        if (leftButton == null || rightButton == null) {
            post(new Runnable() {

                @Override
                public void run() {
                    setButtonTexts(leftText, rightText);
                }
            });
        } else {
            leftButton.setText(leftText);
            rightButton.setText(rightText);
        }

    }

    public void setButtonListeners(final OnClickListener leftListener, final OnClickListener rightListener) {
        if (leftButton == null || rightButton == null) {
            post(new Runnable() {

                @Override
                public void run() {
                    setButtonListeners(leftListener, rightListener);
                }
            });
        } else {
            // The listeners are passed on as given, each replacing any earlier listener on its
            // button.
            leftButton.setOnClickListener(leftListener);
            rightButton.setOnClickListener(rightListener);
        }
    }

}
