/*
 * Lists the charge and spend records of a bus card passed in as intent extras. initViews adds a
 * footer, reads the record list and card data, and shows an empty view instead of the list when
 * either is missing or the list is empty; otherwise ChargeRecordAdapter renders one row per record
 * with time, type and a signed, colored amount. NFC foreground dispatch is enabled in onResume and
 * disabled in onPause.
 */
package com.baidu.wallet.nfc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;

import java.util.ArrayList;

public class BusCardInfoActivity extends BeanActivity {

    /**
     * The empty initial list is replaced by the intent extra in initViews and can become null
     * there.
     */
    private ArrayList<ChipIOReadReChargeBean> chargeRecords = new ArrayList<ChipIOReadReChargeBean>();

    private ChipIoReadCardBean cardInfo;
    private ListView listView;
    private View emptyView;

    /**
     * Layout first, then views, then the action bar title; initViews needs the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(),
                "wallet_nfc_buscard_info_layout"));
        initViews();
        initActionBar("wallet_nfc_buscard_cardinfo");
    }

    private void initViews() {
        emptyView = (View) this.findViewById(ResUtils.id(getActivity(),
                "bd_wallet_empty_list"));
        listView = (ListView) this.findViewById(ResUtils.id(getActivity(),
                "listview"));
        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(ResUtils.layout(getActivity(),
                "wallet_nfc_buscard_info_footer"), null, false);
        // The footer is added before any adapter is set, which older Android versions require for
        // footers to appear.
        listView.addFooterView(footerView);
        chargeRecords = (ArrayList<ChipIOReadReChargeBean>) getIntent().getExtras()
                .getSerializable("buscard_cardchargelistinfo_key");
        cardInfo = (ChipIoReadCardBean) getIntent().getExtras()
                .getSerializable("buscard_cardinfo_key");
        // Records are shown only when both extras are present and at least one record exists;
        // cardInfo is used on this page only for this check.
        if (cardInfo == null || chargeRecords == null || chargeRecords.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            ChargeRecordAdapter chargeRecordAdapter = new ChargeRecordAdapter(
                    getActivity(), chargeRecords);
            listView.setAdapter(chargeRecordAdapter);
        }
    }

    @Override
    public void handleResponse(int bean_id, Object response, String msg) {
    }

    /**
     * Foreground dispatch is turned off when leaving the foreground and on again in onResume, on
     * API 10 and above only.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    /**
     * Adapter over the list passed in, held by reference rather than copied; rows reuse recycled
     * views through a RecordViewHolder kept in each view's tag.
     */
    class ChargeRecordAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<ChipIOReadReChargeBean> records = new ArrayList<ChipIOReadReChargeBean>();

        private LayoutInflater inflater;

        /**
         * Holder of the row most recently bound; reassigned on each getView call, so it carries no
         * state between rows.
         */
        private RecordViewHolder holder;

        class RecordViewHolder {

            public TextView timeText;
            public TextView typeText;
            public TextView moneyText;

        }

        public ChargeRecordAdapter(Context context,
                                   ArrayList<ChipIOReadReChargeBean> list) {
            super();
            this.context = context;
            records = list;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null or empty list yields zero rows.
         */
        @Override
        public int getCount() {
            if (records == null || records.size() <= 0)
                return 0;
            return records.size();
        }

        /**
         * position is passed straight to the list; getItemId uses the position itself as the id.
         */
        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and its three text views cached in a holder on first use; recycled
         * rows get their holder back from the tag. Every text is reset before being filled, so a
         * recycled row never keeps an earlier record's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = inflater.inflate(ResUtils.layout(context,
                        "wallet_nfc_buscard_recordlistview_item"), null);
                holder.timeText = (TextView) convertView.findViewById(ResUtils
                        .id(context, "time"));
                holder.typeText = (TextView) convertView.findViewById(ResUtils
                        .id(context, "type"));
                holder.moneyText = (TextView) convertView.findViewById(ResUtils
                        .id(context, "money"));
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // An empty trade time shows as blank.
            if (!TextUtils.isEmpty(records.get(position).tradeTime)) {
                holder.timeText.setText(records.get(position).tradeTime);
            } else {
                holder.timeText.setText("");
            }
            // Rows with no amount, no type, or a type other than those listed show empty type and
            // amount views.
            holder.typeText.setText("");
            holder.moneyText.setText("");
            // With tradeMoney "3.50" and tradeType "6" or "9", the row shows the consume label and
            // "-3.50" in wallet_nfc_text_yellow; with type "2" it shows the charge label and
            // "+3.50" in wallet_nfc_text_green. The color span covers the whole signed text.
            if (!TextUtils.isEmpty(records.get(position).tradeMoney)) {
                String availableMoney = records.get(position).tradeMoney;
                if (!TextUtils.isEmpty(records.get(position).tradeType)) {
                    // "6" 和 "9" 为消费，"2" 为充值
                    if (records.get(position).tradeType
                            .equals("6")
                            || records.get(position).tradeType
                            .equals("9")) {
                        holder.typeText
                                .setText(ResUtils
                                        .string(context,
                                                "wallet_nfc_buscard_info_consume"));
                        String money = "-" + availableMoney;
                        SpannableString spanString = new SpannableString(money);
                        ForegroundColorSpan span = new ForegroundColorSpan(
                                ResUtils.getColor(context,
                                        "wallet_nfc_text_yellow"));
                        spanString.setSpan(span, 0, money.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.moneyText.setText(spanString);
                        holder.moneyText.setMovementMethod(LinkMovementMethod
                                .getInstance());
                    } else if (records.get(position).tradeType
                            .equals("2")) {
                        holder.typeText.setText(ResUtils.string(context,
                                "wallet_nfc_buscard_info_charge"));
                        String money = "+" + availableMoney;
                        SpannableString spanString = new SpannableString(money);
                        ForegroundColorSpan span = new ForegroundColorSpan(
                                ResUtils.getColor(context,
                                        "wallet_nfc_text_green"));
                        spanString.setSpan(span, 0, money.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.moneyText.setText(spanString);
                        holder.moneyText.setMovementMethod(LinkMovementMethod
                                .getInstance());
                    }
                }
            }
            return convertView;
        }
    }

}
