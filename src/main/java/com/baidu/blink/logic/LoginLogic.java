/*
 * Runs the client session as a singleton. startAutoLogin records the user and restarts the network
 * service; register sends a register command; the register reply either runs a full login through
 * loginTs or calls onLoginSuccess directly; and success starts keep-alive and replays queued
 * retries. onReceivedMessage also handles heartbeat replies, server heartbeats, kick-out notices,
 * status-change results and logout replies. Shared state is needToLoginUser (the user being logged
 * in, cleared on success, logout and kick-out), isUserFirstLogin, localTaskId for the socket
 * timeout, and lastStatus for rolling back a failed status change.
 */
package com.baidu.blink.logic;

import com.baidu.blink.BlinkControler;
import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.application.TimeoutManger;
import com.baidu.blink.application.TimeoutTask;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.db.UsersDBUtil;
import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.entity.BlkLoginResult;
import com.baidu.blink.model.User;
import com.baidu.blink.msg.command.ChangeStatusCommand;
import com.baidu.blink.msg.command.HeartBeatExCommand;
import com.baidu.blink.msg.command.LoginCommand;
import com.baidu.blink.msg.command.LogoutCommand;
import com.baidu.blink.msg.command.RegisterCommand;
import com.baidu.blink.msg.ipc.BlkUIEvent;
import com.baidu.blink.msg.protocol.BLinkMsgType;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.msg.response.ChangeStatusResponse;
import com.baidu.blink.msg.response.ForbiddenResponse;
import com.baidu.blink.msg.response.HeartBeatExResponse;
import com.baidu.blink.msg.response.HeartBeatResponse;
import com.baidu.blink.msg.response.LoginResponse;
import com.baidu.blink.msg.response.LogoutResponse;
import com.baidu.blink.msg.response.NtfKickoutResponse;
import com.baidu.blink.msg.response.RegisterResponse;
import com.baidu.blink.net.KeepAliveManager;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.net.ReceivedMessageAble;
import com.baidu.blink.net.ResponseDispatcher;
import com.baidu.blink.services.NetworkService;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.ErrorResponseUtil;
import com.baidu.blink.utils.JudgementUtil;
import com.baidu.blink.utils.NetworkUtil;
import com.baidu.blink.utils.PreferenceUtil;
import com.baidu.protol.login_protocol.Login;
import com.baidu.blink.msg.ipc.BlkBusData;

/**
 * 登录逻辑：注册、登录、登出、心跳、踢下线及状态修改的消息处理
 */
public class LoginLogic implements ReceivedMessageAble {

    private static final String TAG = "LoginLogic";

    // 保存当前需要登录的用户信息
    public User needToLoginUser;

    private static LoginLogic instance;

    /**
     * Holds the status from before the last changeStatus call; it stays -1 until changeStatus
     * runs, and the failure branch writes it back to the cached user.
     */
    private int lastStatus = -1;

    private LoginLogic() {
    }

