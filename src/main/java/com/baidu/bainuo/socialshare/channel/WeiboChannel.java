/*
 * Sends shares to the Weibo client. init lazily builds the auth info, SSO handler and share API
 * from manifest meta-data and checks that the client can be used. share then assembles a
 * multi-message of text, a webpage and an optional image, and sends it with the token kept by
 * WeiboAuthStore. The channel passes itself as the auth listener, so a successful onComplete
 * stores the new token for later shares. Registering with ShareCallbackHub routes returned intents
 * to handleIntent. The context must be an Activity that also implements ChannelCallback, and
 * handleIntent further needs a ShareContainerActivity.
 */
package com.baidu.bainuo.socialshare.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.imagecache.ImageCacheManager;
import com.baidu.bainuo.socialshare.util.ManifestMetaReader;
import com.baidu.bainuo.socialshare.util.ResourceUtil;
import com.baidu.bainuo.socialshare.util.ToastUtil;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboChannel implements  IntentHandler,WeiboAuthListener {
    private static final String TAG = "sharesdk_weibo_channel";

    private IWeiboShareAPI weiboApi = null;
    private Context context;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private ChannelCallback callback;
    private ShareListener shareListener;

    /**
     * Both casts apply to the same object; an argument that is not both a Context and a
     * ChannelCallback throws ClassCastException here.
     */
    public WeiboChannel(Object context){
        this.context = (Context)context;
        this.callback = (ChannelCallback)context;
    }

    /**
     * The setup and checks run only while weiboApi is null; once it is set, init returns true
     * without repeating them.
     */
    public boolean init(){
        boolean result = true;
        if(weiboApi == null){
            // Registers this channel so intents returned to the host can reach handleIntent.
            ShareCallbackHub.getInstance().setIntentListener(this);
            String WB_APP_KEY=ManifestMetaReader.getMetaValue(context,"WB_APP_KEY");
            String WB_REDIRECT_URL=ManifestMetaReader.getMetaValue(context,"WB_REDIRECT_URL");
            // An empty or missing WB_REDIRECT_URL falls back to the default redirect URL.
            WB_REDIRECT_URL=TextUtils.isEmpty(WB_REDIRECT_URL)?"https://api.weibo.com/oauth2/default.html":WB_REDIRECT_URL;
            String WB_SCOPE=ManifestMetaReader.getMetaValue(context,"WB_SCOPE");
            WB_SCOPE=TextUtils.isEmpty(WB_SCOPE)?"":WB_SCOPE;
            authInfo = new AuthInfo(context,WB_APP_KEY,WB_REDIRECT_URL,WB_SCOPE);
            // Needs an Activity context; otherwise this cast throws.
            ssoHandler = new SsoHandler((Activity) context, authInfo);
            weiboApi = WeiboShareSDK.createWeiboAPI(this.context, WB_APP_KEY);
            result = weiboApi.bpV();
            boolean supportApi = weiboApi.bpT() && weiboApi.bpU();
            // init succeeds only if bpV, bpT and bpU all return true.
            result = result && supportApi;
        }
        return result;
    }

    public void share(final ShareContent shareContent, ShareListener shareListener){
        // On init failure the user sees a toast, the host is told through onClientMissing, and
        // nothing is sent.
        if(!init()){
            Log.w(TAG,"[weibo]stopped share progress, because of init error");
            ToastUtil.showToast(context, "您未安装微博客户端，请在安装或升级后再试");
            callback.onClientMissing();
        } else {
            this.shareListener = shareListener;
            final SendMultiMessageToWeiboRequest message = new SendMultiMessageToWeiboRequest();
            final WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            // buildText returns null when both title and content are empty, leaving the text slot
            // unset.
            TextObject textObject = buildText(shareContent.getTitle(),shareContent.getContent());
            if(textObject != null){
                multiMessage.eEI = textObject;
            }
            WebpageObject webpageObject = buildWebpage(shareContent);
            if(webpageObject != null){
                multiMessage.eEH = webpageObject;
            }

            // The current time in milliseconds serves as the transaction id.
            message.transaction = String.valueOf(System.currentTimeMillis());
            Oauth2AccessToken auth = WeiboAuthStore.loadAuth(context);
            // Falls back to an empty token when loadAuth returns null, which happens for a null
            // context.
            final String token = auth==null?"":auth.getToken();
            if (!TextUtils.isEmpty(shareContent.getImageUrl())){
                // With an image URL, the request is built and sent only inside onPathReady, after
                // the cache supplies a local file.
                ImageCacheManager.getInstance(context).loadImage(shareContent.getImageUrl(), new ImageCacheManager.OnPathLoadListener() {
                    @Override
                    public void onPathReady(String path) {
                        ImageObject imageObject = new ImageObject();
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        imageObject.X(bitmap);
                        multiMessage.eEJ = imageObject;
                        message.eEO = multiMessage;
                        // WeiboChannel.this is needed because this code runs inside the anonymous
                        // listener.
                        weiboApi.sendRequest((Activity) WeiboChannel.this.context, message, authInfo, token, WeiboChannel.this);
                    }
                });
            } else {
                message.eEO = multiMessage;
                weiboApi.sendRequest((Activity) context, message, authInfo, token, this);
            }
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        // bqa decides the outcome: a passing token is saved for later shares, otherwise the
        // bundle's "code" value is logged.
        Oauth2AccessToken authInfo = Oauth2AccessToken.parseAccessToken(bundle);
        if (authInfo.bqa()) {
            WeiboAuthStore.saveAuth(this.context,authInfo);
        }else{
            String code = bundle.getString("code");
            Log.e(TAG,"[weibo]weibo auth complete, but failed ,the failed reason is: "+code);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.e(TAG,"[weibo]error in auth progress!",e);
    }

    /**
     * Cancelling auth does nothing here.
     */
    @Override
    public void onCancel() {

    }

    /**
     * Joins title and content with "\n\r"; for example, title "A" and content "B" give "A\n\rB", a
     * title alone gives "A\n\r", and both empty give null.
     */
    private TextObject buildText(String title,String content){
        TextObject textObject = null;
        StringBuilder contentBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(title)){
            contentBuilder.append(title).append("\n\r");
        }
        if(!TextUtils.isEmpty(content)){
            contentBuilder.append(content);
        }
        if(!TextUtils.isEmpty(contentBuilder.toString())){
            textObject = new TextObject();
            textObject.text = contentBuilder.toString();
        }
        return textObject;
    }

    /**
     * Built only when actionUrl is non-empty; description, actionUrl and bBq all take that URL,
     * the title is left empty, and the thumbnail comes from the named drawable resource.
     */
    private WebpageObject buildWebpage(ShareContent shareContent){
        WebpageObject webPage = null;
        if(shareContent != null && !TextUtils.isEmpty(shareContent.getActionUrl())){
            webPage = new WebpageObject();
            webPage.setThumbImage(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableResId(context, "alvatix_socialshare_weibo_webpage_thumb")));
            webPage.eEs = com.sina.weibo.sdk.utils.j.brz();
            webPage.title = "";
            webPage.description = shareContent.getActionUrl();
            webPage.actionUrl = shareContent.getActionUrl();
            webPage.bBq = shareContent.getActionUrl();
        }
        return webPage;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Needs init to have run so weiboApi is set, and a ShareContainerActivity context, or this
        // line throws.
        weiboApi.a(intent,(ShareContainerActivity)context);
    }

}
