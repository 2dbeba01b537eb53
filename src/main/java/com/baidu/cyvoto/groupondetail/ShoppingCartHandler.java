/*
 * Persists the shopping cart count returned by a network request and offers static helpers around
 * the same stored value. onRequestFinish hands a ShoppingCartBean result to saveCartCount.
 * saveCartCount writes it to the SOURCE_KEY_DB cache under shopping_cart_count_key and copies
 * total and downCartText into app preferences. loadCartCount reads that entry back through a
 * callback. The other request callbacks do nothing, so a failed request leaves the stored count as
 * it was.
 */
package com.baidu.cyvoto.groupondetail;

import android.os.Message;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.tuandetail.controller.ShoppingCartViewController;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

public class ShoppingCartHandler implements RequestHandler<MApiRequest, MApiResponse> {

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Null results and results of any other type are ignored.
        Object obj = response.result();
        if (obj != null && (obj instanceof ShoppingCartViewController.ShoppingCartBean)) {
            saveCartCount((ShoppingCartViewController.ShoppingCartBean) obj);
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesWritten, int totalSize) {

    }

    // 从数据库中读已保存的数量
    public static void loadCartCount(CacheLoader.ResultCallback cb) {
        final CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
        // Without a loader or a callback nothing is read, and cb is not called.
        if (loader == null || cb == null) {
            return;
        }
        loader.load("SOURCE_KEY_DB", "shopping_cart_count_key",
                0, null, cb);
    }

    public static void saveCartCount(ShoppingCartViewController.ShoppingCartBean bean) {
        final CacheLoader loader = DataSources.bindAll("SOURCE_KEY_DB");
        if (loader == null) {
            return;
        }
        // The bean is stored whole as the entry, passing mode 2 where loadCartCount passes 0,
        // together with a null callback.
        loader.load("SOURCE_KEY_DB", "shopping_cart_count_key",
                2, new CacheEntries.Entry(bean, 0L), null);
        // Preferences are updated only when the bean carries data, while the cache write above
        // happens whenever a loader exists.
        if (bean != null && bean.data != null) {
            BNApplication.getPreference().saveShoppingCartCount(bean.data.total);
            BNApplication.getPreference().setShoppingCartOfflineText(bean.data.downCartText);
        }
    }

    public static void addCartCountListener(SourceAccess.ResultCallback cb) {
        if (cb != null) {
            DataSources.query("SOURCE_KEY_DB",
                    "shopping_cart_count_key", cb);
        }
    }

    public static void removeCartCountListener(SourceAccess.ResultCallback cb) {
        if (cb != null) {
            DataSources.store("SOURCE_KEY_DB",
                    "shopping_cart_count_key", cb);
        }
    }

    /**
     * mHandler must be non-null. The message is obtained from it, so the message targets that same
     * handler.
     */
    public static void postMessage(WeakHandler<?> mHandler, int what, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
