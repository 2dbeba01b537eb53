/*
 * Lets the user pick a phone number from the device contacts and returns it to the caller as
 * activity result extras named phone, name and size. A presenter loads the contacts on every
 * resume and calls back into showContactInfos, which fills an indexable list grouped by letter.
 * Tapping a name asks the presenter for that contact's numbers. If there is one number, the
 * activity finishes at once; if there are several, a dialog opens and the chosen number comes back
 * as a read_contact EventBus event. A sticky lightapp_biz event delivers a LightappBusinessClient,
 * and permission results are passed on to it. onDestroy removes both EventBus registrations.
 */
package com.baidu.wallet.lightapp.business.view;

import android.app.LoaderManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.IndexableListView;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.lightapp.business.LightappBusinessClient;
import com.baidu.wallet.lightapp.business.presenter.ContactInfoPresenter;
import com.baidu.wallet.lightapp.business.presenter.contract.ContactInfoPresenterContract;
import com.baidu.wallet.lightapp.business.presenter.contract.ContactInfoView;
import com.baidu.wallet.lightapp.business.datamodel.ContactInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class LangBridgeContactActivity extends BeanActivity implements NoProguard, ContactInfoView {

    public static String REQUEST_PERMISSION_SELECT_PHONE_FROM_ADDRESSBOOK = "REQUEST_PERMISSION_SELECT_PHONE_FROM_ADDRESSBOOK";
    /**
     * Key of the event carrying the number chosen in the phone dialog, handled in onModuleEvent.
     */
    public static final String EVEN_BUS_EVENT = "read_contact";
    /**
     * Key of the sticky event whose object is the business client that receives permission
     * results.
     */
    public static final String LightAppBusinessClient = "lightapp_biz";

    private IndexableListView mIndexableLv;
    private WalletBaseEmptyView mEmptyView;
    /**
     * Contacts from the last presenter load. It is null before the first load, which getCount
     * treats as zero rows.
     */
    private List<ContactInfo> mContractInfo = null;
    private LinkedHashMap<String, Integer> mIndexrMap = new LinkedHashMap<>();
    private ContactInfoAdapter mContractInfoAdapter = null;
    private ContactInfoPresenterContract mContactInfoPresenter;
    /**
     * The contact whose name was tapped last. Its name goes into the result once a number is
     * known.
     */
    private ContactInfo mSeleteContact;

    private LoaderManager mLoaderManager;
    private LightappBusinessClient mBizClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this.mAct, "wallet_langbridge_contact"));
        this.mIndexableLv = (IndexableListView) findViewById(ResUtils.id(this.mAct, "wallet_lightbridge_contract_lv"));
        this.mIndexableLv.setFastScrollEnabled(true);
        this.mEmptyView = (WalletBaseEmptyView) findViewById(ResUtils.id(this.mAct, "wallet_lightbridge_contract_empty_view"));
        initActionBar("wallet_lightapp_contact_title");
        this.mContractInfoAdapter = new ContactInfoAdapter();
        this.mIndexableLv.setAdapter(this.mContractInfoAdapter);
        this.mLoaderManager = getLoaderManager();
        // The presenter reports back through this activity's ContactInfoView methods.
        this.mContactInfoPresenter = new ContactInfoPresenter(this.mAct.getActivity(), this, this.mLoaderManager);
        // Because the registration is sticky, a client posted before this activity registered is
        // still delivered to onModuleEvent on the main thread.
        EventBus.getInstance().registerSticky(this, LightAppBusinessClient, 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mBizClient != null) {
            // Results are forwarded only after the business client has arrived, with an empty
            // string as the first argument.
            mBizClient.onRequestPermissionsResult("", requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contacts reload every time the activity returns to the foreground.
        this.mContactInfoPresenter.loadContactInfos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleResponse(int actionCode, Object data, String msg) {
    }

    public void updateContact() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showContactInfos(List<ContactInfo> contractInfos) {
        this.mContractInfo = contractInfos;
        // Cached section starts belong to the old list, so they are cleared before the list
        // redraws.
        this.mContractInfoAdapter.resetSections();
        this.mContractInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContactInfoDetail(List<ContactInfo.Phone> phones) {
        // A null phone list finishes with an empty phone and name. A list of exactly one number
        // finishes with that number and the tapped contact's name. Any other size, including an
        // empty list, opens the dialog.
        final PhoneNumberSelectDialog dialog = new PhoneNumberSelectDialog(this.mAct);
        if (phones == null) {
            finishWithResult("", "");
        } else if (phones.size() == 1) {
            finishWithResult(phones.get(0).number, this.mSeleteContact.name);
        } else {
            dialog.setPhones(phones);
            // The dialog's choice returns as a read_contact event, so the registration is made
            // before the dialog is shown.
            EventBus.getInstance().register(this, EVEN_BUS_EVENT, 0, EventBus.ThreadMode.MainThread);
            // Cancel only closes the dialog, so the user can tap another contact.
            dialog.setNegativeBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.hidePositiveButton();
            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    private void finishWithResult(String phone, String name) {
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        // size holds the contact count as a string, so 42 contacts gives "42". With no list, an
        // Integer 0 is stored instead.
        intent.putExtra("size", this.mContractInfo == null ? Integer.valueOf(0) : mContractInfo.size() + "");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showNoPermission() {
    }

    @Override
    public void showEmptyView() {
        // When the presenter reports no contacts, the activity ends at once with an empty phone
        // and name.
        finishWithResult("", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both subscriptions, from onCreate and from showContactInfoDetail.
        EventBus.getInstance().unregister(this, EVEN_BUS_EVENT);
        EventBus.getInstance().unregister(this, LightAppBusinessClient);
    }

    /**
     * read_contact carries the chosen number as a String and finishes with the tapped contact's
     * name, so mSeleteContact must already be set. lightapp_biz carries the client that is kept
     * for permission results.
     */
    public void onModuleEvent(EventBus.Event ev) {
        if (ev != null) {
            if (EVEN_BUS_EVENT.equals(ev.mEventKey)) {
                finishWithResult((String) ev.mEventObj, this.mSeleteContact.name);
            } else if (LightAppBusinessClient.equals(ev.mEventKey)) {
                mBizClient = (LightappBusinessClient) ev.mEventObj;
            }
        }
    }

    /**
     * Adapter over mContractInfo that also tells the fast-scroll index where each letter section
     * starts.
     */
    private class ContactInfoAdapter extends BaseAdapter implements SectionIndexer {

        private final LayoutInflater inflater;
        /**
         * First row position for each section: -2 means not looked up yet, -1 means none was
         * found, and any other value is a row index.
         */
        int[] sectionStarts;
        /**
         * There are 27 sections: A to Z at indexes 0 to 25, then "#" at 26.
         */
        private final String[] sectionTitles = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

        ContactInfoAdapter() {
            this.inflater = LayoutInflater.from(mAct);
            resetSections();
        }

        @Override
        public Object[] getSections() {
            return getSectionTitles();
        }

        public void resetSections() {
            // -2: the section's first row is not looked up yet (getView looks it up).
            this.sectionStarts = new int[sectionTitles.length];
            java.util.Arrays.fill(this.sectionStarts, -2);
        }

        @Override
        public int getCount() {
            return mContractInfo == null ? 0 : mContractInfo.size();
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (mContractInfo == null) {
                return item;
            }
            if (mContractInfo.size() > position) {
                return mContractInfo.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only if it carries a holder tag.
            if (convertView == null || !(convertView.getTag() != null)) {
                convertView = this.inflater.inflate(ResUtils.layout(mAct, "wallet_langbridge_contact_info"), null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(ResUtils.id(mAct, "wallet_base_lightbridge_contract_group_title_tv"));
                holder.dividerView = convertView.findViewById(ResUtils.id(mAct, "wallet_base_lightbridge_contract_info_divier"));
                holder.nameView = (TextView) convertView.findViewById(ResUtils.id(mAct, "wallet_base_lightbridge_contract_name_text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row shows the section header only when it is the first row of its section, and
            // that start is looked up at most once per section. For example, with sort keys Adam,
            // Bob, Ben, section B starts at row 1, so Bob shows "B" and Ben shows a divider.
            int section = getSectionForPosition(position);
            if (this.sectionStarts[section] < -1) {
                getPositionForSection(section);
            }
            if (position == this.sectionStarts[section]) {
                holder.titleView.setText(this.sectionTitles[section]);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(mContractInfo.get(position).name);
            // A new listener is made on each bind so it holds this row's position. A tap stores
            // the contact and asks the presenter for its numbers, which arrive in
            // showContactInfoDetail.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSeleteContact = mContractInfo.get(position);
                    mContactInfoPresenter.loadContactInfoDetail(mContractInfo.get(position).id);
                }
            });
            return convertView;
        }

        public String[] getSectionTitles() {
            return this.sectionTitles;
        }

        // Finds the first contact whose sort key starts with the section's letter or '#'.
        @Override
        public int getPositionForSection(int section) {
            // Scans from row 0 and stops at the first match. A row with an empty sort key ends the
            // scan and records -1.
            for (int i = 0; i < getCount(); i++) {
                String c = mContractInfo.get(i).getSortKey().toUpperCase();
                if (TextUtils.isEmpty(c)) {
                    this.sectionStarts[section] = -1;
                    return -1;
                }
                char firstChar = c.toUpperCase().charAt(0);
                if (firstChar == 'A' + section || firstChar == '#') {
                    this.sectionStarts[section] = i;
                    return i;
                }
            }
            // When nothing matches, -1 is recorded for the section, but the method returns the
            // last section index, 26.
            this.sectionStarts[section] = -1;
            return this.sectionTitles.length - 1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Needs a non-empty sort key. Its upper-cased first character is compared with each
            // title, so "bob" gives 'B', which is section 1.
            char firstLetter = mContractInfo.get(position).getSortKey().toUpperCase().charAt(0);
            for (int i = 0; i < this.sectionTitles.length; i++) {
                if (this.sectionTitles[i].equals("" + firstLetter)) {
                    return i;
                }
            }
            // Any other first character (a digit, a sign, a name's own character) is under "#".
            return this.sectionTitles.length - 1;
        }

        class ViewHolder {
            public TextView titleView;
            public View dividerView;
            public TextView nameView;
        }
    }

}
