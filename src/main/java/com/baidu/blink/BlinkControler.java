/*
 * A singleton facade gives callers one object for setup, login, messaging, session control, group
 * and logging calls. init checks the first server address and the request timeout and retry
 * limits, writes them into ConnectConfig and CommandRetryPolicy, and saves the init info to
 * preferences so that isInit can rebuild it later. login caches a new User and starts auto-login.
 * Most of the remaining public methods first check AccountUtil and return -4 when the current user
 * is logged out, return -2 for bad arguments, and otherwise pass the work to FriendLogic,
 * MessageLogic, ChatLogic, GrpLogic or NetManager and return their result. The only per-instance
 * state is mInitInfo, which init sets, unInit clears and isInit restores.
 */
package com.baidu.blink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.entity.BlKOfflineCount;
import com.baidu.blink.entity.BlKOfflineSidCount;
import com.baidu.blink.entity.BlkConstant;
import com.baidu.blink.entity.BlkCsr;
import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.blink.entity.BlkGrpMsg;
import com.baidu.blink.entity.BlkGrpStat;
import com.baidu.blink.entity.BlkInitInfo;
import com.baidu.blink.entity.BlkIpAddr;
import com.baidu.blink.entity.BlkMessage;
import com.baidu.blink.entity.BlkVisitor;
import com.baidu.blink.entity.BlkVisitorStatus;
import com.baidu.blink.logic.ChatLogic;
import com.baidu.blink.logic.FriendLogic;
import com.baidu.blink.logic.GrpLogic;
import com.baidu.blink.logic.LoginLogic;
import com.baidu.blink.logic.MessageLogic;
import com.baidu.blink.model.Message;
import com.baidu.blink.model.Server;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.command.GetQueueingVisitorsCommand;
import com.baidu.blink.msg.command.OfflineMessageSidCommand;
import com.baidu.blink.msg.ipc.BlkClientBus;
import com.baidu.blink.net.CommandRetryPolicy;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.services.MessageReceiverService;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.services.RemoteSessionService;
import com.baidu.blink.services.WakeupHeartService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ConnectConfig;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.blink.utils.PreferenceUtil;

import java.util.List;

public class BlinkControler {

    /**
     * Created lazily by getInstance and never replaced, so every caller shares one controller and
     * its mInitInfo.
     */
    private static BlinkControler instance;

    /**
     * A null value means "not initialized" to isInit, unInit and logout. Some init paths assign it
     * even when init then returns -2.
     */
    private BlkInitInfo mInitInfo;

    /**
     * 
     * Describe:获取BlinkController单例
     */
    public static BlinkControler getInstance() {
        // The null check and the creation run under the class lock, so two threads racing on the
        // first call still get the same instance.
        synchronized (BlinkControler.class) {
            if (null == instance) {
                instance = new BlinkControler();
            }
        }
        return instance;
    }

