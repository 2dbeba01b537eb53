/*
 * Renders the automatic feedback page: a stay area with a countdown text, a Q&A list, a
 * customer-service button with its spacer, and a quick-feedback button. The controller drives the
 * stay area through setStayAreaVisible and updateStayTime. A successful fetch event fills the list
 * and decides whether customer service is offered. Every tap lands in onClick, which tells views
 * apart by id, reads the data a list view carries in its tag, and asks AutoFeedBackCtrl to open
 * the matching screen.
 */
package com.baidu.cyvoto.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AutoFeedBackView extends PageView<AutoFeedBackModel> implements View.OnClickListener {
    private LinearLayout       stayArea;
    private TextView           stayTextView;
    private LinearLayout       qaArea;
    private Button             kefuButton;
    private Button             feedButton;
    private View               kefuSpace;

    private AutoFeedBackModel  model;

    public AutoFeedBackView(PageCtrl<AutoFeedBackModel, ?> pageCtrl, AutoFeedBackModel data) {
        super(pageCtrl);
        model = data;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated with a null root, the case that the class-level InflateParams suppression
        // covers.
        View view = inflater.inflate(R.layout.autofeedback_fragment, null);

        stayArea = (LinearLayout)view.findViewById(R.id.autofeedback_stay_area);
        stayTextView = (TextView) view.findViewById(R.id.autofeedback_stay_text);
        stayTextView.setOnClickListener(this);
        qaArea = (LinearLayout)view.findViewById(R.id.autofeedback_qa_area);
        kefuSpace = (View) view.findViewById(R.id.autofeedback_kefu_space);
        kefuButton = (Button) view.findViewById(R.id.autofeedback_kefu);
        kefuButton.setOnClickListener(this);
        feedButton = (Button) view.findViewById(R.id.autofeedback_feed);
        feedButton.setOnClickListener(this);

        return view;
    }

    public void setStayAreaVisible(boolean visible) {
        stayArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateStayTime(long ms) {
        // ms is narrowed to int before dividing, so it must stay below about 24.8 days. Example:
        // 200000 ms gives 3 minutes and 20 seconds.
        int minutes = (int)ms / (60 * 1000);
        int seconds = (int)ms / 1000 % 60;
        stayTextView.setText(BNApplication.getInstance().getString(R.string.autofeedback_man_stay, minutes, seconds));
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    /**
     * Appends one inflated row per item to qaArea without clearing it first, so each call adds to
     * the rows already there. Each row has four question slots. Issues beyond the fourth are not
     * shown, and slots past the end of issueList keep their layout text and get no tag or
     * listener.
     */
    private void addQaItems(AutoFeedBackBean.AutoFeedBackItem[] items) {
        for (int i = 0 ; i < items.length; i++) {
            View item = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.autofeedback_qa_item, null);
            qaArea.addView(item);
            TextView qaTitle = (TextView) item.findViewById(R.id.autofeedback_qa_title);
            qaTitle.setText(items[i].title);
            TextView qaMore = (TextView)item.findViewById(R.id.autofeedback_qa_more);
            qaMore.setOnClickListener(this);
            // The tag lets onClick recover which item's page to open.
            qaMore.setTag(items[i]);

            List<TextView> textList = new ArrayList<TextView>();
            textList.add((TextView) item.findViewById(R.id.autofeedback_question0));
            textList.add((TextView) item.findViewById(R.id.autofeedback_question1));
            textList.add((TextView) item.findViewById(R.id.autofeedback_question2));
            textList.add((TextView) item.findViewById(R.id.autofeedback_question3));

            for (int j = 0; j < textList.size(); j++) {
                if (j < items[i].issueList.length) {
                    textList.get(j).setText(items[i].issueList[j].name);
                    textList.get(j).setTag(items[i].issueList[j]);
                    textList.get(j).setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void updateView() {
        
    }

    /*
     * Once data has been fetched, shows or hides the customer-service entry
     * according to the switch and fills in the Q&A list.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Other event types are ignored, and nothing is added when data or its list is null.
        if (event instanceof AutoFeedBackModel.FetchDataSuccessEvent) {
            if (model.data != null && model.data.list != null) {
                // Only the exact string "1" shows the customer-service entry; null or any other
                // value hides the button and its spacer together.
                if (model.data.yeyingSwitch != null && model.data.yeyingSwitch.equals("1")) {
                    kefuSpace.setVisibility(View.VISIBLE);
                    kefuButton.setVisibility(View.VISIBLE);
                } else {
                    kefuSpace.setVisibility(View.GONE);
                    kefuButton.setVisibility(View.GONE);
                }
                addQaItems(model.data.list);
            }
        }
    }

    private AutoFeedBackCtrl getAutoFeedBackCtrl() {
        return (AutoFeedBackCtrl) getController();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; the stay text and the customer-service button lead to the
        // same action.
        if (v.getId() == R.id.autofeedback_feed) {
            getAutoFeedBackCtrl().openQuickFeedback();
        } else if (v.getId() == R.id.autofeedback_kefu || v.getId() == R.id.autofeedback_stay_text) {
            getAutoFeedBackCtrl().contactService();
        } else if (v.getId() == R.id.autofeedback_qa_more) {
            // instanceof is false for null, so this check also skips a view with no tag.
            if (v.getTag() instanceof AutoFeedBackBean.AutoFeedBackItem) {
                AutoFeedBackBean.AutoFeedBackItem item = (AutoFeedBackBean.AutoFeedBackItem) v.getTag();
                if (item != null) {
                    getAutoFeedBackCtrl().openWebPage(item.schema, item.title);
                }
            }

        } else if (v.getId() == R.id.autofeedback_question0 || v.getId() == R.id.autofeedback_question1
                || v.getId() == R.id.autofeedback_question2|| v.getId() == R.id.autofeedback_question3) {
            // Filled question slots carry an AutoFeedBackQA tag. A question opens its page with
            // the issue name as title, while the more link uses the item title.
            if (v.getTag() instanceof AutoFeedBackBean.AutoFeedBackQA) {
                AutoFeedBackBean.AutoFeedBackQA item = (AutoFeedBackBean.AutoFeedBackQA) v.getTag();
                if (item != null) {
                    getAutoFeedBackCtrl().openWebPage(item.schema, item.name);
                }
            }

        }
    }
}
