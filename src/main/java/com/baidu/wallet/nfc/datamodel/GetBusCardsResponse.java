package com.baidu.wallet.nfc.datamodel;

/** The signed-in user's bus cards (the cards charged under the account). */
public class GetBusCardsResponse {
    public BusCard[] list = new BusCard[0];

    /**
     * The wallet server sends the card numbers encrypted for the pay SDK's secure channel; the
     * server here sends them in the clear, so there is nothing to undo. A missing list is none.
     */
    public void decrypt() {
        if (list == null) {
            list = new BusCard[0];
        }
    }

    public static class BusCard {
        public String id;
        public String accountNo;
        public String accountName;
        public String accountAlias;
        public String zone;
    }
}