    /**
     * 
     * Describe:初始化BLink
     * @return 0 初始化成功
     *         -2 参数错误
     */
    public long init(BlkInitInfo initInfo) {
        // Stays -2 unless every check below passes. A caller therefore sees -2 for a null
        // argument, an empty address list, a bad first address or an out-of-range timeout or retry
        // count.
        long ret = -2L;
        if (initInfo != null && initInfo.getAddrSize() != 0) {
            // This assignment happens as soon as the address list is non-empty, before the ip,
            // port, timeout and retry checks.
            mInitInfo = initInfo;

            // 使用第一个服务器地址
            BlkIpAddr info = mInitInfo.getAddress(0);
            // Only entry 0 is checked and used; any other addresses in the list are not read here.
            // A port of 0 or below, or an empty ip, gives -2.
            if (!TextUtils.isEmpty(info.ip) && info.port > 0) {
                // ConnectConfig is updated before the timeout and retry checks. A call that then
                // fails with -2 still leaves the new ip and port in place, and login reads them.
                ConnectConfig.getInstance().setServerIp(info.ip);
                ConnectConfig.getInstance().setServerPort(info.port);
                if(BlkLogUtil.isMySocketLogSwitch()){
                    Log.d("Mysocket", "IP::::{"+ info.ip + ":" + info.port);
                }

                // Both bounds are inclusive. A timeout of 2000 or 30000 passes, while 1999 or
                // 30001 fails. The retry count must lie between the BlkConstant minimum and
                // maximum, inclusive.
                if (initInfo.getReqTmo() >= 2000 && initInfo.getReqTmo() <= 30000
                        && initInfo.getReTryCount() >= BlkConstant.BLK_REQ_MIN_RETRY_COUNT
                        && initInfo.getReTryCount() <= BlkConstant.BLK_REQ_MAX_RETRY_COUNT) {
                    // These are static fields, so the new timeout and retry count apply to every
                    // reader of CommandRetryPolicy in the process, not just to this controller.
                    CommandRetryPolicy.DEFAULT_TIMEOUT_MS = initInfo.getReqTmo();
                    CommandRetryPolicy.DEFAULT_MAX_RETRIES = initInfo.getReTryCount();
                    // The log file is re-initialized only when a non-empty file name is supplied.
                    // Otherwise the current log setup is kept.
                    if (JudgementUtil.isNotEmpty(initInfo.getLogFileName())) {
                        BlkLogUtil.reInit(initInfo.getLogFileName());
                    }

                    // Saving the info lets isInit rebuild the controller when mInitInfo is null,
                    // and unInit clears this same stored value.
                    PreferenceUtil.setInitInfo(mInitInfo);

                    ret = 0L;
                }
            }
        }
        return ret;
    }

