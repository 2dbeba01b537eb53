/*
 * Defines the integer codes that travel as Message.what and Message.arg1 on the message bus run by
 * BlkClientBus, and maps codes back to printable names for logging. The top-level constants select
 * a bus channel. BlkClientBus unpacks NET_DATA as a parceled packet and copies arg1 of APP_STATUS
 * into a global field. The nested classes group event codes, application connection states and
 * tunnel states. Each nested getName switch returns a fixed fallback string for any value it does
 * not list.
 */
package com.baidu.blink.msg.ipc;

public class BlkBusData {
    
    /**
     * When msg.what equals this code, BlkClientBus.dispatchMessage stores msg.arg1 in
     * BlinkApplication.appStatus before fanning the message out, so the global value updates even
     * when no handler is registered.
     */
    public static final int    BLK_BUS_CODE_APP_STATUS         = 0x30000;   
    /**
     * dispatchMessage excludes the other three channel codes from event-name logging, but not this
     * one, so it is logged through BlkEventCode.getName and shows as "[Others]".
     */
    public static final int    BUS_CODE_UI_EVENT               = 0x30001;   
    public static final int    BLK_BUS_CODE_TUNNEL_STATUS      = 0x30002;   
    /**
     * DispatchHandler reads a BLinkPacket parcel under the key "data" from messages with this code
     * and routes it to MessageAnalyze instead of the registered handlers.
     */
    public static final int    BLK_BUS_CODE_NET_DATA           = 0x30003;   
        
    
    /**
     * These are static final int constants, so Java inlines their values into every class that
     * reads them, and changing a value needs all users recompiled. Receivers compare incoming
     * msg.what against them, so the sending side of the Messenger link must use the same numbers.
     */
    public static class BlkEventCode {
        
        /**
         * Hex literals above 0x7fffffff wrap to negative ints. LOGIN_SUCCESS, 0xff000001, is
         * -16777215, so every 0xff00xxxx code in this group is negative and a test such as what >
         * 0 rejects them all.
         */
        public static final int LOGIN_SUCCESS = 0xff000001;
        public static final int LOGIN_FAIL = 0xff000002;
        public static final int LOGIN_SHOW_VERIFY = 0xff000003;
        
        /**
         * getName has no case for this code, so it logs as "[Others]".
         */
        public static final int NETWORK_AVAILABLE = 0xff000010;
        public static final int BEGIN_RETRY = 0xff00000e;
            
        public static final int LOGIN_CONNECTTING = 0xff00000f;
        public static final int RETRY_TIME_OVER = 0xff00000d;
        public static final int IMAGE_DOWNLOADED = 0xff00000c;
        public static final int NETWORK_EXCEPTION = 0xff00000b;
        public static final int LOGIN_USERNAME_INUSE = 0xff00000a;
        public static final int LOGIN_AGAIN = 0xff000009;
        public static final int LOGIN_KICKOUT = 0xff000008;
        public static final int LOGIN_CLEAR_USER = 0xff000005;
        
        //处理好友信息
        public static final int PERSONAL_UPDATE_SUCCESS = 0x00000020;
        public static final int PERSONAL_UPDATE_FAIL = 0x00000021;

        public static final int FRIEND_UPDATE_SUCCESS = 0x00000022;
        public static final int FRIEND_UPDATE_FAIL = 0x00000023;

        public static final int SET_FRIEND_SUCCESS = 0x00000024;
        public static final int UPDATE_USER_INFO = 0x00009015;
        //tell me about self off line
        public static final int OFF_LINE = 0x00009017;
        public static final int USER_LOGOUT = 0x00009019;
        
        public static final int VISITOR_UPDATE = 0x00000047;
        
        public static final int VISITOR_STATUS_CHANGE = 0x00004004;
        public static final int VISITOR_STATUS_ALL_LEAVE = 0x00004005;
        /**
         * 0x6009 is directly above GRP_GET_MSG_BY_GID_CALLBACK (0x6008), and the group and read
         * codes fill 0x6000 through 0x6008, so a new code in that block must skip this value.
         */
        public static final int START_LOGIN_COMMAND = 0x00006009; // 开始登陆blink服务器命令

