/*
 * Stand-in for the bus card reader (the wallet SDK's APDU reader talking to the card's chip over
 * NFC, not served): a device. The "tag" it reads is a card image, a Bundle that stands for the card
 * held to the phone (itself, or the ISO-DEP extras of a Tag): CARD_ASN, CARD_BALANCE (fen),
 * CITY_CODE, CARD_ADDRESS and ADDRESS_FLAG (the issuer's city and flag), VALIDITY and RECORDS,
 * each "yyyyMMddHHmmss,type,fen" (type 2 a charge, 6 and 9 a ride). Anything else is a card it
 * can't read: the callback gets null. sendApdu runs the wallet server's commands on the card image:
 * "CREDIT:fen" loads the money (a charge record) and answers "newBalance|mac"; a card that is gone
 * answers "0x6F00", an unknown command "".
 */
package com.baidu.wallet.nfc.reader;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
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
    public static final String CARD_ADDRESS = "address";
    public static final String ADDRESS_FLAG = "addressFlag";

    public interface ReadCallback {
        void onCardRead(ChipIoReadCardBean card, ArrayList<ChipIOReadReChargeBean> records);
    }

    public void readCard(Parcelable tag, Context context, ReadCallback callback) {
        Bundle image = image(tag);
        if (image == null) {
            callback.onCardRead(null, null);
            return;
        }
        ChipIoReadCardBean card = new ChipIoReadCardBean();
        card.cardAsn = image.getString(CARD_ASN);
        card.oldBalance = yuan(image.getLong(CARD_BALANCE));
        card.cityCode = image.getString(CITY_CODE);
        card.cardValidityDate = image.getString(VALIDITY);
        card.cardAddress = image.getString(CARD_ADDRESS);
        card.cardAddressFlag = image.getString(ADDRESS_FLAG);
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

    /** Runs the wallet server's commands (apduSeq) on the card held to the phone. */
    public static String sendApdu(Parcelable tag, String apduOrderNum, String apduPacLen, String apduSeq,
            Context context) {
        Bundle image = image(tag);
        if (image == null) {
            return "0x6F00";
        }
        if (apduSeq == null || !apduSeq.startsWith("CREDIT:")) {
            return "";
        }
        long fen = Long.parseLong(apduSeq.substring(7));
        long balance = image.getLong(CARD_BALANCE) + fen;
        image.putLong(CARD_BALANCE, balance);
        String[] old = image.getStringArray(RECORDS);
        String[] records = new String[old == null ? 1 : old.length + 1];
        records[0] = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date()) + ",2," + fen;
        if (old != null) {
            System.arraycopy(old, 0, records, 1, old.length);
        }
        image.putStringArray(RECORDS, records);
        return balance + "|" + mac(image.getString(CARD_ASN), balance);
    }

    /** The card's check value over its number and new balance, which the server checks. */
    public static String mac(String cardAsn, long balance) {
        return Integer.toHexString((cardAsn + ":" + balance).hashCode());
    }

    private static Bundle image(Parcelable tag) {
        Bundle image = null;
        if (tag instanceof Bundle) {
            image = (Bundle) tag;
        } else if (tag instanceof Tag && ((Tag) tag).hasTech(TagTechnology.ISO_DEP)) {
            image = ((Tag) tag).getTechExtras(TagTechnology.ISO_DEP);
        }
        return image == null || image.getString(CARD_ASN) == null ? null : image;
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
    }
}
