/*
 * Fetches the wallet's item list for a hybrid caller and answers through the ResultCallback.
 * doAction starts an SDK request for the outer interface data. The reply callback parses the JSON
 * with Gson, caches the raw reply, and hands either the items array or a failure code to a
 * main-looper handler inside an ItemsHolder message. The handler turns code 1000 into a success
 * result whose result property holds the items re-serialized as a JSON string, and turns any other
 * code into a failure. A destroy listener removes messages that have not yet been delivered.
 */
package com.baidu.cyvoto.actionprovider.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.IWalletOuterInterfaceListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.json.JSONObject;

public class WalletItemsAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject param, ResultCallback rc, Component component, String actionKey) {
        // Created per call on the main looper so the result callback is invoked on the UI thread.
        final ItemsHandler handler = new ItemsHandler(Looper.getMainLooper());
        loadWalletItems(hostContext, handler, rc);
        // 注册生命周期监听，以在页面销毁时清除待处理的消息
        hostContext.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onDestroy() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                super.onDestroy();
            }
        });
    }

    /**
     * Without a live activity, no request is made and the callback fails at once, without going
     * through the handler.
     */
    private void loadWalletItems(final HostContext hostContext, final ItemsHandler handler, final ResultCallback callback) {
        if (hostContext != null && hostContext.getActivityContext() != null) {

            BaiduWallet.getInstance().getWalletOuterInterface(hostContext.getActivityContext(),
                    new IWalletOuterInterfaceListener() {
                        @Override
                        public void onReceived(int status, String msg) {
                            if (status == 0) {
                                try {
                                    WalletUtil.WalletData data = new Gson().fromJson(msg, WalletUtil.WalletData.class);
                                    // A reply that has wallet_interface but no list still counts
                                    // as success; the result property is then the string "null",
                                    // which is what Gson gives for a null array.
                                    if (data != null && data.wallet_interface != null) {
                                        sendItemsMessage(handler, 1000, data.wallet_interface.list, callback);
                                    } else {
                                        sendItemsMessage(handler, 1001, null, callback);
                                    }
                                    BNApplication.getPreference().setWalletCacheJson(msg);
                                } catch (Exception e) {
                                    // A parse error is reported with the failure code 1001, the
                                    // same code used for a non-zero status.
                                    sendItemsMessage(handler, 1001, null, callback);
                                    e.printStackTrace();
                                }
                            } else {
                                sendItemsMessage(handler, 1001, null, callback);
                            }
                        }
                    });
        } else {
            callback.onResult(ActionResult.fail());
        }
    }

    /**
     * Packs the callback and the items into an ItemsHolder so both travel inside the message to
     * the main thread.
     */
    private void sendItemsMessage(ItemsHandler itemsHandler, int what, WalletUtil.WalletItemData[] wallInfo, ResultCallback callback) {
        if (itemsHandler != null) {
            Message message = Message.obtain();
            ItemsHolder holder = new ItemsHolder();
            holder.callback = callback;
            holder.wallInfo = wallInfo;
            message.obj = holder;
            message.what = what;
            itemsHandler.sendMessage(message);
        }
    }

    class ItemsHolder implements KeepAttr {
        public ResultCallback callback;
        public WalletUtil.WalletItemData[] wallInfo;
    }

    class ItemsHandler extends Handler {

        ItemsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // 1000 means the items were received; 1001 and any other code fall into default and
            // report failure.
            switch (message.what) {
                case 1000:
                    ItemsHolder holder = (ItemsHolder) message.obj;
                    if (holder != null && holder.callback != null) {
                        JsonObject result = new JsonObject();
                        // The array is stored as a JSON string property, so the caller receives
                        // JSON text it must parse again rather than a nested array.
                        result.addProperty("result", new Gson().toJson(holder.wallInfo));
                        holder.callback.onResult(ActionResult.successWithData(result));
                    }
                    return;
                default:
                    holder = (ItemsHolder) message.obj;
                    if (holder != null && holder.callback != null) {
                        holder.callback.onResult(ActionResult.fail());
                    }
            }
        }

    }

}
