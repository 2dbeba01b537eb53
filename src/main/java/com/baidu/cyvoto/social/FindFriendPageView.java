/*
 * Builds the find friend page from its layout, with a contacts entry above a list, and refills the
 * list from the model whenever the model reports a change. The entry hands the model's
 * isHaveContactsData flag to ContactsRouter. The adapter shows each bean's title and subhead, and
 * a tap sends the bean's schema as a VIEW intent through the controller. updateView replaces the
 * rows only when the status is NORMAL, so loading or failed states keep the rows last shown.
 */
package com.baidu.cyvoto.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

import java.util.Arrays;

/**
 * The find friend page: an entry to the phone's contacts that use the app, then the users
 * recommended to follow; a row opens the user's page.
 */
public class FindFriendPageView extends PageView<FindFriendModel> {

    private final FindFriendModel model;
    /**
     * Null until onCreateView runs; updateView checks for that and returns without doing anything.
     */
    private ArrayAdapter<FindFriendRecommendAlvaTixListItemBean> adapter;

    public FindFriendPageView(PageCtrl<FindFriendModel, ?> controller, FindFriendModel model) {
        super(controller);
        this.model = model;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.social_find_friend_layout, null);
        root.findViewById(R.id.social_find_friend_contacts_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsRouter.openContactsPage(model.isHaveContactsData);
            }
        });
        ListView listView = (ListView) root.findViewById(R.id.social_find_friend_listview);
        adapter = new ArrayAdapter<FindFriendRecommendAlvaTixListItemBean>(getActivity(), R.layout.social_find_friend_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is offered; otherwise it inflates a new one
                // against parent without attaching it, so the row's layout params apply.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.social_find_friend_list_item, parent, false);
                FindFriendRecommendAlvaTixListItemBean item = getItem(position);
                ((TextView) row.findViewById(R.id.social_find_friend_item_title)).setText(item.title);
                ((TextView) row.findViewById(R.id.social_find_friend_item_subhead)).setText(item.subhead);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String schema = adapter.getItem(position).schema;
                // Rows without a schema do nothing when tapped.
                if (!TextUtils.isEmpty(schema)) {
                    getController().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schema)));
                }
            }
        });
        return root;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void updateView() {
        // Before the view exists, or in any status other than NORMAL, the call returns with the
        // adapter untouched.
        if (adapter != null && model.getStatus() == PageModel.ModelStatus.NORMAL) {
            adapter.clear();
            // A null list leaves the list empty after the clear.
            if (model.list != null) {
                adapter.addAll(Arrays.asList(model.list));
            }
        }
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Ignores the event's details and redraws entirely from the model.
        updateView();
    }

    @Override
    public void restoreViewState(Bundle state) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }
}