        public static final int GRP_NTFPROTO_GRPMSG_NOTIFY = 0x6003; // 群消息通知
        public static final int GRP_NTFPROTO_GSTAT_NOTIFY = 0x6004; // 群状态通知
        public static final int GRP_GET_GRPINFO_CALLBACK = 0x6005; // 获取群信息回调
        public static final int GRP_CMD_CALLBACK = 0x6006; // 群命令回调
        public static final int GRP_GET_MSG_BY_GID_CALLBACK = 0x6008; // 拉取群消息回调
        public static final int GRP_SENDMSG_CALLBACK = 0x6007; // 发送群消息返回
        public static final int SEND_MESSAGE_READ_SYNC = 0x6002;
        public static final int SEND_MESSAGE_READ_FAIL = 0x6001;
        public static final int SEND_MESSAGE_READ_SUCCESS = 0x6000;
        
        
        //发送消息结果
        public static final int SEND_MESSAGE_SUCCESS = 0x00005001;
        public static final int SEND_MESSAGE_FAIL = 0x00005002;
        //接收消息
        public static final int RECIVE_NEW_MESSAGE = 0x00005001;
        
        public static final int SEND_WELCOME_MESSAGE = 0x00005105;
        
        public static final int CHANGE_STATUS_SUCCESS = 0x00005106;
        public static final int CHANGE_STATUS_FAIL = 0x00005107;
        
        public static final int GET_FRIEND_LIST_SUCCESS = 0x0000510b;
        public static final int GET_FRIEND_LIST_FAIL = 0x0000510c;
        
        public static final int NTF_SESS_STATE_CHANGE = 0x0000510A;
        //好友状态列表
        public static final int GET_FRIEND_STAT_LIST_SUCCESS = 0x0000051D;
        public static final int GET_FRIEND_STAT_LIST_FAIL = 0x0000051E;
        //客服状态改变
        public static final int CSR_STATUS_CHANGE = 0x00004007;
        
        
        //离线状态
        public static final int BLINK_OFFLINE              = 0x00005520;
        public static final int LOGIN_TO_SERVER_SUCCESS    = 0x00005521;
        public static final int HEART_TIME_OUT             = 0x00005519;
        //请求超时
        public static final int REQEUSET_TIMEOUT           = 0x00005500;
        //获得离线消息相应消息
        public static final int GET_OFFLINE_MSG_SUCESS     = 0x00005503;
        public static final int GET_OFFLINE_MSG_FAIL       = 0x00005504;
        public static final int GET_OFFLINE_MSG_CNT_SUCESS     = 0x00005501;
        public static final int GET_OFFLINE_MSG_CNT_FAIL       = 0x00005502;
        public static final int GET_OFFLINE_MSG_BY_SID_SUCESS     = 0x00005531;
        public static final int GET_OFFLINE_MSG_BY_SID_FAIL       = 0x00005532;

        //发送invite
        public static final int SEND_INVITE_SUCESS        = 0x00005505;
        public static final int SEND_INVITE_FAIL          = 0x00005506;
        //发送BYE
        public static final int SEND_BYE_SUCCESS          = 0x00005509;
        public static final int SEND_BYE_FAIL             = 0x00005510;
        
        
        //接受invite
        public static final int NTF_CSR_INVITE             = 0x00005530;
        public static final int NTF_VISITOR_INVITE             = 0x00005529;
        //发送WEB
        public static final int SEND_WEBMSG_SUCCESS        = 0x00005507;
        public static final int SEND_WEBMSG_FAIL           = 0x00005508;
        
        public static final int NTF_WEBMESSAGE             = 0x00000520;
        
        public static final int SEND_PICK_SUCCESS          = 0x00005513;
        public static final int SEND_PICK_FAIL             = 0x00005514;
        
        
        public static final int SEND_TAKEOVER_SUCCESS        = 0x00005515;
        public static final int SEND_TAKEOVER_FAIL           = 0x00005516;
        
        //转接             
        public static final int SEND_TRANSFER_SUCCESS          = 0x00005517;
        public static final int SEND_TRANSFER_FAIL             = 0x00005518;

