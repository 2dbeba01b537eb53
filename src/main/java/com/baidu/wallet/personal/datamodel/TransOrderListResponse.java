package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

/** The trade centre's page of records (/wallet/personal/translist): the user's records, newest first. */
public class TransOrderListResponse implements Serializable {

    public TransDataBean[] trans_info;
    /** Whether a next page follows. */
    public boolean has_more;

    /** One record of the trade centre, what its list row and detail page show. */
    public static class TransDataBean implements Serializable {
        /** 1 consumption, 2 phone charge, 3 transfer, 4 balance charge, 8 refund. */
        public int order_type;
        public int order_subtype;
        /** 1 waiting for payment, 2 paid, 3 refunding, 5 closed, 9 waiting to be received. */
        public int state;
        public String state_name;
        /** 0 no sign, 1 money out (-), 2 money in (+). */
        public int behav;
        public String goods_name;
        public String goods_desc;
        /** Yuan, two places. */
        public String goods_amount;
        public String fee_amount;
        public String save_amount;
        public String order_no;
        public String trans_di;
        public String trans_type_name;
        public String create_time;
        /** The merchant's icon (the transfer records show it). */
        public String sp_url;
        public String sp_name;
        public String pay_info;
        public String pay_url;
        public String pay_desc;
        public String off_msg;
        public String goto_result_page;
        public String recv_card_num;
        public String recv_mobile;
        public String received_flag;
        public String service_title;
        public String service_url;
        public ProgressBean progress;
        public SceneInfoBean[] scene_info;
        public GoodsDetailsBean goods_details;
        public RelateOrderInfo relate_order;
        public LinkButton[] link_button;

        /** After a payment the server's result page follows ("1"). */
        public boolean isGotoResultActivity() {
            return "1".equals(goto_result_page);
        }
    }

    /** A line of the record's scene: title and text, where text between '#' is marked. */
    public static class SceneInfoBean implements Serializable {
        public String title;
        public String desc;
    }

    /** The steps of a record in progress (a refund) and the note under them. */
    public static class ProgressBean implements Serializable {
        public String desc;
        public NodeBean[] node;
    }

    public static class NodeBean implements Serializable {
        public String name;
        public String time;
        /** "1" once reached. */
        public String status;
    }

    /** What was bought, with the address that shows it. */
    public static class GoodsDetailsBean implements Serializable {
        public String sp_title;
        public String sp_icon;
        public String goods_url;
        public String query_goods_url_desc;
    }

    /** The records related to this one (its refunds, or the record refunded), asked with query_str. */
    public static class RelateOrderInfo implements Serializable {
        public String title;
        public String query_desc;
        public String query_str;
    }

    public static class LinkButton implements Serializable {
        public String name;
        public String url;
    }
}
