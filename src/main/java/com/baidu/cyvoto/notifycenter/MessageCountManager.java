package com.baidu.cyvoto.notifycenter;

import android.os.Handler;
import android.os.Message;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.tuan.core.accountservice.BDAccount;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

/**
 * The signed-in user's unread notify-center count. The count is asked of the server once for each
 * BDUSS (a sign-in of another account asks again); it is kept in memory and in the DB data source,
 * whose listeners (the home and mine titles) are told of each change. A count that grew marks a new
 * message for the red point (RedPointManager.saveMsgTime).
 */
public class MessageCountManager implements MApiRequestHandler {

    private static final String COUNT_KEY = "notify_message_count_key";

    private static final MessageCountManager INSTANCE = new MessageCountManager();

    private static volatile int cachedCount;

    private String bdussCache;
    private MApiRequest countRequest;

    public static MessageCountManager getInstance() {
        return INSTANCE;
    }

    public static int getCachedCount() {
        return cachedCount;
    }

    public static void clearCachedCount() {
        saveCount(0);
    }

    public static void registerCountListener(SourceAccess.ResultCallback cb) {
        if (cb != null) {
            DataSources.query(DataSources.SOURCE_KEY_DB, COUNT_KEY, cb);
        }
    }

    public static void unregisterCountListener(SourceAccess.ResultCallback cb) {
        if (cb != null) {
            DataSources.store(DataSources.SOURCE_KEY_DB, COUNT_KEY, cb);
        }
    }

    public static void sendHandlerMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    /** The next requestUnreadCountIfChanged asks the server again. */
    public void resetBdussCache() {
        bdussCache = null;
    }

    /** Asks the server for the unread count when the signed-in BDUSS is not the one last asked for. */
    public void requestUnreadCountIfChanged() {
        BDAccount account = BNApplication.getInstance().accountService().account();
        String bduss = account == null ? null : account.getBduss();
        if (bduss == null || bduss.equals(bdussCache)) {
            return;
        }
        bdussCache = bduss;
        if (countRequest != null) {
            BNApplication.getInstance().mapiService().abort(countRequest, this, true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("logpage", "MessageCenter");
        countRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/msgcount",
                CacheType.DISABLED, MessageCenterBean.class, params);
        BNApplication.getInstance().mapiService().exec(countRequest, this);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request != countRequest) {
            return;
        }
        countRequest = null;
        Object result = response.result();
        if (result instanceof MessageCenterBean && ((MessageCenterBean) result).data != null) {
            int count = ((MessageCenterBean) result).data.unReadnum;
            if (count > cachedCount) {
                new RedPointManager(BNApplication.getInstance()).saveMsgTime();
            }
            saveCount(count);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if (request == countRequest) {
            countRequest = null;
            // asked again on the next change of account
            bdussCache = null;
        }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int totalProgress, int currentProgress) {
    }

    private static void saveCount(int count) {
        cachedCount = count;
        CacheLoader loader = DataSources.bindAll(DataSources.SOURCE_KEY_DB);
        if (loader != null) {
            loader.load(DataSources.SOURCE_KEY_DB, COUNT_KEY, 2, new CacheEntries.Entry(Integer.valueOf(count), 0L), null);
        }
    }
}