        public static final int SEND_REPLY_JOIN_SUCCESS          = 0x00005534;
        public static final int SEND_REPLY_JOIN_FAIL             = 0x00005527;
        
        /**
         * Success and fail codes in this block are not paired by adjacency. For example,
         * SEND_JOIN_SUCCESS is 0x5533 and SEND_JOIN_FAIL is 0x5526, so look values up by name and
         * never compute FAIL as SUCCESS + 1.
         */
        public static final int SEND_JOIN_SUCCESS = 0x00005533;
        public static final int SEND_JOIN_FAIL = 0x00005526;
        
        public static final int FRW_REPLY_JOIN = 0x00005528;
        public static final int FRW_JOIN = 0x00005535;
        public static final int FRW_JOIN_REPLY = 0x00005536;
        
        // multi session
        public static final int FRW_MONTIOR_MULTI_TALK = 0x00005541;
        public static final int FRW_EXIT_MULTI_TALK = 0x00005542;
        public static final int FRW_CHANGE_SESS_RIGHT = 0x00005543;
        public static final int FRW_SPEAK_MULTI_TALK = 0x00005544;
        public static final int FRW_VISITOR_STATUS_CHANGE = 0x00005545;
        
        public static final int EXIT_MULTI_TALK_SUCCESS          = 0x00005538;
        public static final int EXIT_MULTI_TALK_FAIL             = 0x00005523;
        public static final int SPEAK_MULTI_TALK_FAIL    = 0x00005525;    
        public static final int MONTIOR_MULTI_TALK_SUCCESS          = 0x00005537;
        public static final int MONTIOR_MULTITALK_FAIL             = 0x00005522;
        
        public static final int CHANGE_SESS_RIGHT_SUCCESS          = 0x00005539;
        public static final int CHANGE_SESS_RIGHT_FAIL             = 0x00005524;
        /**
         * 0x00055340 is 348992, outside the 0x55xx range used by its neighbours such as
         * SPEAK_MULTI_TALK_FAIL (0x5525), so a range check over 0x5500..0x55ff does not match it.
         */
        public static final int SPEAK_MULTI_TALK_SUCCESS          = 0x00055340;
        
        /**
         * dispatchMessage calls this for every what except the three excluded channel codes. Only
         * the login, retry, network, friend/personal update, visitor update, heartbeat, offline
         * and logout codes listed below get their own name. Group, message, session and multi-talk
         * codes all return "[Others]". A new case needs a value not already used by another label,
         * or the switch will not compile.
         */
        public static String getName(int flag) {
            switch (flag) {
                case LOGIN_SUCCESS:
                    return "LOGIN_SUCCESS";
                case LOGIN_FAIL:
                    return "LOGIN_FAIL";
                case LOGIN_SHOW_VERIFY:
                    return "LOGIN_SHOW_VERIFY";
                case LOGIN_CLEAR_USER:
                    return "LOGIN_CLEAR_USER";
                case LOGIN_KICKOUT:
                    return "LOGIN_KICKOUT";
                case LOGIN_AGAIN:
                    return "LOGIN_AGAIN";
                case LOGIN_USERNAME_INUSE:
                    return "LOGIN_USERNAME_INUSE";            
                case NETWORK_EXCEPTION:
                    return "NETWORK_EXCEPTION";
                case IMAGE_DOWNLOADED: 
                    return "IMAGE_DOWNLOADED";
                case RETRY_TIME_OVER:
                    return "RETRY_TIME_OVER";
                case BEGIN_RETRY:
                    return "BEGIN_RETRY";
                case PERSONAL_UPDATE_SUCCESS:
                    return "PERSONAL_UPDATE_SUCCESS";
                case PERSONAL_UPDATE_FAIL:
                    return "PERSONAL_UPDATE_FAIL";
                case FRIEND_UPDATE_SUCCESS:
                    return "FRIEND_UPDATE_SUCCESS";
                case FRIEND_UPDATE_FAIL:
                    return "FRIEND_UPDATE_FAIL";
                case SET_FRIEND_SUCCESS:
                    return "SET_FRIEND_SUCCESS";
                case VISITOR_UPDATE:
                    return "VISITOR_UPDATE";
                case HEART_TIME_OUT:
                    return "HEART_TIME_OUT";
                case BLINK_OFFLINE:
                    return "BLINK_OFFLINE";
                case UPDATE_USER_INFO:
                    return "UPDATE_USER_INFO";
                case OFF_LINE:
                    return "OFF_LINE";
                case USER_LOGOUT:
                    return "USER_LOGOUT";
                default:
                    return "[Others]";
            }
        }
    }
        
