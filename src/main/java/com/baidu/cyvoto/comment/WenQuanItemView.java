/*
 * Controls one wenquan rating row: it shows the bound item's name and, when the star count
 * changes, the item's message for that count. An unbound row reports id 0.
 */
package com.baidu.cyvoto.comment;

import android.view.View;
import android.widget.TextView;

import com.alvatix.R;

public class WenQuanItemView implements SBRatingBar.OnRatingBarChangeListener {
    private CommentCreateWQItem item;
    private TextView titleText;
    private TextView specsText;
    private SBRatingBar ratingBar;

    public WenQuanItemView(View view) {
        if (view == null) {
            // A null view leaves every widget field null.
            return;
        }

        titleText = (TextView) view.findViewById(R.id.wenquan_title);
        specsText = (TextView) view.findViewById(R.id.wenquan_specs);
        ratingBar = (SBRatingBar) view.findViewById(R.id.wenquan_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    public void bind(CommentCreateWQItem item) {
        if (item == null) {
            return;
        }

        this.item = item;
        titleText.setText(item.name);
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public int getRating() {
        return (int) ratingBar.getRating();
    }

    public int getItemId() {
        return item != null ? item.itemid : 0;
    }

    @Override
    public void onRatingChanged(SBRatingBar ratingBar, float rating,
            boolean fromUser) {
        if (item == null || item.starmsg == null) {
            return;
        }

        // One star maps to index 0, so 3 stars show starmsg[2]. Zero stars, or more stars than
        // messages, leave the text unchanged.
        int index = (int) rating - 1;
        if (index >= 0 && index < item.starmsg.length) {
            specsText.setText(item.starmsg[index]);
        }
    }

}