    /**
     * 
     * Describe:服务是否初始化
     */
    public boolean isInit() {
        // Returns true right away if mInitInfo is already set. Otherwise it loads the saved info
        // and re-runs init, which reapplies the server address and retry policy and saves the info
        // again.
        boolean ret = true;
        if (mInitInfo == null) {
            // 未初始化，从本地保存的信息恢复初始化
            mInitInfo = PreferenceUtil.getInitInfo();
            if (mInitInfo != null && init(mInitInfo) == 0L){
                BlkLogUtil.i("Blink","set blink init in isInit method");
            }else{
                // Reached when nothing was saved or the saved info no longer passes init's checks.
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 
     * Describe:反初始化
     */
    public long unInit() {
        // The stored info is cleared first and in every case, so even a -3 result stops isInit
        // from restoring the old settings later.
        PreferenceUtil.setInitInfo(null);

        long ret = 0L;
        if (mInitInfo == null) {
            // -3 means this instance was not initialized. In that case the network manager and
            // network service are left alone.
            ret = -3L;
        } else {
            mInitInfo = null;
            // The network manager is reset before the network service is stopped.
            NetManager.getInstance().reset();
            NetworkService.killItself();
        }
        return ret;
    }

    /**
     * 
     * Describe:登录
     */
    public long login(final String account, final String password, int userStatus,
            final int eid, final int serviceType, final String reserve) {
        // Delegates with remember-password set to true. That flag later decides whether
        // getLoginStatus can report status 2.
        return login(account, password, userStatus, eid, serviceType, true, reserve);
    }

    /**
     * 
     * Describe:登录
     */
    public long login(final String account, final String password, int userStatus,
            final int eid, final int serviceType, boolean isRememberPassWord, final String reserve) {
        // Returns -2 when the account or password is empty, when any of userStatus, eid or
        // serviceType is negative, or when userStatus is 3.
        long retErro = -2L;
        if (!JudgementUtil.isEmpty(account) && !JudgementUtil.isEmpty(password)
                && userStatus >= 0 && eid >= 0 && serviceType >= 0 && userStatus != 3) {
            // The connection name recorded here for the account is removed again by logout and
            // quit.
            PreferenceUtil.setConnNameByAccount(account);

            final User user = new User();
            user.isRememberPassword = isRememberPassWord;
            user.account = account;
            user.password = password;
            user.eid = eid;
            // uid is the eid in decimal text; for example, eid 1024 gives uid "1024". sendMessage
            // uses this uid as the sender id, and transferTalk uses it to check session ownership.
            user.uid = String.valueOf(eid);
            user.setReserve(reserve);
            user.setUserStatus(userStatus);
            user.setServeType(serviceType);

            Server server = new Server();
            user.urlConfig = server;
            // 自动登录中
            user.isLogin = 2;
            // The server address and port are copied from ConnectConfig as init last set them, so
            // login should follow a successful init.
            server.setServerIp(ConnectConfig.getInstance().getServerAddress());
            server.setPort(ConnectConfig.getInstance().getServerPort());

            // Any cached users are cleared before this user is saved. Only then does auto-login
            // start.
            AccountUtil.getInstance().clearAllUser();
            AccountUtil.getInstance().saveCachedUser(user);
            LoginLogic.getInstance().startAutoLogin(user);

            // 0 is returned however startAutoLogin goes. It only means the arguments were accepted
            // and auto-login was started.
            retErro = 0L;
        }
        return retErro;
    }

    /**
     * 
     * Describe:登出
     */
    public long logout() {
        // -4 is returned when the current user is already logged out. It is also returned when no
        // user is cached, though the network manager is still reset in that case.
        long retError = -4L;
        if (!AccountUtil.getInstance().isNowUserLogout()) {
            User user = AccountUtil.getInstance().getNowUser();
            if (user != null) {
                // 如果需要发送bye
                if (mInitInfo != null && mInitInfo.isByeBeforeLogout()) {
                    // The no-argument sendBye closes the active visitor sessions before the logout
                    // command goes out. This only happens when init info exists and asks for it.
                    sendBye();
                }

                // Without init info no logout command is requested, whereas quit always requests
                // one.
                boolean sendLogout = false;
                if (mInitInfo != null) {
                    sendLogout = mInitInfo.isSendLogout();
                }
                // 发退出命令
                retError = LoginLogic.getInstance().logout(user, sendLogout);
                PreferenceUtil.removeConnNameByAccount(user.getAccount());
            }
            // The network manager is reset even when no user object was found, so the connection
            // is dropped either way.
            NetManager.getInstance().reset();
        }
        return retError;
    }

    /**
     * 
     * Describe:退出
     */
    public long quit() {
        // Works like logout, but no bye is sent first and the logout command is always requested,
        // whatever the init info says.
        long retError = -4L;
        if (!AccountUtil.getInstance().isNowUserLogout()) {
            User user = AccountUtil.getInstance().getNowUser();
            if (user != null) {
                // 直接退出
                retError = LoginLogic.getInstance().logout(user, true);
                PreferenceUtil.removeConnNameByAccount(user.getAccount());
            }
            NetManager.getInstance().reset();
        }
        return retError;
    }

    /**
     * 
     * Describe:获取登录状态根据账号
     * 
     * @param account 账号
     * @return status :1 在线 2：断线 3：离线：
     */
    public int getLoginStatus(String account) {
        // Starts at 3. It becomes 1 when the cached user matches the account, is logged in
        // (isLogin 1), the controller is initialized and remote login holds. It becomes 2 when the
        // user remembers the password but remote login does not hold. For example, a
        // remembered-password user with isInit false but remote login true matches neither branch
        // and gets 3.
        int status = 3;
        User user = AccountUtil.getInstance().getNowUser();
        if (user != null && user.getAccount().equals(account)
                && user.isLogin == 1) {
            // isInit may restore the saved init info as a side effect of this status query.
            if (isInit() && BlkClientBus.getInstance().isUserRemoteLogin()) {
                // 当前已经初始化, 且可以远程通信
                status = 1;
            } else if (user.isRememberPassword() && !BlkClientBus.getInstance().isUserRemoteLogin()) {
                // 用户登录了, 但是暂时没有联网成功
                status = 2;
            }
        }
        return status;
    }

    /**
     * 
     * Describe:修改用户状态,如，离开，找人聊天等
     * 
     * @param status 用户状态
     */
    public long changeStatus(int status) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else {
            // status is passed to LoginLogic without any range check here.
            erro = LoginLogic.getInstance().changeStatus(status); // 发送状态
        }
        return erro;
    }

    /**
     * 
     * Describe:请求好友列表
     */
    public long requestFriendList() {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else {
            erro = FriendLogic.getInstance().requestOnLineVistorList();
        }
        return erro;
    }

    /**
     * 
     * Describe:获取访客信息
     */
    public long requestFriendStatList(List<BlkVisitor> visitorInfos, List<BlkCsr> serviceInfos) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else if (visitorInfos == null && serviceInfos == null) {
            erro = -2L;
        } else {
            erro = FriendLogic.getInstance().requestStatList(visitorInfos, serviceInfos);
        }
        return erro;
    }

    /**
     * 
     * Describe:发送邀请消息
     */
    public long sendInvite(String friendId, String content, String adata) {
        long data;
        // The visitor is looked up before the login check. An unknown friendId gives -2 only when
        // the user is logged in.
        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(friendId);
        if (AccountUtil.getInstance().isNowUserLogout()) {
            data = -4L;
        } else if (visitor == null) {
            data = -2L;
        } else {
            data = FriendLogic.getInstance().inviteVisitor(visitor, content, adata);
        }
        return data;
    }

    /**
     * 
     * Describe:发送消息
     * 
     * @param data 消息内容
     * @param messageType 消息种类
     * @param toId 发送对象
     * @param sessionId 通话标识
     * @return 消息id
     */
    public long sendMessage(String data, int messageType, String toId, int fromAuthType,
            int toAuthType, String sessionId, long siteId, String clientId, String adata) {

        // Returns -2 when data or toId is empty, or when messageType, toAuthType or fromAuthType
        // is negative. Otherwise it returns the id from MessageLogic, or -4.
        long msgId = -2L;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            msgId = -4L;
        } else if (!TextUtils.isEmpty(data) && messageType >= 0 && !TextUtils.isEmpty(toId)
                && toAuthType >= 0 && !TextUtils.isEmpty(toId) && fromAuthType >= 0) {
            Message message = new Message();
            User user = AccountUtil.getInstance().getNowUser();
            if (user == null) {
                // Even when AccountUtil does not report a logout, a missing cached user is treated
                // as not logged in.
                msgId = -4L;
            } else {
                // The sender id is the cached user's uid, which login set to the eid text.
                message.setFromId(user.getUid());
                message.setFromType(0);
                message.setFromAuthType(fromAuthType);
                message.setToAuthType(toAuthType);
                message.setToId(toId);
                String.valueOf(1);

                // The recipient type takes the same value as toAuthType.
                message.setToType(toAuthType);
                message.setSessionId(sessionId);
                message.setSiteId(siteId);
                message.setMessageType(messageType);
                message.setInOrOut(1);
                message.setEid(user.getEid());
                message.setContent(data);
                // The timestamp comes from the local device clock at the moment of sending.
                message.setTimestamp(System.currentTimeMillis());
                message.setStatus(0);
                message.setUnread(1);
                message.setAdata(adata);
                // adata is stored on the message and also passed to MessageLogic as a separate
                // argument.
                msgId = MessageLogic.getInstance().sendMessage(message, clientId, adata); // 发送消息
                // The id is set only after sendMessage returns, so the message carries no id while
                // it is being sent.
                message.setMsgId(msgId);
            }
        }
        return msgId;
    }

