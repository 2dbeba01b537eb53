/*
 * Adapts a pull-to-refresh list of contact rows, each with an icon, two text lines and an action
 * button whose look follows the bean's state. getItemView inflates or reuses rows, keeps a
 * ViewHolder as each row's tag, and remembers the first parent as the ListView. Clicks on a row or
 * its button come back to onClick, which passes them to the listener. Button taps may first
 * require login and may show a spinner. The listener then calls toggleFollow, refreshItemState or
 * markInvited, which change the bean and rebind the row only while it is on screen. The row is
 * found as header count plus item index minus first visible position.
 */
package com.baidu.cyvoto.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.alvatix.R;

import java.util.List;

/**
 * 显示通讯录上的好友列表Adapter.
 */
@SuppressLint("InflateParams")
public class ContactsFriendAdapter extends BasicRefreshListViewAdapter implements View.OnClickListener {

    /**
     * Caches a row's child views. It is stored as the row view's tag, so reused rows, click
     * handling and the update methods can reach the views without searching again.
     */
    private static class ViewHolder {
        RippleView rippleView;
        NetworkImageView icon;
        TextView title;
        TextView subhead;
        Button actionButton;

        /**
         * Container around both spinners. showProgress makes it visible while an action is
         * pending, and finishAction hides it again.
         */
        View progressContent;
        ProgressBar followProgress;
        ProgressBar unfollowProgress;
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * Gets row and button events. While it is null, onClick ignores every click.
     */
    private ContactsItemListener listener;
    /**
     * Points at the holder of the row most recently bound in getItemView and is overwritten on
     * each call. The other methods read the holder from a row's tag instead.
     */
    private ViewHolder holder;

    /**
     * Set from the parent of the first getItemView call. Until then showProgress, finishAction and
     * markInvited change nothing, so markInvited does not even set the state.
     */
    private ListView listView = null;
    /**
     * Optional. When set, onClick drops clicks while it reports refreshing or loading.
     */
    private BDPullToRefreshListView pullToRefreshListView = null;

    public ContactsFriendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View buildItemView(Object item, int position, View convertView, ViewGroup parent) {
        // Assumes every item held by the base adapter is a ContactsFriendListItemBean; any other
        // type fails the cast.
        return getItemView((ContactsFriendListItemBean) item, position, convertView, parent);
    }

    /**
     * With clean true the current items are dropped first, so list replaces them. With false, list
     * is appended after the existing items.
     */
    public void updateItems(List<ContactsFriendListItemBean> list, boolean clean) {
        if (clean) {
            resetItems();
        }

        addItems(list);
        // 数据加载完后强制刷新一次.
        notifyDataSetChanged();
    }

    /**
     * Position in the adapter's items, found through equals, or -1 when the bean is absent. It
     * does not count list headers.
     */
    public int indexOfBean(ContactsFriendListItemBean bean) {
        return getItems().indexOf(bean);
    }

    /**
     * Chooses text, text colour and background from item.state. State 0 uses the follow set, 2 the
     * invite set and 3 the uninvite set; any other value, such as 1, keeps the unfollow defaults.
     * State 0 shows unfollowProgress and hides followProgress, and every other state does the
     * reverse. Only the spinner container's visibility decides whether either spinner is seen.
     */
    private void bindButtonState(ContactsFriendListItemBean item, ViewHolder holder) {
        int textId = R.string.social_contacts_friend_with_data_list_item_button_unfollow_text_str;
        int textColorId = R.color.social_contacts_friend_with_data_list_item_button_unfollow_text_color_selector;
        int bgId = R.drawable.social_contacts_friend_with_data_list_item_button_unfollow_bg_selector;

        holder.followProgress.setVisibility(View.VISIBLE);
        holder.unfollowProgress.setVisibility(View.GONE);

        if (item.state == 0) {
            textId = R.string.social_contacts_friend_with_data_list_item_button_follow_text_str;
            textColorId = R.color.social_contacts_friend_with_data_list_item_button_follow_text_color_selector;
            bgId = R.drawable.social_contacts_friend_with_data_list_item_button_follow_bg_selector;

            holder.followProgress.setVisibility(View.GONE);
            holder.unfollowProgress.setVisibility(View.VISIBLE);

        } else if (item.state == 2) {
            textId = R.string.social_contacts_friend_with_data_list_item_button_invite_text_str;
            textColorId = R.color.social_contacts_friend_with_data_list_item_button_invite_text_color_selector;
            bgId = R.drawable.social_contacts_friend_with_data_list_item_button_invite_bg_selector;

        } else if (item.state == 3) {
            textId = R.string.social_contacts_friend_with_data_list_item_button_uninvite_text_str;
            textColorId = R.color.social_contacts_friend_with_data_list_item_button_uninvite_text_color_selector;
            bgId = R.drawable.social_contacts_friend_with_data_list_item_button_uninvite_bg_selector;
        }

        holder.actionButton.setText(textId);
        // The resource id is resolved to a ColorStateList, so the text colour can change with the
        // button's pressed state.
        holder.actionButton.setTextColor(context.getResources().getColorStateList(textColorId));
        holder.actionButton.setBackgroundResource(bgId);

        // Object[] Length = 2 : Index[0]: ContactsFriendListItemBean;
        // Index[1]: RippleView
        holder.actionButton.setTag(new Object[] { item, holder.rippleView });
    }

