/*
 * Stand-in for the wallet SDK's card write session (the ISO-DEP channel to the bus card's chip over
 * NFC, not served): a device. The session opens and closes the tag's channel; the commands
 * themselves go through ApduReader.sendApdu to the card image.
 */
package com.baidu.wallet.nfc.card.session;

import android.content.Context;
import android.nfc.tech.IsoDep;

public final class CardWriter {
    private CardWriter() {
    }

    public static class Session {
        private final IsoDep isoDep;

        public Session(IsoDep isoDep, Context context) {
            this.isoDep = isoDep;
        }

        public void open() {
            try {
                isoDep.connect();
            } catch (Exception e) {
                // no NFC service on this machine: the card image answers without a channel
            }
        }

        public void close() {
            try {
                isoDep.close();
            } catch (Exception e) {
                // nothing was opened
            }
        }
    }
}
