package com.baidu.wallet.transfer;

/** Ids the transfer screens share. */
public final class Constants {
    /** The prompt before the contacts are read (TransferBaseActivity prepares it through ContactsHelper). */
    public static final int DIALOG_CONTACTS_PICKET_PERMISSION = 4642;

    private Constants() {
    }
}
