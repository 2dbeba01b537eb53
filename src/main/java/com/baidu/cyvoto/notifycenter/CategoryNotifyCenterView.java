package com.baidu.cyvoto.notifycenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notify center's page: the selected tab's messages (opened, swiped to delete, or picked and
 * deleted in edit mode, which the action bar's edit item toggles).
 */
public class CategoryNotifyCenterView extends PageView<CategoryNotifyCenterModel>
        implements DeleteMsgLayout.DeleteActionListener, CountChangeListener {

    private final CategoryNotifyCenterModel model;
    private final List<CategoryNoticeItemMsg> messages = new ArrayList<CategoryNoticeItemMsg>();
    private boolean editing;
    private TextView emptyView;
    private View deleteBar;
    private Button deleteButton;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeleteMsgLayout row = convertView instanceof DeleteMsgLayout ? (DeleteMsgLayout) convertView
                    : new DeleteMsgLayout(parent.getContext());
            row.setBackLayoutClickListener(CategoryNotifyCenterView.this);
            row.bind(messages.get(position));
            return row;
        }
    };

    public CategoryNotifyCenterView(CategoryNotifyCenterCtrl ctrl, CategoryNotifyCenterModel model) {
        super(ctrl);
        this.model = model;
        ctrl.setMenuListener(this);
    }

    private CategoryNotifyCenterCtrl ctrl() {
        return (CategoryNotifyCenterCtrl) getController();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.notify_center_page, null);
        ((ListView) view.findViewById(R.id.notify_center_list)).setAdapter(adapter);
        emptyView = (TextView) view.findViewById(R.id.notify_center_empty);
        deleteBar = view.findViewById(R.id.notify_center_delete_bar);
        deleteButton = (Button) view.findViewById(R.id.notify_center_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        return view;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void restoreViewState(Bundle savedViewState) {
    }

    @Override
    public void saveViewState(Bundle outState) {
    }

    @Override
    public void updateView() {
    }

    /** A loaded list shows the selected tab's messages (the first tab when none is selected). */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (model.noticeBean == null || model.noticeBean.data == null || model.noticeBean.data.tabs == null
                || model.noticeBean.data.tabs.length == 0) {
            return;
        }
        CategoryNoticeItemTab tab = model.noticeBean.data.tabs[0];
        for (CategoryNoticeItemTab t : model.noticeBean.data.tabs) {
            if (t.selected) {
                tab = t;
            }
        }
        messages.clear();
        if (tab.messageInfo != null && tab.messageInfo.messages != null) {
            for (CategoryNoticeItemMsg msg : tab.messageInfo.messages) {
                msg.isEdit = editing ? 1 : 0;
                messages.add(msg);
            }
        }
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        if (messages.isEmpty()) {
            editing = false;
            ctrl().clearMenu();
        } else if (!editing) {
            ctrl().showMenuItem(0, R.string.category_notice_msg_edit);
        }
        deleteBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteButton.setText(deleteButton.getResources().getString(R.string.notify_center_delete) + "(" + selected().size() + ")");
    }

    private List<CategoryNoticeItemMsg> selected() {
        List<CategoryNoticeItemMsg> picked = new ArrayList<CategoryNoticeItemMsg>();
        for (CategoryNoticeItemMsg msg : messages) {
            if (msg.isEdit == 2) {
                picked.add(msg);
            }
        }
        return picked;
    }

    /** The action bar's edit item: 0 enters edit mode, 8 leaves it. */
    @Override
    public void onCountChanged(int itemId) {
        editing = itemId == 0;
        for (CategoryNoticeItemMsg msg : messages) {
            msg.isEdit = editing ? 1 : 0;
            msg.delState = 0;
        }
        refresh();
    }

    private void deleteSelected() {
        List<CategoryNoticeItemMsg> picked = selected();
        if (picked.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (CategoryNoticeItemMsg msg : picked) {
            ids.append(ids.length() == 0 ? "" : ",").append(msg.msgId);
        }
        ctrl().deleteMessages(ids.toString());
        messages.removeAll(picked);
        ctrl().showMenuItem(0, R.string.category_notice_msg_edit);
        onCountChanged(8);
    }

    @Override
    public void onItemClick(CategoryNoticeItemMsg msg) {
        if (msg.isEdit != 0) {
            return;
        }
        ctrl().openMessage(msg);
        msg.readed = true;
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(msg.redirect)) {
            ctrl().openUrl(msg.redirect);
        }
    }

    @Override
    public void onDeleteClick(CategoryNoticeItemMsg msg) {
        ctrl().deleteMessages(msg.msgId);
        messages.remove(msg);
        refresh();
    }

    @Override
    public void onEditToggled(boolean isSelected) {
        refresh();
    }
}
