/*
 * Shares to WeChat, either to a chat or to the timeline, as chosen in the constructor. init lazily
 * creates and registers the API with the WX_APP_ID meta-data and checks that the app is installed
 * and supports the API. share picks one payload by priority: a webpage when there is an action
 * URL, else an image when there is an image URL, else text when there is content; with none of
 * these, nothing is sent. The webpage and image cases send only after ImageCacheManager hands back
 * a local file path.
 */
package com.baidu.bainuo.socialshare.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.bainuo.socialshare.channel.common.ShareListener;
import com.baidu.bainuo.socialshare.imagecache.ImageCacheManager;
import com.baidu.bainuo.socialshare.util.BitmapCompressor;
import com.baidu.bainuo.socialshare.util.ManifestMetaReader;
import com.baidu.bainuo.socialshare.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxChannel {

    private IWXAPI wxApi;
    private Context context;
    /**
     * true sends to WXSceneTimeline, false to WXSceneSession.
     */
    private boolean toTimeline = false;

    public WxChannel(Context context,boolean toTimeline){
        this.context = context;
        this.toTimeline = toTimeline;
    }

    public boolean init(){
        boolean result = true;
        // Setup runs once, when wxApi is still null; later calls return true.
        if(wxApi == null){
            String WX_APP_ID=ManifestMetaReader.getMetaValue(context,"WX_APP_ID");
            wxApi = WXAPIFactory.createWXAPI(this.context,WX_APP_ID, true);
            result = wxApi.registerApp(WX_APP_ID);
            boolean support = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
            result = result && support;
        }
        return result;
    }

    public void share(final ShareContent shareContent,ShareListener shareListener){
        if(!init()){
            // On failure only a toast is shown; the listener is not called.
            ToastUtil.showToast(context, "未安装微信客户端，请在安装或升级后分享");
        } else {
            final WXMediaMessage wxMediaMessage = new WXMediaMessage();
            if(!TextUtils.isEmpty(shareContent.getTitle())){
                wxMediaMessage.title = shareContent.getTitle();
            }
            if(!TextUtils.isEmpty(shareContent.getContent())){
                wxMediaMessage.description = shareContent.getContent();
            }
            if(!TextUtils.isEmpty(shareContent.getActionUrl())){
                WXWebpageObject webObject = new WXWebpageObject();
                webObject.webpageUrl = shareContent.getActionUrl();
                // With no title, the action URL becomes the title.
                if(TextUtils.isEmpty(wxMediaMessage.title)){
                    wxMediaMessage.title = shareContent.getActionUrl();
                }
                wxMediaMessage.mediaObject = webObject;
                // The webpage message is sent only when onPathReady fires, using the image URL as
                // the thumbnail source.
                ImageCacheManager.getInstance(context).loadImage(shareContent.getImageUrl(), new ImageCacheManager.OnPathLoadListener() {
                    @Override
                    public void onPathReady(String path) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The thumbnail is the decoded file shrunk by compressBitmapToSize with
                        // 32L, then encoded as JPEG bytes.
                        byte[] thumbData = BitmapCompressor.compressToJpegBytes(BitmapCompressor.compressBitmapToSize(bitmap, 32L));
                        wxMediaMessage.thumbData = thumbData;
                        sendMessage(wxMediaMessage);
                    }
                });
            } else if(!TextUtils.isEmpty(shareContent.getImageUrl())){
                // Declared final so the listener can set imagePath once the file is ready.
                final WXImageObject imageObject = new WXImageObject();
                ImageCacheManager.getInstance(context).loadImage(shareContent.getImageUrl(), new ImageCacheManager.OnPathLoadListener() {
                    @Override
                    public void onPathReady(String path) {
                        imageObject.imagePath = path;
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        byte[] thumbData = BitmapCompressor.compressToJpegBytes(BitmapCompressor.compressBitmapToSize(bitmap, 32L));
                        wxMediaMessage.thumbData = thumbData;
                        wxMediaMessage.mediaObject = imageObject;
                        sendMessage(wxMediaMessage);
                    }
                });
            } else if(!TextUtils.isEmpty(shareContent.getContent())){
                // The text case sends at once; the description set earlier still travels with it.
                WXTextObject textObject = new WXTextObject();
                textObject.text = shareContent.getContent();
                wxMediaMessage.mediaObject = textObject;
                sendMessage(wxMediaMessage);
            }
        }
    }

    private void sendMessage(WXMediaMessage wxMediaMessage){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as a string.
        req.transaction = System.currentTimeMillis()+"";
        req.message = wxMediaMessage;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
}
