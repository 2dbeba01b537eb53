package com.baidu.cyvoto.actionprovider.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 打开提交订单
 */
public class CartSubmitAction extends Action {
  @Override
  public boolean needStatRunloop() {
    return false;
  }

  @Override
  public void doAction(final HostContext hostContext, final JSONObject jsonObject, final ResultCallback callback, final Component component, final String type) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cartsubmit"));
    // The full request JSON travels as a single string extra, so the submit screen receives every
    // field the component sent.
    intent.putExtra("_params", jsonObject.toString());

    // The listener is installed before startActivityForResult, so it is already in place when the
    // result comes back.
    hostContext.replaceOnActivityResultListener(new ActivityResultListener() {
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the code used to start the activity below. Results for any other
        // code are ignored and leave the callback uncalled.
        if (requestCode == 3) {

          if (resultCode == Activity.RESULT_OK) {
            callback.onResult(ActionResult.success());
          } else {
            // On failure the result has code -1 and the screen's "msg" extra. When data is null or
            // msg is empty, the message is an empty string, so it is never null.
            String msg = null;
            if (data != null) {
              msg = data.getStringExtra("msg");
            }
            if (TextUtils.isEmpty(msg)) {
              msg = "";
            }
            callback.onResult(new ActionResult(-1L, "提交订单出错", msg));
          }
        }
      }
    });

    hostContext.startActivityForResult(intent, 3);
  }
}
