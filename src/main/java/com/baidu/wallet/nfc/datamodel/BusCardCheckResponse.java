package com.baidu.wallet.nfc.datamodel;

/** The card check: the face values the card can be charged with, and the notices of its city. */
public class BusCardCheckResponse {
    public Denomination[] denominationList;
    public Link notice;
    public Link tips;
    public Link serviceProvider;
    public Link img;

    public static class Link {
        public String content;
        public String url;
        public String imgUrl;
    }

    /** One face value: its text, the face and the price in fen, whether the card can take it and why not. */
    public static class Denomination {
        public int id;
        public String denomination;
        public int price;
        public int actualPrice;
        public String discountDesc;
        public String activityId;
        public String activityDesc;
        public String startTime;
        public String endTime;
        public boolean canUse;
        public String errorMsg;

        public Denomination(int id, String denomination, int price, int actualPrice, String discountDesc,
                String activityId, String activityDesc, String startTime, String endTime, boolean canUse,
                String errorMsg) {
            this.id = id;
            this.denomination = denomination;
            this.price = price;
            this.actualPrice = actualPrice;
            this.discountDesc = discountDesc;
            this.activityId = activityId;
            this.activityDesc = activityDesc;
            this.startTime = startTime;
            this.endTime = endTime;
            this.canUse = canUse;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return denomination + " " + actualPrice + (canUse ? "" : " (" + errorMsg + ")");
        }
    }
}