    /**
     * 
     * Describe:发送消息已读回执
     * @param msg 消息
     */
    public void sendMessagesReadAck(Message msg, String srUrl, String pfUrl) {
        // This method makes no login or null check before delegating.
        MessageLogic.getInstance().sendMessagesReadAck(msg, srUrl, pfUrl);
    }

    /**
     * 
     * Describe:发送不认识人的消息
     * @return 消息ID
     */
    public long sendUnknownMessage(BlkMessage msg, String msgType, String subMsgType, String adata) {
        long msgId;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            // Checks run in order: logged out gives -4, a null message gives -2, and a missing
            // cached user gives -4 again.
            msgId = -4L;
        } else if (msg == null) {
            msgId = -2L;
        } else {
            User user = AccountUtil.getInstance().getNowUser();
            if (user == null) {
                msgId = -4L;
            } else {
                msgId = MessageLogic.getInstance().sendUnknownMessage(msg, msgType,
                        subMsgType, adata);
            }
        }
        return msgId;
    }

    /**
     * 
     * Describe:发送Bye
     */
    public long sendBye(String friendId, String msgType, String subMsgType) {
        long erro;
        // Looks up a single visitor by id. An unknown id gives -2 when the user is logged in.
        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(friendId);
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else if (visitor == null) {
            erro = -2L;
        } else {
            erro = FriendLogic.getInstance().sendBye(visitor, msgType, subMsgType);
        }
        return erro;
    }

    /**
     * 
     * Describe:关闭所有会话进行中的访客
     */
    public long sendBye() {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L; // 未登录
        } else {
            // FriendLogic's result is not checked, so a logged-in caller always gets 0.
            FriendLogic.getInstance().sendBye();
            erro = 0L;
        }
        return erro;
    }

    /**
     * 
     * Describe:批量关闭会话
     * 
     * @param sessionIdList sid
     */
    public long sendBye(List<String> sessionIdList, String msgType, String subMsgType) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L; // 未登录
        } else if (sessionIdList == null || sessionIdList.size() <= 0) {
            erro = -2L; // 参数错误
        } else {
            // Each entry is looked up as a visitor's session id; an entry that finds no visitor is
            // skipped, so 0 is returned even if some entries fail.
            for (String sid : sessionIdList) {
                BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorBySessionId(sid);
                if (visitor != null) {
                    FriendLogic.getInstance().sendBye(visitor, msgType, subMsgType);
                }
            }
            erro = 0L; // 发送成功
        }

        return erro;
    }

    /**
     * 
     * Describe:发送网页消息
     */
    public long sendWebMessage(String requestUrl) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else if (JudgementUtil.isNull(requestUrl)) {
            erro = -2L;
        } else {
            erro = MessageLogic.getInstance().sendWebMessage(requestUrl);
        }
        return erro;
    }

    /**
     * 
     * Describe:获取离线消息
     */
    public long requestOffLineMessageBySid(List<BlKOfflineCount> offlineCount,
            List<BlKOfflineSidCount> sid) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else if (offlineCount == null && sid == null) {
            erro = -2L;
        } else {
            erro = MessageLogic.getInstance().getOffLineMessage(offlineCount, sid);
        }
        return erro;
    }

    /**
     * 
     * Describe:按会话拉取离线消息
     * @param sessionId 会话id
     * @param startTime 时间拉取起始位置
     * @param endTime 时间拉取终点位置
     */
    public long requestOffLineMessageBySid(String sessionId, long startTime, long endTime) {
        long ret = 0L;

        if (AccountUtil.getInstance().isNowUserLogout()) {
            ret = -4L;
        } else if (TextUtils.isEmpty(sessionId)) {
            ret = -2L;
        } else {
            // The command is built and sent through NetManager directly rather than through
            // MessageLogic. The command's own message id is returned as the request id.
            OfflineMessageSidCommand ms = new OfflineMessageSidCommand(sessionId, startTime,
                    endTime);
            NetManager.getInstance().sendMessage(ms);
            ret = ms.getMsgId();
        }

        return ret;
    }

    /**
     * 
     * Describe:按会话拉取离线消息
     * @param sessionId 会话id
     * @param startTime 时间拉取起始位置
     */
    public long requestOffLineMessageBySid(String sessionId, long startTime) {
        // The end time is passed as 0. The overload below passes 0 for both times.
        return requestOffLineMessageBySid(sessionId, startTime, 0);
    }

    /**
     * 
     * Describe:按会话拉取离线消息
     * @param sessionId 会话id
     */
    public long requestOffLineMessageBySid(String sessionId) {
        return requestOffLineMessageBySid(sessionId, 0, 0);
    }

    /**
     * 
     * Describe:获取离线消息
     */
    public long requestOffLineMessage(BlKOfflineCount offlineCount) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L; // 未登录
        } else if (offlineCount == null) {
            erro = -2L; // 参数错误
        } else {
            erro = MessageLogic.getInstance().getOffLineMessage(offlineCount);
        }
        return erro;
    }

    /**
     * 
     * Describe:根据不同身份（即不同角色）去拉取离线消息
     */
    @Deprecated
    public long requestOffLineMessageCount() {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L; // 未登录
        } else {
            // This variant takes no type argument and is marked deprecated in favour of the typed
            // overload below.
            erro = MessageLogic.getInstance().getOffLineMessageCount();
        }
        return erro;
    }

    /**
     * 
     * Describe:根据不同身份（即不同角色）去拉取离线消息
     */
    public long requestOffLineMessageCount(int type) {
        long erro;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L; // 未登录
        } else {
            erro = MessageLogic.getInstance().getOffLineMessageCount(type);
        }
        return erro;
    }

    /**
     * 
     * Describe:自动获取当前用户下的排队访客
     */
    public long autoPickUpQueue(String arg, String msgType) {
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }
        // arg and msgType are not checked. The result of NetManager's remote tunnel send is
        // returned as is.
        return NetManager.getInstance().doSendToRemoteTunnel(
                new GetQueueingVisitorsCommand(arg, msgType));
    }

    /**
     * 
     * Describe:获取排队中访客，并将其接入当前会话
     */
    public long pickUpQueuingVisitor(String visitorId, String msgType, String subMsgType) {
        // Stays -2 unless the visitor exists, has status 2 and has a non-empty session id.
        long ret = -2L;
        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);
        if (AccountUtil.getInstance().isNowUserLogout()) {
            ret = -4L;
        } else if (visitor != null && visitor.getStatus() == 2
                && !JudgementUtil.isEmpty(visitor.getSessionId())) {
            ret = FriendLogic.getInstance().pickQueuingVisitor(visitor, msgType, subMsgType);
        }
        return ret;
    }

    /**
     * 接管当前坐席的会话
     */
    public long takeOverTalk(String sitstatus, String serstatus, String exArg,
            String infoArg) {
        long ret = -2L;
        // The sitstatus argument is used as a visitor id and serstatus as a csr id.
        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(sitstatus);
        BlkCsrStatus service = FriendLogic.getInstance().getCsrById(serstatus);
        if (AccountUtil.getInstance().isNowUserLogout()) {
            ret = -4L;
        } else if (service != null && visitor != null
                && visitor.getStatus() == 4
                && !JudgementUtil.isEmpty(visitor.getSessionId())
                && BlkVisitorStatus.isBelongToCurrentCsr(visitor, service.getAccount()
                        .getUserName())) {
            ret = FriendLogic.getInstance().takeOverVisitor(visitor, service, exArg, infoArg);
        }
        return ret;
    }

    /**
     * 
     * Describe:转接坐席
     */
    public long transferTalk(String visitorId, String serviceId, String exStr, String adata) {
        long ret = -2L;
        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);
        BlkCsrStatus service = FriendLogic.getInstance().getCsrById(serviceId);
        if (AccountUtil.getInstance().isNowUserLogout()) {
            ret = -4L;
        } else if (visitor != null
                && visitor.getStatus() == 4
                && !JudgementUtil.isEmpty(visitor.getSessionId())
                && BlkVisitorStatus.isBelongToCurrentCsr(visitor, AccountUtil.getInstance()
                        .getNowUser().getUid())) {
            ret = FriendLogic.getInstance().transferVisitor(visitor, service, exStr, adata);
        }
        return ret;
    }

    /**
     * 
     * Describe:监听会话
     */
    public long monitorMultTalk(String visitorId, String sessionId, String msgType,
            String subMsgType) {
        long ret = -2L;

        // Login is checked before the visitor lookup, and the caller's sessionId must equal the
        // visitor's current one. A stale session id therefore gives -2. The next three methods use
        // the same checks.
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }

        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);

        if (visitor != null && JudgementUtil.isNotEmpty(visitor.getSessionId())
                && JudgementUtil.isNotEmpty(sessionId) && sessionId.equals(visitor.getSessionId())) {
            ret = ChatLogic.getInstance().sendMonitor(visitor, sessionId, msgType, subMsgType);
        }
        return ret;
    }

    /**
     * 
     * Describe:插人
     */
    public long insertMultTalk(String visitorId, String sessionId, String msgType,
            String subMsgType) {
        long ret = -2L;

        // Same checks as monitorMultTalk; only the ChatLogic call differs.
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }

        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);

        if (visitor != null && JudgementUtil.isNotEmpty(visitor.getSessionId())
                && JudgementUtil.isNotEmpty(sessionId) && sessionId.equals(visitor.getSessionId())) {
            ret = ChatLogic.getInstance().sendInsert(visitor, sessionId, msgType, subMsgType);
        }
        return ret;
    }

    /**
     * 
     * Describe:让客服有权限讲话
     */
    public long speakInMultTalk(String visitorId, String sessionId, String msgType,
            String subMsgType) {
        long ret = -2L;

        // Same checks as monitorMultTalk, passed on to the session-rights command.
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }

        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);

        if (visitor != null && JudgementUtil.isNotEmpty(visitor.getSessionId())
                && JudgementUtil.isNotEmpty(sessionId) && sessionId.equals(visitor.getSessionId())) {
            ret = ChatLogic.getInstance().sendChangeSessionRight(visitor, sessionId, msgType,
                    subMsgType);
        }
        return ret;
    }

    /**
     * 
     * Describe:退出
     */
    public long exitMultTalk(String visitorId, String sessionId, String msgType, String subMsgType) {
        long ret = -2L;

        // Same checks as monitorMultTalk, passed on to the unjoin command.
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }

        BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);

        if (visitor != null && JudgementUtil.isNotEmpty(visitor.getSessionId())
                && JudgementUtil.isNotEmpty(sessionId) && sessionId.equals(visitor.getSessionId())) {
            ret = ChatLogic.getInstance().sendUnjoin(visitor, sessionId, msgType, subMsgType);
        }
        return ret;
    }

    /**
     * 
     * Describe:向坐席发送邀请转接访客的消息命令
     */
    public long consultTransferTalk(String csrId, String visitorId, int csrStatus,
            String subMsgType, String adata) {
        long msgId = -2L;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            msgId = -4L;
        } else {
            BlkCsrStatus csr = FriendLogic.getInstance().getCsrById(csrId);
            BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);
            // A visitor without a session id gives -2 here, while acceptTransferTalk and
            // refuseTransferTalk only require the csr and the visitor to exist.
            if (csr == null || visitor == null || !JudgementUtil.isNotEmpty(visitor.getSessionId())) {
                msgId = -2L;
            } else {
                msgId = ChatLogic.getInstance()
                        .sendJoin(csr, csrStatus, visitor, subMsgType, adata);
            }
        }
        return msgId;
    }

    /**
     * 
     * Describe:同意转接访客到自己时发送
     */
    public long acceptTransferTalk(String csrId, String visitorId, String msgType, String adata) {
        long erro = -2L;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else {
            // Both lookups must succeed; otherwise the result is -2.
            BlkCsrStatus csr = FriendLogic.getInstance().getCsrById(csrId);
            BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);
            if (csr == null || visitor == null) {
                erro = -2L;
            } else {
                erro = ChatLogic.getInstance()
                        .sendAgreeTransferTalk(csr, visitor, msgType, adata);
            }
        }
        return erro;
    }

    /**
     * 
     * Describe:不同意转接访客到自己时发送
     */
    public long refuseTransferTalk(String csrId, String visitorId, String msgType, String adata) {
        long erro = -2L;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            erro = -4L;
        } else {
            // Same lookups as acceptTransferTalk, but the refuse command is sent instead.
            BlkCsrStatus csr = FriendLogic.getInstance().getCsrById(csrId);
            BlkVisitorStatus visitor = FriendLogic.getInstance().getVisitorById(visitorId);
            if (csr == null || visitor == null) {
                erro = -2L;
            } else {
                erro = ChatLogic.getInstance().sendRefuseTransferTalk(csr, visitor, msgType,
                        adata);
            }
        }
        return erro;
    }

    /**
     * 
     * Describe:改变群状态信息
     */
    public long grpChanegeStatCmd(int cmd, String grpId, String groupName,
            List<BlkGrpStat.BlkGrpChangeNode> nodeList) {
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }
        // The extra status is always empty here, and the other arguments go to GrpLogic unchecked.
        String exStatus = "";
        return GrpLogic.getInstance()
                .grpSendStateChange(cmd, grpId, exStatus, groupName, nodeList);
    }

    /**
     * 
     * Describe:群发消息
     */
    public long grpSendMsg(final BlkGrpMsg msg, final String gid, final String adata) {
        long ret = 0L;
        if (AccountUtil.getInstance().isNowUserLogout()) {
            ret = -4L;
        } else {
            // The caller's message object is changed in place: adata and gid are written into it
            // before it is sent.
            msg.setAdata(adata);
            msg.setGid(gid);
            ret = GrpLogic.getInstance().grpSendMsg(msg);
        }
        return ret;
    }

    /**
     * 
     * Describe:获取群详细信息
     */
    public long grpGetGrpInfo(String grpId) {
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }
        // grpId is passed to GrpLogic without a check here.
        return GrpLogic.getInstance().getGrpInfo(grpId);
    }

    /**
     * 
     * Describe:获取群消息
     */
    public long getGrpMsgByGid(final String grpId, int msgTypes, long startHour, long hours) {
        if (AccountUtil.getInstance().isNowUserLogout()) {
            return -4L;
        }
        // Only the login state is checked; the group id and time window go straight to GrpLogic.
        return GrpLogic.getInstance().getGrpMsgByGid(grpId, msgTypes, startHour, hours);
    }

    /* ----------------------------- Log相关 ----------------------------- */
    public void enableLog() {
        // The logging methods below pass straight through to BlkLogUtil and do not depend on login
        // or init state.
        BlkLogUtil.enableLog();
    }

    public void disableLog() {
        BlkLogUtil.disableLog();
    }

    public void setLogcatLevel(int level) {
        BlkLogUtil.setLogcatLevel(level);
    }

    public void setFileLogLevel(int level) {
        BlkLogUtil.setFileLogLevel(level);
    }

    /* ----------------------------- Context ----------------------------- */
    /*
     * 提前初始化blinkapplication
     */
    public void initContext(Context mContext) {
        // unBind reads BlinkApplication.context, which this class never sets except through this
        // call.
        BlinkApplication.initialize(mContext);
    }

    // ----------------------其它函数-----------------------------
    public void unBind() {
        // 停掉定时器
        WakeupHeartService.stopService();
        // The heartbeat service is stopped first, then the client bus unbinds, and then the
        // receiver and session services are stopped. mInitInfo and the cached login state are not
        // touched.
        BlkClientBus.getInstance().doUnbindService(BlinkApplication.context);

        // 停掉连接的服务
        MessageReceiverService.stopService(BlinkApplication.context);
        RemoteSessionService.stopService(BlinkApplication.context);
    }
}
