/*
 * Builds its layout in code: a vertical list of number rows above a row with a cancel and an ok
 * button. setPhones fills the rows; tapping one closes the dialog and posts that number on the
 * shared EventBus under LangBridgeContactActivity's event name, so whoever listens for that event,
 * not the caller, receives the choice. What the buttons do is left to the caller through
 * setNegativeBtn and hidePositiveButton.
 */
package com.baidu.wallet.lightapp.business.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.lightapp.business.datamodel.ContactInfo;

import java.util.List;

/** A contact's phone numbers to choose one: the chosen number goes out as the event "read_contact". */
public class PhoneNumberSelectDialog extends Dialog {
    private final LinearLayout numbers;
    private final Button negative;
    private final Button positive;

    public PhoneNumberSelectDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        numbers = new LinearLayout(context);
        numbers.setOrientation(LinearLayout.VERTICAL);
        root.addView(numbers);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setText(android.R.string.cancel);
        positive = new Button(context);
        positive.setText(android.R.string.ok);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        setContentView(root);
    }

    public void setPhones(List<ContactInfo.Phone> phones) {
        // Clears earlier rows, so calling setPhones again replaces the list instead of appending
        // to it.
        numbers.removeAllViews();
        for (final ContactInfo.Phone phone : phones) {
            TextView row = new TextView(getContext());
            row.setText(phone.number);
            // These padding values are pixels, not dp.
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first and then the number is posted; nothing is returned
                    // to the dialog's caller directly.
                    dismiss();
                    EventBus bus = EventBus.getInstance();
                    bus.post(bus.new Event(LangBridgeContactActivity.EVEN_BUS_EVENT, phone.number));
                }
            });
            numbers.addView(row);
        }
    }

    public void setNegativeBtn(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void hidePositiveButton() {
        positive.setVisibility(View.GONE);
    }
}
