package com.baidu.bainuo.aps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.searchbox.aps.invoker.helper.InvokeActivityInterface;
import com.baidu.searchbox.aps.invoker.helper.PluginInvokeActivityHelper;

/**
 * The host's invoke page (action com.baidu.searchbox.plugin.action.INVOKE): a link with the extras
 * package_name and method_name calls the plug-in's method, with intent the plug-in's component
 * starts, with the package alone the plug-in opens (PluginInvokeActivityHelper). The host adds
 * no extras of its own.
 */
public class PluginInvokeActivity extends Activity implements InvokeActivityInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PluginInvokeActivityHelper(this, this).onCreate(this);
    }

    @Override
    public Object[] parseExtraInHost(Intent intent) {
        return null;
    }

    @Override
    public void parseExtraInHost(Intent intent, PluginInvokeActivityHelper.BaseExtra baseExtra) {
    }

    @Override
    public boolean handleActionInHost(Intent intent, PluginInvokeActivityHelper.BaseExtra baseExtra,
                                      Object[] hostExtra) {
        return false;
    }
}
