/*
 * Runs two address-book queries on the LoaderManager it is given and turns each finished cursor
 * into data for the view. loadContactInfos builds ContactInfo rows (id, name, sort key) and wraps
 * the query in the view's loading state. loadContactInfoDetail builds the Phone list of the
 * contact whose id its caller passes. Each query is a Callbacks subclass that creates its
 * CursorLoader and receives the cursor in onLoaded. Only the contacts list is gated by the
 * permission check; the detail query runs without it.
 */
package com.baidu.wallet.lightapp.business.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.baidu.wallet.lightapp.business.datamodel.ContactInfo;
import com.baidu.wallet.lightapp.business.presenter.contract.ContactInfoPresenterContract;
import com.baidu.wallet.lightapp.business.presenter.contract.ContactInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book for the contacts picker through the screen's loaders: the
 * contacts with a phone number in their sort order, then one contact's numbers. Without the contacts
 * permission, or with no contact, the view shows its empty state.
 */
public class ContactInfoPresenter implements ContactInfoPresenterContract {
    /**
     * The two queries use different loader ids so that starting the phone query does not replace
     * the contacts query in the LoaderManager.
     */
    private static final int LOADER_CONTACTS = 1;
    private static final int LOADER_PHONES = 2;

    private final Activity activity;
    private final ContactInfoView view;
    private final LoaderManager loaderManager;

    public ContactInfoPresenter(Activity activity, ContactInfoView view, LoaderManager loaderManager) {
        this.activity = activity;
        this.view = view;
        this.loaderManager = loaderManager;
    }

    /**
     * READ_CONTACTS is only checked here, never requested, so a denied permission ends in the
     * empty view.
     */
    private boolean permitted() {
        return activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void loadContactInfos() {
        if (!permitted()) {
            view.showEmptyView();
            return;
        }
        view.showLoading();
        // restartLoader, not initLoader, drops any earlier loader and cursor under this id, so
        // each call runs the query again.
        loaderManager.restartLoader(LOADER_CONTACTS, null, new Callbacks() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Only contacts with at least one phone number, ordered by the provider's sort_key
                // column; the projection order fixes the column indexes 0, 1 and 2 read below.
                return new CursorLoader(activity, ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, "sort_key"},
                        ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1", null, "sort_key");
            }

            @Override
            void onLoaded(Cursor cursor) {
                List<ContactInfo> contacts = new ArrayList<ContactInfo>();
                // A null cursor yields an empty list and so the empty view.
                while (cursor != null && cursor.moveToNext()) {
                    ContactInfo contact = new ContactInfo();
                    contact.id = cursor.getString(0);
                    contact.name = cursor.getString(1);
                    contact.sortKey = cursor.getString(2);
                    contacts.add(contact);
                }
                // Loading ends before either the list or the empty view is shown.
                view.dismissLoading();
                if (contacts.isEmpty()) {
                    view.showEmptyView();
                } else {
                    view.showContactInfos(contacts);
                }
            }
        });
    }

    @Override
    public void loadContactInfoDetail(String contactId) {
        final Bundle args = new Bundle();
        args.putString("id", contactId);
        // Restarting with new args makes the loader query this contact id instead of handing back
        // the previous contact's cursor.
        loaderManager.restartLoader(LOADER_PHONES, args, new Callbacks() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle a) {
                // The contact id is bound as a selection argument, not written into the SQL text.
                return new CursorLoader(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{a.getString("id")}, null);
            }

            @Override
            void onLoaded(Cursor cursor) {
                List<ContactInfo.Phone> phones = new ArrayList<ContactInfo.Phone>();
                while (cursor != null && cursor.moveToNext()) {
                    ContactInfo.Phone phone = new ContactInfo.Phone();
                    // Spaces and hyphens are removed, so "12 34-56" becomes "123456".
                    phone.number = cursor.getString(0).replaceAll("[\\s-]", "");
                    phone.type = cursor.getString(1);
                    phones.add(phone);
                }
                // An empty result reaches the view as null, not as an empty list.
                view.showContactInfoDetail(phones.isEmpty() ? null : phones);
            }
        });
    }

    /** A loader's cursor handed on once. */
    private abstract static class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        abstract void onLoaded(Cursor cursor);

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            onLoaded(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