    @Override
    public void onClick(View v) {
        // Because && binds tighter than ||, clicks are handled when there is no pull-to-refresh
        // view, or when it is neither refreshing nor loading.
        if (pullToRefreshListView == null || !pullToRefreshListView.isRefreshing() && !pullToRefreshListView.isLoading()) {
            if (listener == null) {
                return;
            }

            switch (v.getId()) {
            // Whole-row click. The row's tag is its ViewHolder, and the bean is read from the tag
            // that bindButtonState put on that row's button.
            case R.id.social_contacts_friend_with_data_list_item_content:

                ViewHolder vh = (ViewHolder) v.getTag();
                Object objectVh = vh.actionButton.getTag();
                if (objectVh instanceof Object[]) { // 如果是Object[]
                    Object[] objectArrray = (Object[]) objectVh;
                    if (objectArrray.length == 2) {
                        if (objectArrray[0] instanceof ContactsFriendListItemBean && objectArrray[1] instanceof RippleView) {
                            // * Object[] Length = 2 :
                            // Index[0]: ContactsFriendListItemBean;
                            // Index[1]: RippleView
                            final ContactsFriendListItemBean bean = (ContactsFriendListItemBean) objectArrray[0];
                            listener.onContentClick(bean);
                            // A black ripple at alpha 6 replaces the transparent, zero-alpha
                            // setting that a button tap leaves on the same RippleView.
                            vh.rippleView.setRippleColor(Color.BLACK);
                            vh.rippleView.setRippleAlpha(6);
                        }
                    }
                }
                break;

            // Button click. The button's own tag is the two-element array of the bean and the
            // row's RippleView.
            case R.id.social_contacts_friend_with_data_list_item_button:
                Object object = v.getTag();
                if (object instanceof Object[]) { // 如果是Object[]
                    Object[] objectArray = (Object[]) object;
                    if (objectArray.length == 2) { // * Object[] Length = 2 :
                                                   //Index[0]: ContactsFriendListItemBean; Index[1]: RippleView

                        if (objectArray[0] instanceof ContactsFriendListItemBean && objectArray[1] instanceof RippleView) {
                            final ContactsFriendListItemBean bean = (ContactsFriendListItemBean) objectArray[0];
                            RippleView rippleView = (RippleView) objectArray[1];
                            // Clears the row ripple while the button handles the tap. A later
                            // content click sets the ripple colour and alpha again.
                            rippleView.setRippleColor(Color.TRANSPARENT);
                            rippleView.setRippleAlpha(0);

                            if (bean != null) {
                                // When logged in, the action runs at once. Otherwise login starts,
                                // and the same steps run only from onLoginSuccess; a failed login
                                // does nothing.
                                if (BNApplication.instance().accountService().isLogin()) {
                                    // State 2 taps do nothing. States 0 and 1 show the spinner
                                    // before the listener is told. State 3 and any other value go
                                    // to the listener with no spinner.
                                    if (bean.state != 2) {
                                        if (bean.state == 0 || bean.state == 1) {
                                            showProgress(bean);
                                        }
                                        listener.onFollowChanged(bean);
                                    }

                                } else {
                                    BNApplication
                                            .getInstance()
                                            .accountService()
                                            .login(new LoginListener() {
                                                @Override
                                                public void onLoginSuccess(AccountService loginManager) {
                                                    if (bean.state != 2) {
                                                        if (bean.state == 0 || bean.state == 1) {
                                                            showProgress(bean);
                                                        }
                                                        listener.onFollowChanged(bean);
                                                    }
                                                }

                                                @Override
                                                public void onLoginFailed(AccountService loginManager) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    public void setListener(ContactsItemListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the spinner container and blanks the button text of the on-screen row for item,
     * relying on that row being visible. For example, with one header, item index 5 and first
     * visible position 3, child 1 + 5 - 3 = 3 is used.
     */
    private void showProgress(ContactsFriendListItemBean item) {
        ViewGroup container;
        Button actionButton;
        if (listView != null) {
            container = (ViewGroup) listView.getChildAt(listView.getHeaderViewsCount() + indexOfBean(item)
                    - listView.getFirstVisiblePosition());

            ViewHolder holder = (ViewHolder) container.getTag();
            holder.progressContent.setVisibility(View.VISIBLE);

            actionButton = holder.actionButton;
            actionButton.setText("");
        }
    }

    public void toggleFollow(ContactsFriendListItemBean item) {
        // Flips the follow flag and state, then hides the spinner and rebinds the row if it is on
        // screen.
        finishAction(item, true);
    }

    /**
     * 不改变item的关注状态, 只刷新Button的状态.
     */
    public void refreshItemState(ContactsFriendListItemBean item) {
        finishAction(item, false);
    }

    /**
     * Hides the spinner when the row is on screen. The toggle maps isFollowed 0 to 1 and any
     * other value to 0. state then becomes 0 when followed and 1 otherwise.
     */
    private void finishAction(ContactsFriendListItemBean item, boolean isChangeState) {
        ViewGroup container;

        if (listView != null) {
            // An index of -1 means the bean is not in the list, so there is no row to update. A
            // row that is scrolled off gives null from getChildAt, so only the bean changes, and
            // the next bind shows the change.
            int index = indexOfBean(item);
            container = index < 0 ? null : (ViewGroup) listView.getChildAt(listView.getHeaderViewsCount() + index
                    - listView.getFirstVisiblePosition());

            if (isChangeState) {
                item.isFollowed = item.isFollowed == 0 ? 1 : 0;
                if (item.isFollowed == 1) {
                    item.state = 0;
                } else {
                    item.state = 1;
                }
            }

            if (container != null) {
                ViewHolder holder = (ViewHolder) container.getTag();
                holder.progressContent.setVisibility(View.GONE);
                // Rebinding after hiding the spinner puts back the button text that showProgress
                // cleared.
                bindButtonState(item, holder);
            }
        }
    }

    /**
     * Marks item as invited, and rebinds its row when it is on screen.
     */
    public void markInvited(ContactsFriendListItemBean item) {
        ViewGroup container;

        if (listView != null) {
            int index = indexOfBean(item);
            container = index < 0 ? null : (ViewGroup) listView.getChildAt(listView.getHeaderViewsCount() + index
                    - listView.getFirstVisiblePosition());

            // State 2 selects the invite look and also makes onClick ignore further taps on this
            // button.
            item.state = 2;
            if (container != null) {
                ViewHolder holder = (ViewHolder) container.getTag();
                bindButtonState(item, holder);
            }
        }
    }

    public View getItemView(ContactsFriendListItemBean item, int position, View convertView, ViewGroup parent) {
        // Assumes the parent is a ListView. Only the first one seen is kept for the later row
        // lookups.
        if (listView == null) { // 就这里不新建ListView了.
            listView = (ListView) parent;
        }

        View view;
        if (convertView == null) {
            // Inflated with no parent, so the new view is returned as the row itself, and it
            // receives its holder just below.
            view = inflater.inflate(R.layout.social_contacts_friend_with_data_list_item_layout, null);

            holder = new ViewHolder();
            holder.rippleView = (RippleView) view.findViewById(R.id.social_contacts_friend_with_data_list_item_ripple_view);
            holder.icon = (NetworkImageView) view.findViewById(R.id.social_contacts_friend_with_data_list_item_icon);
            holder.title = (TextView) view.findViewById(R.id.social_contacts_friend_with_data_list_item_message_1);
            holder.subhead = (TextView) view.findViewById(R.id.social_contacts_friend_with_data_list_item_message_2);

            holder.actionButton = (Button) view.findViewById(R.id.social_contacts_friend_with_data_list_item_button);

            holder.progressContent = view.findViewById(R.id.social_contacts_friend_with_data_list_item_button_progress_content);
            holder.followProgress = (ProgressBar) view.findViewById(R.id.social_contacts_friend_with_data_list_item_follow_progress);
            holder.unfollowProgress = (ProgressBar) view.findViewById(R.id.social_contacts_friend_with_data_list_item_unfollow_progress);

            // This tag is read back when the row is reused, by onClick for row clicks, and by
            // showProgress, finishAction and markInvited.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A null item leaves the row as it was inflated or as it was last bound.
        if (item != null) {

            // An empty pic clears the image. A pic without an http or https prefix also
            // clears it.
            if (TextUtils.isEmpty(item.pic)) {
                holder.icon.setImage("");
            } else if (item.pic.startsWith("http://") || item.pic.startsWith("https://")) {
                holder.icon.setImage(item.pic);
            } else {
                holder.icon.setImage("");
            }

            holder.title.setText(item.title);
            holder.subhead.setText(item.subhead);

            // Sets the button's look and its tag of bean and RippleView, which onClick needs to
            // identify the tapped item.
            bindButtonState(item, holder);
            // The adapter listens on both the button and the row. onClick tells them apart by view
            // id.
            holder.actionButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * 刷新或加载时不允许点击
     */
    public void setPullToRefreshListView(BDPullToRefreshListView pullToRefreshListView) {
        this.pullToRefreshListView = pullToRefreshListView;
    }

    /**
     * Callbacks from onClick. onFollowChanged is called for button taps on beans whose state is
     * not 2, and onContentClick for whole-row taps.
     */
    public interface ContactsItemListener {
        void onFollowChanged(ContactsFriendListItemBean item);

        void onContentClick(ContactsFriendListItemBean item);
    }
}
