/*
 * Lists canned phrases passed in the "phrase" string-list extra, one text row per entry, and hands
 * item clicks to PhraseItemClickListener. The back control closes the screen.
 */
package com.baidu.rigel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.rigel.bridgeclient.R;

import java.util.ArrayList;

public class PhraseActivity extends Activity implements View.OnClickListener {
    private ListView phraseListView;

    ArrayAdapter phraseAdapter;

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_ll) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title bar is removed and an opaque white window background is set before
        // super.onCreate and setContentView, as window features require.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_phrase_view);

        phraseListView = (ListView) findViewById(R.id.phrase_lv);
        findViewById(R.id.back_ll).setOnClickListener(this);

        Intent intent = getIntent();
        ArrayList<String> phrase = intent.getStringArrayListExtra("phrase");
        // With no extra the list stays empty and has no click listener.
        if (phrase != null) {

            // Rows inflate chat_phrase_item, and the adapter writes each string into its phrase_tv
            // view.
            phraseAdapter = new ArrayAdapter<String>(this,
                    R.layout.chat_phrase_item, R.id.phrase_tv, phrase);

            phraseListView.setAdapter(phraseAdapter);
            phraseListView.setOnItemClickListener(new PhraseItemClickListener(this));

        }
    }
}
