/*
 * Sends the tapped common phrase back to the screen that opened the phrase list, then closes the
 * list.
 */
package com.baidu.rigel.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 常用语列表选择事件
 * 
 */
class PhraseItemClickListener implements AdapterView.OnItemClickListener {

    final PhraseActivity activity;

    PhraseItemClickListener(PhraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to String, so the adapter must hold strings.
        String phrase = (String) this.activity.phraseAdapter.getItem(position);
        Intent data = new Intent();
        data.putExtra("phrase", phrase);
        // The opener reads result code 100 and the extra keyed phrase in its result handler.
        this.activity.setResult(100, data);
        this.activity.finish();
    }

}
