/*
 * Command codes of the protocol packet header, each tied to a fixed integer that is written as a
 * short. The numbers 1 to 66 cover visitor, agent, notification, session, offline, group and pull
 * commands, with gaps at 51 and 67. After CMD_ALL (68), an extension range runs from 1000 to 1003.
 */
package com.baidu.blink.msg.protocol;

public enum BLinkCmdType {
    CMD_NONE(0),
    /* visitor 状态相关 */
    CMD_VST_ENTER(1),
    CMD_VST_LEAVE(2),
    CMD_VST_HEARTBEAT(3),
    CMD_VST_DROP(4),
    /* agnet 状态相关 */
    CMD_AGT_REGISTER(5),
    CMD_AGT_CHANG_ATTR(6),
    CMD_AGT_LOGIN(7),
    CMD_AGT_LOGOUT(8),
    CMD_AGT_CHANG_STAT(9),
    CMD_AGT_ADD_FRIEND(10),
    CMD_AGT_DEL_FRIEND(11),
    CMD_AGT_GET_FRIEND(12),
    CMD_AGT_HEARTBEAT(13),
    CMD_AGT_DROP(14),
    /* 通知类消息 */
    CMD_NTF_VSTAT(15),
    CMD_NTF_ASTAT(16),
    CMD_NTF_KICKOUT(17),
    /* 会话相关 */
    CMD_INVITE(18),
    CMD_CONTENT(19),
    CMD_ACCEPT(20),
    CMD_REJECT(21),
    CMD_PULLVISITOR(22),
    CMD_PULLSESSION(23),
    CMD_MONITOR(24),
    CMD_INSERT(25),
    CMD_TAKEOVER(26),
    CMD_UNJOIN(27),
    CMD_BYE(28),
    /* 离线消息相关 */
    CMD_GET_OFFLINE_MSG(29),
    CMD_GET_OFFLINE_CNT(30),
    /* 实际上为会话类离线消息 */
    CMD_OFF_CONTENT(31),
    /* 获取接待者集合列表 */
    CMD_AGT_GET_COMLIST(32),
    CMD_AGT_GET_COMSTAT(33),
    /* 会话状态更新  */
    CMD_SESS_DROP(34),
    CMD_PRE_INPUT(35),
    CMD_WEB_MESSAGE(36),
    CMD_PICK_QUEUE(37),
    CMD_VST_CHANG_STAT(38),
    /* VCargo 会话类  */
    CMD_CONTENT_RECORD(39),
    CMD_TRANSFER(40),
    /* cs端重连sessionid */
    CMD_RECONNECT(41),
    CMD_JOIN(42),
    CMD_JOIN_REPLY(43),
    CMD_SESS_CHANGE_RIGHT(44),
    CMD_NTF_SESS_STATE(45),
    CMD_JOIN_MODIFY(46),
    CMD_SESS_KICK(47),
    /* 以上为cs端协议 */
    CMD_GET_OFFLINE_MSG_BY_SID(48),
    /* 跨集群命令字 */
    CMD_CROSS_CLUSTER(49),
    /* 客户端主动拉消息接口  */
    CMD_PULL_MESSAGE(50),
    /* 消息到齐 */
    CMD_SYNC_MSG(52),

    /* 批量发消息 */
    CMD_BATCH_MSG(53),
    /* 批量用户消息 */
    CMD_BATCH_USER_MSG(54),
    /* 群 */
    CMD_GRP_CREATE(55),
    CMD_GRP_MONITOR(56),
    CMD_GRP_INSERT(57),
    CMD_GRP_UNJOIN(58),
    CMD_GRP_CHANGE_RIGHT(59),
    CMD_GRP_BYE(60),
    /* 群状态通知 */
    CMD_NTF_GRP_STAT(61),
    /* 以上都是CS端协议 */
    CMD_GRP_GET_INFO(62),
    /* 以下是群类型的命令 */
    CMD_GRP_CONTENT(63),
    CMD_GRP_RECORD(64),
    CMD_GET_GRPMSG_CNT(65),
    CMD_GET_GRP_MSG(66),

    CMD_ALL(68),
    /* 扩充命令集 */
    CMD_EX_HEARTBEAT(1000),
    CMD_EX_POLL_MSG(1001),
    CMD_EX_ACK_MSG(1002),
    CMD_EX_END(1003);
    /**
     * The wire number of the command; the largest, 1003, fits in a short.
     */
    private int value;

    private BLinkCmdType(int value) {
        this.value = value;
    }

    /**
     * Narrowing cast used when the code is written into a header; no defined value is changed by
     * it.
     */
    public short getShort() {
        return (short) value;
    }

    /**
     * Linear scan over all constants. An unknown number falls back to CMD_NONE, so 51 gives
     * CMD_NONE while 1001 gives CMD_EX_POLL_MSG.
     */
    public static BLinkCmdType getInstance(int value) {
        BLinkCmdType ret = CMD_NONE;
        BLinkCmdType[] enumInstances = BLinkCmdType.values();
        if (enumInstances == null || enumInstances.length <= 0) {
            return ret;
        }
        for (BLinkCmdType i : enumInstances) {
            if (i.value == value) {
                ret = i;
                break;
            }
        }
        return ret;
    }

}
