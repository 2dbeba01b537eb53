/*
 * Shows a list of scores from 10 down to 0 and sends the one the user taps. onCreate wires up the
 * back button, title and list. The item click listener passes the row position to submitScore,
 * which reads the string at that position in values and sends it in a SatisfactionRequest.
 */
package com.alvatix.activity;

import com.alvatix.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.base.BaseActivity;
import com.alvatix.request.SatisfactionRequest;

import java.util.ArrayList;

public class SatisfactionActivity extends BaseActivity
{
    ArrayList<String> values = new ArrayList<String>();
    View headerView;
    int selectedIndex = -1;
    private ListView listView;
    private SatisfactionAdapter adapter;

    // Sends the score shown at the given list position.
    static void submitScore(SatisfactionActivity activity, int position)
    {
        // values holds only decimal strings, so parseInt succeeds for any valid position: position
        // 0 gives 10 and position 10 gives 0.
        int score = Integer.parseInt(activity.values.get(position));
        SatisfactionRequest request = new SatisfactionRequest(activity);
        request.setScore(score);
        request.send(new SatisfactionResultCallback(activity));
    }

    @Override
    public final void showProgressById(int id)
    {
        // The dialog is made non-cancelable before it is shown, so the back key cannot dismiss it.
        getProgressDialog(this, id).setCancelable(false);
        showProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.satisfaction);
        findViewById(R.id.common_back).setOnClickListener(new SatisfactionBackListener(this));
        TextView textView = (TextView)findViewById(R.id.common_title);
        textView.setText(R.string.setting_feedback);
        findViewById(R.id.common_action).setVisibility(View.GONE);
        listView = ((ListView)findViewById(R.id.satisfaction_list));
        adapter = new SatisfactionAdapter(this, this, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SatisfactionItemClickListener(this));
        // Adds eleven entries, 10 first and 0 last, to the same list the adapter was given, so row
        // order matches descending scores.
        for (int i = 10; i >= 0; i--)
            values.add(String.valueOf(i));
    }
}
