/*
 * Stand-in for the bus card reader (the wallet SDK's APDU reader talking to the card's chip over
 * NFC, not served): a device. The "tag" it reads is a card image, a Bundle that stands for the card
 * held to the phone: CARD_ASN, CARD_BALANCE (fen), CITY_CODE, VALIDITY (yyyy-MM-dd) and RECORDS,
 * each "yyyyMMddHHmmss,type,fen" (type 2 a charge, 6 and 9 a ride). Anything else is a card it
 * can't read: the callback gets null.
 */
package com.baidu.wallet.nfc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.wallet.nfc.datamodel.ChipIOReadReChargeBean;
import com.baidu.wallet.nfc.datamodel.ChipIoReadCardBean;

import java.util.ArrayList;
import java.util.Locale;

public class ApduReader {
    public static final String CARD_ASN = "cardAsn";
    public static final String CARD_BALANCE = "balance";
    public static final String CITY_CODE = "cityCode";
    public static final String VALIDITY = "validity";
    public static final String RECORDS = "records";

    public interface ReadCallback {
        void onCardRead(ChipIoReadCardBean card, ArrayList<ChipIOReadReChargeBean> records);
    }

    public void readCard(Parcelable tag, Context context, ReadCallback callback) {
        if (!(tag instanceof Bundle) || ((Bundle) tag).getString(CARD_ASN) == null) {
            callback.onCardRead(null, null);
            return;
        }
        Bundle image = (Bundle) tag;
        ChipIoReadCardBean card = new ChipIoReadCardBean();
        card.cardAsn = image.getString(CARD_ASN);
        card.oldBalance = yuan(image.getLong(CARD_BALANCE));
        card.cityCode = image.getString(CITY_CODE);
        card.cardValidityDate = image.getString(VALIDITY);
        ArrayList<ChipIOReadReChargeBean> records = new ArrayList<ChipIOReadReChargeBean>();
        String[] lines = image.getStringArray(RECORDS);
        if (lines != null) {
            for (String line : lines) {
                String[] f = line.split(",");
                ChipIOReadReChargeBean record = new ChipIOReadReChargeBean();
                String t = f[0];
                record.tradeTime = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8)
                        + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
                record.tradeType = f[1];
                record.tradeMoney = yuan(Long.parseLong(f[2]));
                records.add(record);
            }
        }
        callback.onCardRead(card, records);
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }
}
