package com.baidu.wallet.nfc.datamodel;

/** The bus card welcome screen's banners from the wallet server: a top notice and a bottom picture. */
public class BusCardCMSResponse {
    public Cms CMS;

    public static class Cms {
        public Banner Head;
        public Banner Bottom;
    }

    public static class Banner {
        public String content;
        public String imgUrl;
        public String url;
    }
}
