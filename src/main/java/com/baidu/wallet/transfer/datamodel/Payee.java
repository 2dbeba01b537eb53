package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

/**
 * A payee the user transferred to (or one of the user's own cards), as the wallet server keeps it:
 * recv_type "1" a bank card, "10" a wallet account. recv_card_num is the card number or account,
 * recv_card_num_display its masked form; id_tpl the server's id of the payee.
 */
public class Payee implements Serializable {
    private static final long serialVersionUID = 1L;

    public String recv_type;
    public String recv_name;
    public String recv_card_num;
    public String recv_card_num_display;
    public String recv_bank_name;
    public String recv_bank_code;
    public String bank_code_url;
    public String portrait_sign;
    public String id_tpl;
    public String is_offline;
    public String offline_msg;
    public String is_able_transfer;
    public String disabled_cardtype_msg;

}
