package com.baidu.wallet.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.nfc.reader.ApduReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The bus card screens: a card held to the phone (the reader's card image) and what they show of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusCardTest {

    private ChipIoReadCardBean card;
    private ArrayList<ChipIOReadReChargeBean> records;

    private void read(Bundle image) {
        card = null;
        records = null;
        new ApduReader().readCard(image, RuntimeEnvironment.getApplication(), new ApduReader.ReadCallback() {
            @Override
            public void onCardRead(ChipIoReadCardBean c, ArrayList<ChipIOReadReChargeBean> r) {
                card = c;
                records = r;
            }
        });
    }

    private static Bundle cardImage(String... records) {
        Bundle image = new Bundle();
        image.putString(ApduReader.CARD_ASN, "1000013312345678");
        image.putLong(ApduReader.CARD_BALANCE, 2350);
        image.putString(ApduReader.CITY_CODE, "1000");
        image.putStringArray(ApduReader.RECORDS, records);
        return image;
    }

    private BusCardInfoActivity openInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusCardInfoActivity.class);
        intent.putExtra("buscard_cardinfo_key", card);
        intent.putExtra("buscard_cardchargelistinfo_key", records);
        return Robolectric.buildActivity(BusCardInfoActivity.class, intent).setup().get();
    }

    @Test
    public void cardInfoListsTheRidesAndChargesReadFromTheCard() {
        read(cardImage("20261214081502,6,250", "20261213190000,2,5000"));
        assertEquals("23.50", card.oldBalance);
        BusCardInfoActivity activity = openInfo();
        assertEquals("公交卡信息", ((BdActionBar) activity.findViewById(R.id.bdactionbar)).getTitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2 + 1, list.getAdapter().getCount());
        View ride = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-14 08:15:02", ((TextView) ride.findViewById(R.id.time)).getText().toString());
        assertEquals("消费", ((TextView) ride.findViewById(R.id.type)).getText().toString());
        assertEquals("-2.50", ((TextView) ride.findViewById(R.id.money)).getText().toString());
        View charge = list.getAdapter().getView(1, null, list);
        assertEquals("充值", ((TextView) charge.findViewById(R.id.type)).getText().toString());
        assertEquals("+50.00", ((TextView) charge.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void aCardWithoutRecordsShowsTheEmptyTipAndAnUnknownCardReadsAsNone() {
        read(cardImage());
        BusCardInfoActivity activity = openInfo();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bd_wallet_empty_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());

        read(new Bundle());
        assertNull(card);
    }
}
