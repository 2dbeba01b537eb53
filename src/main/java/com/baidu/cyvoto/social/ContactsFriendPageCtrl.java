/*
 * Runs the contacts friend page: it builds the page's model controller and view, decides at view
 * creation whether to load the list or start a refresh, and owns the single sync menu item.
 * createModelCtrl keeps the controller it builds, and loadFriends and refreshFriends reach the
 * model through it. The menu is rebuilt from the two flags rightMenuShown and rightMenuEnabled
 * each time invalidateMenu asks the activity to redraw its options. A tap on the item disables it
 * until enableRightMenuOnLoad runs.
 */
package com.baidu.cyvoto.social;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageView;

/**
 * The contacts friend page (route ContactsFriendPage?isHaveContactsData=0|1): the phone's contacts
 * that use the app, to follow, and the others, to invite. Its menu item sends the contacts again;
 * a first visit (isHaveContactsData=0) sends them at once.
 */
public class ContactsFriendPageCtrl extends DefaultPageCtrl<ContactsFriendModel, ContactsFriendPageView> {

    private static final int MENU_SYNC = 1;

    /**
     * Set by whichever createModelCtrl overload the base class calls, so loadFriends and
     * refreshFriends need one of them to have run first.
     */
    private ContactsFriendModel.ContactsFriendModelCtrl modelCtrl;
    /**
     * False by default, so no item is shown until showRightMenu is called.
     */
    private boolean rightMenuShown;
    /**
     * False while a refresh started from here is running; only enableRightMenuOnLoad sets it back.
     */
    private boolean rightMenuEnabled = true;

    @Override
    protected DefaultPageModelCtrl<ContactsFriendModel> createModelCtrl(ContactsFriendModel model) {
        modelCtrl = new ContactsFriendModel.ContactsFriendModelCtrl(model);
        return modelCtrl;
    }

    @Override
    protected DefaultPageModelCtrl<ContactsFriendModel> createModelCtrl(Uri uri) {
        modelCtrl = new ContactsFriendModel.ContactsFriendModelCtrl(uri);
        return modelCtrl;
    }

    @Override
    protected ContactsFriendPageView createPageView() {
        return new ContactsFriendPageView(this, getModel());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getModel().isHaveContactsData) {
            loadFriends();
        } else {
            // Disabled before the refresh starts, so the item cannot start a second one until
            // enableRightMenuOnLoad.
            rightMenuEnabled = false;
            getPageView().autoRefresh();
        }
    }

    @Override
    protected String getPageName() {
        return "ContactsFriendPage";
    }

    public void loadFriends() {
        modelCtrl.startLoad();
    }

    public void refreshFriends() {
        modelCtrl.refresh();
    }

    public void showRightMenu() {
        setRightMenu(true);
    }

    public void hideRightMenu() {
        setRightMenu(false);
    }

    /** A load ended: the sync item can be tapped again. */
    public void enableRightMenuOnLoad() {
        rightMenuEnabled = true;
        invalidateMenu();
    }

    private void setRightMenu(boolean shown) {
        rightMenuShown = shown;
        invalidateMenu();
    }

    private void invalidateMenu() {
        // When the page is detached, only the flags change; they take effect the next time the
        // menu is created.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps each rebuild from adding a second item.
        menu.clear();
        if (rightMenuShown) {
            MenuItem item = menu.add(Menu.NONE, MENU_SYNC, Menu.NONE, "同步通讯录");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setEnabled(rightMenuEnabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SYNC) {
            // Follows the same steps as a first visit: disable the item, redraw the menu, refresh
            // the list.
            rightMenuEnabled = false;
            invalidateMenu();
            getPageView().autoRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