    /**
     * 应用连接状态
     */
    public static class BlkAppStatus {
        /**
         * Application connection states occupy 0x20000 through 0x2000B. This range does not
         * contain any bus channel code (0x30000 and up) or tunnel code (0x1000x).
         */
        public static final int NO_NETWORK = 0x20000;
        public static final int CONNECTING = 0x20001;
        public static final int RETRY = 0x20002;
        public static final int NOT_CONNECTION = 0x20003;
        public static final int HANDSHACK = 0x20004;
        public static final int CONNECTION_OK = 0x20005;
        public static final int LOGINFAILD = 0x20006;
        public static final int LOGIN_READLY = 0x20007;
        public static final int OFFLINE                 = 0x20008;
        public static final int NTF_TUNEL_DISCONNECTED  = 0x2000A;
        public static final int KICK_OUT                = 0x20009;
        public static final int NTF_SERVICE_DISCONNECTED    = 0x2000B;
        
        /**
         * Set only by the constructor and read by getValue. The field is package-private, so other
         * classes in this package can still write it directly.
         */
        int value;
        public BlkAppStatus(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
        
        /**
         * Covers nine of the twelve constants. NTF_TUNEL_DISCONNECTED, KICK_OUT and
         * NTF_SERVICE_DISCONNECTED fall to the default, so getName(0x20009) returns "UN_KNOWN".
         */
        public static String getName( int v) {
            switch ( v) {
            case NO_NETWORK:
                return "NO_NETWORK";
            case CONNECTING:
                return "CONNECTING";
            case RETRY:
                return "RETRY";
            case NOT_CONNECTION:
                return "NOT_CONNECTION";
            case HANDSHACK:
                return "HANDSHACK";
            case CONNECTION_OK:
                return "CONNECTION_OK"; 
            case LOGINFAILD:
                return "LOGINFAILD";
            case LOGIN_READLY:
                return "LOGIN_READLY";
            case OFFLINE:
                return "OFFLINE";
            default:
                    return "UN_KNOWN";
            }
        }
    }

    /**
     * 通道状态
     */
    public static class BlkTunnelStatus {
        /**
         * Tunnel states run contiguously from 0x10000 to 0x10007, one per lifecycle event.
         */
        public static final int TUNNEL_CREATE = 0x10000;
        public static final int TUNNEL_OPEN = 0x10001;
        public static final int TUNNEL_CLOSE = 0x10002;
        public static final int TUNNEL_RECEIVE = 0x10003;
        public static final int TUNNEL_EXCEPTION = 0x10004;
        public static final int TUNNEL_IDLE = 0x10005;
        public static final int TUNNEL_HAND_SHAKE_OK = 0x10006;
        public static final int TUNNEL_HAND_SHAKE_FAILED = 0x10007;
        
        /**
         * Lists all eight tunnel constants. Any other int, including an app-status code such as
         * 0x20000, returns "UN_KNOWN".
         */
        public static String getName( int v) {
            switch ( v) {
            case TUNNEL_CREATE:
                return "TUNNEL_CREATE";
            case TUNNEL_OPEN:
                return "TUNNEL_OPEN";
            case TUNNEL_CLOSE:
                return "TUNNEL_CLOSE";
            case TUNNEL_RECEIVE:
                return "TUNNEL_RECEIVE";
            case TUNNEL_EXCEPTION:
                return "TUNNEL_EXCEPTION";
            case TUNNEL_IDLE:
                return "TUNNEL_IDLE";
            case TUNNEL_HAND_SHAKE_OK:
                return "TUNNEL_HAND_SHAKE_OK";
            case TUNNEL_HAND_SHAKE_FAILED:
                return "TUNNEL_HAND_SHAKE_FAILED";
            default:
                return "UN_KNOWN";
            }
        }
    }
    

}
