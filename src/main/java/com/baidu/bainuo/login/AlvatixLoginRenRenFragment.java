/*
 * Runs a RenRen OAuth token login in a web view and asks the server whether the account still
 * needs binding. The authorize page loads in onActivityCreated. The web client intercepts the
 * redirect to the success URL, takes access_token from its fragment and calls checkTpAccount,
 * which issues a checktpaccount GET with site=renren. If the reply has needBind of 1, the
 * unite-verify screen starts under code 1003, and onActivityResult relays its result to the
 * calling activity. Otherwise the activity finishes with RESULT_NOT_NEED_BINDED. A missing token,
 * an unparsable reply or a failed request just finishes.
 */
package com.baidu.bainuo.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyvoto.app.BNWebFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.bainuolib.app.Environment;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlvatixLoginRenRenFragment extends BNWebFragment implements MApiRequestHandler {

  /**
   * Holds the current check request so it can be aborted when another token arrives or the
   * fragment is destroyed.
   */
  private MApiRequest pendingRequest;

  public AlvatixLoginRenRenFragment() {
    if (ConstructorInjectFlag.FLAG) {
      UnPreverifiedStub.init();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    setTitle(R.string.title_alvatix_login_renren);
    // response_type=token asks for the token in the redirect's URL fragment, so the redirect
    // handler parses getFragment rather than the query string.
    webView.loadUrl(
        "https://graph.renren.com/oauth/authorize"
            + "?client_id=YOUR_RENREN_CLIENT_ID&redirect_uri=http://www.shop.example/success"
            + "&response_type=token&display=mobile");
  }

  @Override
  public void onDestroy() {

    if (pendingRequest != null) {
      mapiService().abort(pendingRequest, this, true);
    }

    super.onDestroy();

  }

  @Override
  protected WebViewClient createWebViewClient() {
    return new RenrenRedirectClient();
  }

  private class RenrenRedirectClient extends TGWebViewClient {

    private RenrenRedirectClient() {
      super();
      if (ConstructorInjectFlag.FLAG) {
        UnPreverifiedStub.init();
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      // Only the registered redirect is taken over; returning true means the web view never loads
      // it.
      if (url.startsWith("http://www.shop.example/success")) {
        String accessToken = null;

        String str = Uri.parse(url).getFragment();

        if (!TextUtils.isEmpty(str)) {

          for (String s : str.split("&")) {

            // Each name=value piece is split on '='. For "access_token=xyz&expires_in=60" the
            // first piece yields ["access_token", "xyz"] and the loop stops with token "xyz". A
            // piece with no value or an extra '=' has a length other than 2 and is skipped.
            String[] ss = s.split("=");

            if (ss.length == 2 && ss[0].equals("access_token")) {
              accessToken = ss[1];
              break;
            }

          }

        }

        // An empty or absent token ends the host activity without setting a result.
        if (!TextUtils.isEmpty(accessToken)) {
          checkTpAccount(accessToken);
        } else {
          // TODO 显示错误
          getActivity().finish();
        }

        return true;

      }

      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  private void checkTpAccount(String accessToken) {

    if (pendingRequest != null) {
      mapiService().abort(pendingRequest, this, true);
    }

    Map<String, String> pageMap = new HashMap<String, String>();
    pageMap.put("logpage", "AlvatixLoginRR");
    pendingRequest = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl()
            + "/naserver/user/checktpaccount?site=renren&accesstoken=" + accessToken + "&devicetype=" + Environment
                .deviceType(),
        CacheType.DISABLED, null, pageMap);
    mapiService().exec(pendingRequest, this);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 绑定百度账号返回
    if (requestCode == 1003) {
      // Request code 1003 is the unite-verify launch from onRequestFinish; its outcome is handed
      // unchanged to this activity's caller.
      getActivity().setResult(resultCode, data);
      getActivity().finish();
    }

  }

  @Override
  protected String getPageName() {
    return "AlvatixLoginRR";
  }

  @Override
  public void onRequestStart(MApiRequest request) {
  }

  @Override
  public void onRequestProgress(MApiRequest request, int current, int total) {
  }

  @Override
  public void onRequestFinish(MApiRequest request, MApiResponse response) {
    Object result = response.result();
    if (result instanceof String) {
      String str = (String) result;
      try {
        // Any JSON problem, such as no data object or no needBind, token or adText key, is caught
        // and just finishes the activity.
        JSONObject o = new JSONObject(str).getJSONObject("data");
        if (o.getInt("needBind") == 1) {
          Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://uniteverify"));
          i.putExtra("EXTRA_VERIFY_TOKEN", o.getString("token"));
          i.putExtra("EXTRA_RETURN_URL", "http://www.shop.example");
          i.putExtra("EXTRA_AD_TEXT", o.getString("adText"));
          startActivityForResult(i, 1003);
        } else {
          getActivity().setResult(LoginActivity.RESULT_NOT_NEED_BINDED);
          getActivity().finish();
        }
      } catch (Exception e) {
        getActivity().finish();
      }
    } else {
      getActivity().finish();
    }

  }

  @Override
  public void onRequestFailed(MApiRequest request, MApiResponse response) {
    getActivity().finish();
  }

  @Override
  public boolean onBackPressed() {
    // 明确返回结果为取消
    getActivity().setResult(Activity.RESULT_CANCELED);
    return super.onBackPressed();
  }

}