    public static LoginLogic getInstance() {
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new LoginLogic();
                }
            }
        }
        return instance;
    }

    // 首次登录标志，首次注册时不置重连标志
    boolean isUserFirstLogin = false;

    /**
     * 自动登录：无网络时直接通知失败，否则开启socket
     */
    public void startAutoLogin(User user) {

        // Set before the network check, so the next register sends reconnect=false and its reply
        // always goes through loginTs, even when the server reports no login is needed.
        isUserFirstLogin = true;

        // :判断有无网络 无网络直接仍然回复失败，不再注册service
        if (!NetworkUtil.isConnected(BlinkApplication.context)) {
            // With no network the failure goes straight to the UI and status becomes LOGINFAILD;
            // needToLoginUser is left as it was and no socket is opened.
            BlkErrorResponse erroResp = new BlkErrorResponse();
            erroResp.setErrorType(1);
            erroResp.setErrorDesc("请检测网络连接状况");
            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.LOGIN_FAIL, erroResp);
            BlinkApplication.appStatus = BlkBusData.BlkAppStatus.LOGINFAILD;
        } else {
            // The user is stored both here and as AccountUtil's current user before the network
            // service is restarted, so register and loginTs can find it.
            needToLoginUser = user;
            AccountUtil.getInstance().setNowUser(needToLoginUser);
            // 开socket
            openNetSocket();
        }
    }

    /**
     * With a null user nothing happens and -1 comes back. Otherwise the current user is cleared
     * and the heartbeat stopped; only when isReg is true is the account marked logged out in the
     * database and a logout command sent without retry, whose task id is returned. needToLoginUser
     * is cleared in both cases.
     */
    public long logout(User user, boolean isReg) {

        long taskId = -1;
        if (user != null) {

            AccountUtil.getInstance().resetNowUser();
            KeepAliveManager.getInstance().stopWakeupProcess();// 停止心跳
            if (isReg) {
                UsersDBUtil.getInstance().setUserLogout(user.getAccount());
                LogoutCommand logoutCmd = new LogoutCommand(user);
                logoutCmd.setRetry(false);// 注销请求无需重传
                taskId = NetManager.getInstance()
                                   .doSendToRemoteTunnel(logoutCmd);
            }
            needToLoginUser = null;
        }
        return taskId;
    }

    /**
     * 开启 socket
     */
    private void openNetSocket() {
        // 当前状态置为连接中
        BlkLogUtil.i(TAG, "用户登陆，先通知service打开、重启socket");
        // Status becomes CONNECTING before the restart, so anything checking appStatus while the
        // socket comes up sees a login in progress.
        BlinkApplication.appStatus = BlkBusData.BlkAppStatus.CONNECTING;
        NetworkService.restartNetworkService("用户点击登录/自动登录  restartNetwork");

    }

    /**
     * socket 开启 超时监控
     */
    long localTaskId;

    /**
     * Only one socket timeout is pending at a time: any earlier task is removed first. A
     * localTaskId of 0 means none is pending, so it is skipped.
     */
    public void startSocketTimeOutMonitor() {

        // 取消上一个超时任务
        if (localTaskId > 0) {
            BlkLogUtil.d(TAG, "取消timeout任务，" + localTaskId);
            TimeoutManger.getInstance().removeTimeoutTask(localTaskId);
        }
        // The current time in milliseconds becomes the task key, for example 1700000000000, and is
        // kept so register, the register reply or loginTs can cancel the same task.
        localTaskId = System.currentTimeMillis();
        addTimeoutTask(localTaskId);
    }

    /**
     * hasLogin ends at 1 only when the controller is initialized and a user is found, either the
     * pending needToLoginUser or the last cached user with isLogin 1. Otherwise status becomes
     * LOGINFAILD and the socket timeout is cancelled and reset to 0.
     */
    public void register() {
        int hasLogin = 0;
        if (!BlinkControler.getInstance().isInit()) {
            hasLogin = 0;
        } else {
            hasLogin = 1;
        }
        BlkLogUtil.i(TAG, "register to server");
        byte[] connName = null;

        // 检查当前是否有需要登录的用户
        if (needToLoginUser != null) {
            connName = PreferenceUtil.getConnNameByAccount(needToLoginUser.account);
        } else {// 否则检查历史缓存的用户
            // needToLoginUser takes the last cached user even when its isLogin is not 1; only the
            // conn name lookup and hasLogin depend on that check.
            needToLoginUser = AccountUtil.getInstance().getLastUser();
            if (needToLoginUser != null
                    && needToLoginUser.getIsLogin() == 1) {
                connName = PreferenceUtil.getConnNameByAccount(AccountUtil.getInstance()
                                                                          .getLastUser().account);
            } else {
                BlkLogUtil.i(TAG, "没有登录的用户");
                hasLogin = 0;
            }
        }

        if (hasLogin != 0) {
            // 注册
            RegisterCommand registerCmd = new RegisterCommand(connName);
            // Only the register that follows startAutoLogin is flagged as a fresh connection; the
            // register reply clears isUserFirstLogin, so later registers send reconnect=true.
            if (isUserFirstLogin) {// 首次登陆把重连标志置为false
                registerCmd.setReconnect(false);
            } else {
                registerCmd.setReconnect(true);
            }
            BlkLogUtil.i(TAG, "regitser conn_name:" + connName);
            NetManager.getInstance().doSendToRemoteTunnel(registerCmd);
        } else {
            BlinkApplication.appStatus = BlkBusData.BlkAppStatus.LOGINFAILD;
            TimeoutManger.getInstance().removeTimeoutTask(localTaskId);
            localTaskId = 0;
        }
    }

    public void loginTs() {
        // The dispatcher is reset before any login attempt, including the paths that give up
        // below.
        ResponseDispatcher.getInstance().reset();
        // 检查当前是否有需要登录的用户
        if (needToLoginUser == null) {
            User lastUser = AccountUtil.getInstance().getLastUser();
            // A cached user is reused only when it exists, its isLogin is neither 2 nor 3, and its
            // password is remembered. Otherwise the tunnel is stopped, status becomes LOGINFAILD
            // and the socket timeout is cancelled.
            if (lastUser == null || lastUser.isLogin == 2 || lastUser.isLogin == 3
                    || !lastUser.isRememberPassword) {
                BlkLogUtil.d(TAG, "NO Need to Login User in [loginTs]" +
                        " user NULL["+(lastUser == null) + "]" +
                        " islogin["+(lastUser != null ? lastUser.isLogin : null)+"]");
                NetworkService.stopTunnel(" NO Need to Login User !");
                BlinkApplication.appStatus = BlkBusData.BlkAppStatus.LOGINFAILD;
                TimeoutManger.getInstance().removeTimeoutTask(localTaskId);
                return;
            } else {
                BlkLogUtil.i(TAG, "自动登录逻辑分支，取最近一次登陆的用户"
                        + lastUser.toString());
                needToLoginUser = lastUser;
            }
        }
        BlkLogUtil.v(TAG, "当前需要登录用户 【" + needToLoginUser.toString() + "】");
        AccountUtil.getInstance().setNowUser(needToLoginUser);

        // 走ts登陆验证
        LoginCommand loginTsCmd = new LoginCommand(needToLoginUser);
        // The command's message id is published to the UI before sending, so the UI can tie the
        // later LOGIN_SUCCESS or LOGIN_FAIL to this attempt; the login is sent once without retry.
        BlkUIEvent.getInstance()
                  .notifications(BlkBusData.BlkEventCode.START_LOGIN_COMMAND,
                                 Long.valueOf(loginTsCmd.getMsgId()));
        loginTsCmd.setRetry(false);
        NetManager.getInstance().doSendToRemoteTunnel(loginTsCmd);
    }

    /**
     * 登录成功 缓存用户记录
     * 
     * @param resp 登录回复，无需登录时为null
     */
    public void onLoginSuccess(LoginResponse resp) {

        // 检查当前是否有需要登录的用户
        if (needToLoginUser == null) {
            // Reached when the no-login-needed path finds no cached user, or when a login reply
            // arrives after needToLoginUser was cleared; the tunnel is then stopped.
            NetworkService.stopTunnel(" login su but needToLoginUser == null !");
            BlinkApplication.appStatus = BlkBusData.BlkAppStatus.LOGINFAILD;
        } else {
            // A null resp means the register reply said no login was needed. In that case the
            // dispatcher is not reset, no ack fields are copied, no message id is set and
            // LOGIN_TO_SERVER_SUCCESS is not sent; only LOGIN_SUCCESS is.
            BlinkApplication.appStatus = BlkBusData.BlkAppStatus.LOGIN_READLY;
            BlkLogUtil.v(TAG, "登录成功:" + needToLoginUser.toString());

            Login.login_ack loginAck = null;
            if (resp != null) {
                ResponseDispatcher.getInstance().reset();
                ResponseDispatcher.getInstance().getExpectNext()
                                  .set(2);
                
                loginAck = resp.getLoginAck();
            }
            // 2.缓存
            BlkLoginResult ui = new BlkLoginResult();
            if (loginAck != null) {
                needToLoginUser.token = new String(loginAck.getToken());
                needToLoginUser.nickname = new String(loginAck.nickname);
                needToLoginUser.setUid(resp.getUserId());
                needToLoginUser.setAuthType(loginAck.user.authtype);
                ui.setStatus(loginAck.getStatus());
                ui.setReserved(new String(loginAck.getReserved()));
            }
            // isLogin 1 is what register and the heartbeat error path later check before
            // reconnecting this user automatically.
            needToLoginUser.isLogin = 1;
            needToLoginUser.lastLoginTime = System.currentTimeMillis();
            AccountUtil.getInstance().setNowUser(needToLoginUser);

            // The database row is updated by account, so the token, uid and login time survive for
            // the next automatic login.
            UsersDBUtil.getInstance().update(needToLoginUser,
                                             needToLoginUser.getAccount());

            ui.setNickName(needToLoginUser.getNickname());
            ui.setToken(needToLoginUser.token);
            ui.setUid(needToLoginUser.getUid());
            if (resp != null) {
                ui.setMsgId(resp.getBigmsgId());
            }

            BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.LOGIN_SUCCESS, ui);
            if (resp != null) {
                BlkUIEvent.getInstance().notifications(
                        BlkBusData.BlkEventCode.LOGIN_TO_SERVER_SUCCESS, ui);
            }

            // 开启心跳
            KeepAliveManager.getInstance().startKeepAlive();
            // 检测是否有重试消息，有的话再发送一次
            NetManager.getInstance().getMessageQueue().checkAndDoRetry();
            // 清空needToLoginUser
            needToLoginUser = null;
        }
    }

    @Override
    public void onReceivedMessage(BLinkBaseResponse response) {
        // Any login reply cancels the socket timeout, but localTaskId keeps its value. A failure
        // stops the heartbeat and reports the error, while needToLoginUser stays set for a retry.
        if (response != null && response instanceof LoginResponse) {
            // 收到登录回复消息进入此分支
            TimeoutManger.getInstance().removeTimeoutTask(localTaskId);
            LoginResponse resp = (LoginResponse) response;
            if (resp.isSuccess()) {
                onLoginSuccess(resp);
            } else {// 登录失败
                BlkLogUtil.e(TAG, "登陆失败");
                KeepAliveManager.getInstance().stopWakeupProcess();
                BlkErrorResponse erroResp = ErrorResponseUtil.getErrorResonse(resp);

                BlkUIEvent.getInstance()
                          .notifications(BlkBusData.BlkEventCode.LOGIN_FAIL,
                                         erroResp);
            }
        } else if (response != null
                && response instanceof HeartBeatResponse) {// 心跳回复
            BlkLogUtil.i(TAG, "agt_heartbeat Received Keep Alive!");
            HeartBeatResponse kr = (HeartBeatResponse) response;
            if (kr.isSuccess()) {
                KeepAliveManager.getInstance().getKeepAliveAsk();
            } else {// 收到心跳回复有错
                BlkLogUtil.i(TAG, " agt_heartbeat receive error");
                // 直接重连
                needToLoginUser = AccountUtil.getInstance().getLastUser();
                if (needToLoginUser != null
                        && needToLoginUser.isLogin == 1) {
                    // 设置conn_name
                    PreferenceUtil.setConnNameByAccount(needToLoginUser.getAccount());
                    // 发送心跳出现异常:重连
                    NetworkService.restartNetworkService("agt_heartbeat receive error");
                }
            }
        } else if (response instanceof NtfKickoutResponse) {
            // 踢下线通知
            KeepAliveManager.getInstance().stopWakeupProcess();
            // The current user is preferred and the last cached user is the fallback; its conn
            // name is saved whatever the kick-out reason.
            User user = AccountUtil.getInstance().getNowUser();
            if (user == null) {
                user = AccountUtil.getInstance().getLastUser();
            }
            if (user != null) {
                PreferenceUtil.setConnNameByAccount(user.getAccount());// 储存conn_name
            }
            NtfKickoutResponse resp = (NtfKickoutResponse) response;
            // Reason 1 logs the user out fully, but only when a user was found. Reason 2 only
            // restarts the network. Any other reason just stops the heartbeat and saves the conn
            // name.
            if (resp.kickOutReason == 1) {
                BlkLogUtil.e(TAG, "客服被踢下线");
                if (user != null) {
                    needToLoginUser = null;
                    UsersDBUtil.getInstance().setUserKickout(user.getAccount());
                    // 重置当前用户
                    AccountUtil.getInstance().resetNowUser();
                    // 停止心跳
                    KeepAliveManager.getInstance().stopWakeupProcess();
                    // 返回UI层,通知UI退出
                    BlkUIEvent.getInstance().notifications(
                            BlkBusData.BlkEventCode.LOGIN_KICKOUT);
                    // 设置当前状态为被踢下线
                    BlinkApplication.appStatus = BlkBusData.BlkAppStatus.KICK_OUT;
                    // 释放本地连接
                    NetManager.getInstance().reset();
                    NetworkService.stopTunnel("用户退出 Blink");

                }
            } else if (resp.kickOutReason == 2) {
                BlkLogUtil.e(TAG, "agt_heartbeat KICK_TIME_OUT 超时！尝试重连");
                // 发送心跳出现异常:重连
                NetworkService.restartNetworkService("KICK_TIME_OUT 超时！");
            }
        } else if (response != null && response instanceof HeartBeatExResponse) {
            // 服务器心跳保活,客户端检测收包心跳,兼反馈
            HeartBeatExCommand hbCmd = new HeartBeatExCommand(
                    BLinkMsgType.MSG_RESPONSE);
            // Each server heartbeat gets a HeartBeatExCommand of type MSG_RESPONSE as its reply,
            // and only after that is the keep-alive check run.
            NetManager.getInstance().doSendToRemoteTunnel(hbCmd);
            KeepAliveManager.getInstance().checkAliveTask();
        }else if(response != null && response instanceof ChangeStatusResponse){
            ChangeStatusResponse resp = (ChangeStatusResponse)response;
            if(resp.isSuccess()){
                BlkUIEvent.getInstance().notifications(
                        BlkBusData.BlkEventCode.CHANGE_STATUS_SUCCESS,Long.valueOf(resp.getMsgId()),resp.status);
            }else{
                // The optimistic status set by changeStatus is undone with lastStatus; if
                // changeStatus never ran, -1 is written.
                User account = AccountUtil.getInstance().getNowUser();
                if (account != null) {
                    account.setUserStatus(lastStatus);
                    AccountUtil.getInstance().saveCachedUser(account);
                }
                BlkErrorResponse erroResp = ErrorResponseUtil.getErrorResonse(resp);
                BlkUIEvent.getInstance().notifications(
                    BlkBusData.BlkEventCode.CHANGE_STATUS_FAIL,erroResp);
            }
        }

        else if (response != null && response instanceof RegisterResponse) {// 首次注册回复

            RegisterResponse rr = (RegisterResponse) response;
            BlkLogUtil.i(TAG, " isNeedLogin:" + rr.isNeedLogin());
            BlkLogUtil.d(TAG, "取消socket timeout任务，" + localTaskId);
            // The register reply ends the socket timeout and zeroes localTaskId, so a later
            // startSocketTimeOutMonitor does not try to remove it again.
            TimeoutManger.getInstance().removeTimeoutTask(localTaskId);
            localTaskId = 0;
            // Even if the server says no login is needed, the first connection after
            // startAutoLogin always runs loginTs; the flag is cleared only on this branch.
            if (rr.isNeedLogin() || isUserFirstLogin) {
                BlkLogUtil.i(TAG, "go to login");
                loginTs();
                isUserFirstLogin = false;
            } else {
                BlkLogUtil.i(TAG, " no need login");
                // Reconnects that need no login reuse the last cached user and call
                // onLoginSuccess(null); if no user is cached, that call stops the tunnel.
                needToLoginUser = AccountUtil.getInstance().getLastUser();
                onLoginSuccess(null);
            }

        } else if (response != null && response instanceof ForbiddenResponse) {
            BlkLogUtil.i(TAG, " forbidden relogin");
            // A forbidden reply triggers a full login again through loginTs, which falls back to
            // the cached user when none is pending.
            loginTs();// 重新登陆
        } else if (response != null && response instanceof LogoutResponse) {// 登出
            BlkLogUtil.i(TAG, " LogoutResponse relogin");
            LogoutResponse rsp = (LogoutResponse) response;
            // 取消请求超时监控
            TimeoutManger.getInstance().removeTimeoutTask(rsp.getMsgId());
            User user = AccountUtil.getInstance().getNowUser();
            if (user != null && JudgementUtil.isNotEmpty(user.getAccount())) {
                PreferenceUtil.removeConnNameByAccount(user.getAccount());
            }
            // 注销
            NetManager.getInstance().reset();
            NetworkService.stopTunnel("用户退出 Blink");
        }

    }

    /**
     * 添加超时监控
     * 
     * @param taskId
     */
    private void addTimeoutTask(long taskId) {
        BlkLogUtil.d(TAG, "添加timeout任务，" + taskId);
        // The timeout only restarts the network service; that restart leads back into the register
        // and login steps.
        TimeoutManger.getInstance().addTimeoutTask(taskId, new TimeoutTask() {

            // 超时时关闭后重连
            @Override
            public void onTimeout() {
                BlkLogUtil.d(TAG, "onTimeout() socket timeout !");
                NetworkService.restartNetworkService(" restartNetwork for onTimeout() socket timeout !");
            }
            
        });

    }
    /**
     * 修改用户状态
     * 存储当前状态，用于失败时设置回原来的状态
     * @param status
     * @return 消息id
     */
    public long changeStatus(int status){
        // Expects a current user. Its status is changed and cached before the server answers, and
        // the old value is kept in lastStatus so a failure reply can restore it.
        User user = AccountUtil.getInstance().getNowUser();
        lastStatus = user.getUserStatus();
        user.setUserStatus(status);
        AccountUtil.getInstance().saveCachedUser(user);
        ChangeStatusCommand command = new ChangeStatusCommand(status);
        // Unlike the logout and login commands, retry is not set here, and the id returned is
        // whatever sendMessage returns.
        return NetManager.getInstance().sendMessage(command);
    }
    /**
     * 判断是否有需要登录的用户
     * @return
     */
    public boolean hasLoginUser(){
        // True while a login is pending; it turns false after a successful login, a logout with a
        // user, or a kick-out with reason 1.
        return needToLoginUser != null;
    }

}
