/*
 * Singleton that builds outgoing chat messages (text, image, voice share and product or score
 * card), shows them in the list adapter, stores them through DbManager and hands them to the
 * matching request. The text, image and share paths stamp servertime as currentTimeMillis × 1000
 * and set a nanoTime bridgeNote. They then insert the row, refresh the site's last-content summary
 * through refreshMessageStatus and send. Results come back through callback objects built with
 * this instance. The package-private helpers cover later upload steps: reporting a remote file,
 * uploading bytes with progress, and marking a message failed.
 */
package com.baidu.rigel.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.baidu.rigel.chat.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.request.BytesUploadRequest;
import com.baidu.rigel.bridgeclient.request.CommuteRequest;
import com.baidu.rigel.bridgeclient.request.MessageReadRequest;
import com.baidu.rigel.bridgeclient.request.ProductPushRequest;
import com.baidu.rigel.bridgeclient.request.SendFileStatusRequest;
import com.baidu.rigel.bridgeclient.request.UploadRequest;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.events.EventMessage;
import com.baidu.rigel.events.EventNotifier;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.chat2.CardItem;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.chat2.ScoreContent;
import com.baidu.rigel.chat2.VoiceItem;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.ChatStatsTracker;
import com.baidu.rigel.util.DensityUtils;
import com.baidu.rigel.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageLogic {
    /**
     * Created lazily by getInstance; release clears it so the next getInstance builds a fresh
     * object.
     */
    private static SendMessageLogic instance = null;

    void postMessageEvent(int type, ChatInformation message) {
        EventMessage msg = new EventMessage(type, message);
        EventNotifier.getInstance().post(msg);
    }

    /**
     * Picks the site's last-content summary by display type: types 1 and 3 get one fixed label, 9
     * and 16 another, 11 a third, and every other type uses the message text. It then copies the
     * message's server time to the site and persists the site.
     */
    private void refreshMessageStatus(ChatSession chatSession, ChatInformation message) {
        switch (message.displayMsgType) {
            case 1:
            case 3:
                chatSession.site.setLastContent("[\u56fe\u7247]");
                break;
            case 9:
            case 16:
                chatSession.site.setLastContent("[\u8bed\u97f3]");
                break;
            case 11:
                chatSession.site.setLastContent("[\u5730\u7406\u4f4d\u7f6e]");
                break;
            default:
                chatSession.site.setLastContent(message.displayMsg);
        }
        chatSession.site.setSystime(message.getServertime());
        DbManager.getInstance().updateSiteLastContent(chatSession.site);
    }

    final void sendRemoteFile(final ChatSession chatSession, final ChatInformation message
    								, final String remoteFileId
    								, final String originMsg, final String url) {
        SendFileStatusRequest sendFileStatusRequest = new SendFileStatusRequest(remoteFileId, chatSession,
                originMsg);
        // The callback receives every argument so it can finish the message once the status
        // request answers.
        sendFileStatusRequest.send(new ChatUploadCallback(this, chatSession
        											, message, remoteFileId
        											, originMsg, url),"ChatActivity");
    }

    /**
     * Sets status 2, posts event 201 so listeners redraw the message, then writes the status to
     * the row whose id msgDbId holds.
     */
    final void markSendFailed(ChatInformation info) {
        info.status = 2;
        postMessageEvent(201, info);
        DbManager.getInstance().updateStatusAndTime(info.getMsgDbId(), info.status);
    }

    final void uploadBytes(final ChatSession chatSession, final ChatInformation message, final byte[] bytes
    							, final String key, final String url, final String session) {
        BytesUploadRequest request = new BytesUploadRequest(bytes, session, url);
        // MessageRefHolder receives progress for this message, and FileUploadCallback handles
        // completion with the same session string.
        request.setProgressListener(new MessageRefHolder(this, message));
        request.send(new FileUploadCallback(this, message, chatSession, key, session),"ChatActivity");
    }

    /**
     * Sets the image item's status to initial plus a random offset in [0, range) and returns that
     * offset; for initial 10 and range 5 the status ends between 10 and 14. range must be
     * positive, or nextInt throws IllegalArgumentException, and the message must have an image
     * item.
     */
    int applyRandomOffset(ChatInformation info, int initial, int range) {
        Random random = new Random();
        int offset = random.nextInt(range);
        info.getImageItem().status = initial + offset;
        return offset;
    }

    public void release() {
        instance = null;
    }

    /**
     * Estimates the decoded size as width × height × 4 bytes, in KB. Below 200 gives 1, below 800
     * gives 2, below 1000 gives 3, below 1600 gives 4, up to 3200 gives 8, and above that 16; a
     * null bitmap gives 1. Example: 640×480 is 1,228,800 / 1024 = 1200 KB, so 4.
     */
    public static int calcSampleSize(Bitmap bitmap, BitmapFactory.Options options) {
        int scale = 1;
        if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 200) {
            scale = 1;
        } else if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 800) {
            scale = 2;
        } else if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1000) {
            scale = 3;
        } else if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 1600) {
            scale = 4;
        } else if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 <= 3200) {
            scale = 8;
        } else if(bitmap != null && bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 > 3200) {
            scale = 16;
        }
        return scale;
    }

    public static SendMessageLogic getInstance() {
        // Creation holds the class lock, so concurrent first calls build a single instance.
        synchronized (SendMessageLogic.class) {
            if(null == instance) {
                instance = new SendMessageLogic();
            }
        }
        return instance;
    }
    
    /**
     * 发送图片消息
     * @param bitmap
     * @param filePath
     * @param chatSession
     * @param chatListViewAdapter
     */
    public void sendImage(Bitmap bitmap, String filePath, ChatSession chatSession, ChatListViewAdapter chatListViewAdapter) {
        // The image path uses display type 3 and status 0. The upload target name is chosen before
        // sending, then the row is inserted and the list updated, and ChatMediaUploadCallback
        // receives the JPEG bytes and that name.
        long time = System.currentTimeMillis();
        ChatInformation message = ChatInformation.create("", time, 3, chatSession);
        message.setSiteId(chatSession.site.getSiteId());
        message.setServertime(1000*time); // 消息时间
        message.bridgeNote = String.valueOf(System.nanoTime());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is only recorded on the message as scale; these options are not used to
        // decode anything here.
        options.inSampleSize = calcSampleSize(bitmap, options);
        message.scale = options.inSampleSize;
        chatSession.unreadCount += 1;
        
        // set image
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the full image for the first upload; resendImage re-encodes at 75.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] imageByte = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        
        message.setStatus(0);
        
        UploadRequest request = new UploadRequest(chatSession);
        String fileName = request.getFilePath();
        // The display text wraps the remote name in the [bcsname:"…"] form, which resendImage also
        // writes.
        message.setDisplayMsg("[bcsname:\"" + fileName + "\"]");
        ImageItem item = new ImageItem();
        item.localPath = filePath; 
        item.thumbUrl = fileName;
        // 原始大小
        item.originRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // 图片缩放大小
        int width = DensityUtils.dpToPx(160, ChatConfig.getInstance().getContext());
        
        item.thumbRect = BitmapUtils.getDisplayRect(DensityUtils.dpToPx(160, ChatConfig.getInstance().getContext())
                			, width
                			, DensityUtils.dpToPx(108, ChatConfig.getInstance().getContext())
                			, bitmap);
        item.status = 0;
        message.setImageItem(item);
        message.setSiteId(chatSession.site.getSiteId());
        // The database id goes on the message so markSendFailed and the callbacks can update its
        // row; the int is widened to long.
        int msgDbId = DbManager.getInstance().insertMessage(message, chatSession);
        message.setMsgDbId((long) msgDbId);

        refreshMessageStatus(chatSession, message);
        chatListViewAdapter.addMessageAndRefresh(message);
        ChatStatsTracker.getInstance().markBegin(msgDbId);
        request.send(new ChatMediaUploadCallback(this, message, chatSession, imageByte, fileName), "ChatActivity");
    }

    public void sendCardMessage(ChatSession chatSession, ChatListViewAdapter chatListViewAdapter) {
        // Only runs for a logged-in session whose site has card info JSON.
        if (!chatSession.isLoggedIn) return ;

        String strPoi = chatSession.site.getCardInfo();
        if (TextUtils.isEmpty(strPoi)) return ;

        Logger.info("wtf", "cardInfo->"+strPoi);

        try {
            JSONObject objJson = new JSONObject(strPoi);
            if (null == objJson) return ;
            ChatInformation info = new ChatInformation();

            info.setDisplayMsg(strPoi);
            // Status, display type, nickname and avatar come from the session's customer service;
            // the card type below may replace the display type.
            info.setStatus(chatSession.customerService.getStatus());
            info.setSiteId(chatSession.site.getSiteId());
            info.setDisplayMsgType(chatSession.customerService.getMsgType());
            info.setServertime(chatSession.customerService.getServertime());
            // This second call replaces the first, so the stored time is now in microseconds.
            info.setServertime(System.currentTimeMillis()*1000);
            info.bridgeNote = String.valueOf(System.nanoTime());
            info.setBridgeName(chatSession.customerService.getNickname());
            info.setBridgeAvator(chatSession.customerService.getAvatar());
            info.setVisitor(chatSession.visitor);
            info.needsRefresh = true;

            int type = objJson.optInt("type");
            // type is product
            if (1 == type) {
                CardItem item = new CardItem();
                item.cardType = objJson.optInt("bookCount");
                item.title = objJson.optString("image");
                item.content = objJson.optString("link");
                item.imageUrl = objJson.optString("price");
                item.linkUrl = objJson.optString("title");
                item.cardStatus = type;

                info.setCardItem(item);
                info.setDisplayMsgType(14);
            } else if (2 == type) {
                // type is score
                ScoreContent item = new ScoreContent();
                item.score = objJson.optString("score");
                item.image = objJson.optString("image");
                item.link = objJson.optString("link");
                item.perPrice = objJson.optString("perPrice");
                item.title = objJson.optString("title");
                item.type = type;

                info.setFileItem(item);
                info.setDisplayMsgType(13);
            }
            
            // 发送pRequest
            ProductPushRequest pRequest = new ProductPushRequest(chatSession, info);
            // The request is built and sent before the message is inserted, so the message has no
            // database id at that point.
            pRequest.send(null, null);

            chatListViewAdapter.addMessageAndRefresh(info);
            
            long msgDbId = DbManager.getInstance().insertMessage(info, chatSession);
            info.setMsgDbId(msgDbId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a message the caller built; nothing is added to the list or the database here.
     */
    public void sendPayloadMessage(ChatSession chatSession, ChatInformation msgStruct, String name, String filepath, String duration) {
        CommuteRequest commuteRequest = new CommuteRequest(msgStruct, chatSession,name, filepath, duration);
        commuteRequest.execute(new MediaSendCallback(this, msgStruct));
    }
    
    public void syncMessagesSince(ChatSession chatSession, List data) {
        // Uses the server time of the last list entry as the read mark; an empty list or a
        // non-positive time sends nothing, while a last time of 5000 sends MessageReadRequest with
        // 5000.
        long lastServerTime = 0;
        if(data.size() > 0) {
            ChatInformation message = (ChatInformation)data.get(data.size() - 1);
            lastServerTime = message.servertime;
        }
        if(lastServerTime > 0){
            new MessageReadRequest(chatSession, lastServerTime).execute(null);
        }
    }

    /**
     * Resend path: restamps the message to now (servertime in microseconds, ctime in milliseconds)
     * and updates the row only when it has a positive id. Type 3 goes back through resendImage and
     * types 2 and 16 through CommuteRequest; other types only get the new time and summary.
     */
    public void refreshMessageStatusForInfo(ChatInformation info, ChatSession chatSession, ChatListViewAdapter chatListViewAdapter) {
    	if(info != null) {
	    	info.setServertime(System.currentTimeMillis()*1000); // 消息时间
	    	info.setMsgCtime(info.getServertime() / 1000);
	    	if(info.getMsgDbId() > 0) {
	    		DbManager.getInstance().updateServerTimeById(info.getMsgDbId() + "", info.getServertime());
	    	}
            refreshMessageStatus(chatSession, info);
            if(info.getDisplayMsgType() == 3) {
                Logger.debug("SendMessageLogic", "resend image");
                resendImage(info, chatSession, chatListViewAdapter);
            } else if(info.getDisplayMsgType() == 2 || info.getDisplayMsgType() == 16) {
                new CommuteRequest(info, chatSession).send(new MessageStatusCallback(this, info),"ChatActivity");
            }
    	}
    }

    /**
     * Needs a voice item, whose url, localPath and duration feed CommuteRequest.
     */
    public void resendCustomMessage(ChatInformation info, ChatSession chatSession, ChatListViewAdapter chatListViewAdapter, long id) {
        VoiceItem voiceItem = info.getVoiceItem();
        CommuteRequest commuteRequest = new CommuteRequest(info, chatSession,voiceItem.url, voiceItem.localPath, voiceItem.duration);
        commuteRequest.execute(new MessageStatusCallback(this, info));
    }
    
    /**
     * Order: show in the list, insert to get msgDbId, refresh the site summary, start stats for
     * that id, then send; MessageStatusCallback later updates the message.
     */
    public void sendTextMessage(final String content, final ChatSession chatSession, final ChatListViewAdapter adapter) {
    	long time = System.currentTimeMillis();
    	ChatInformation message = ChatInformation.create(content, time, 2, chatSession);
        message.setStatus(0);
        message.setSiteId(chatSession.site.getSiteId());
        message.setServertime(1000*time); // 消息时间
        message.setDisplayMsg(content);
        message.bridgeNote = String.valueOf(System.nanoTime());
        Logger.info("SendMessageLogic", "sendMessage "+content + " " + message);
        adapter.addMessageAndRefresh(message);
        int msgDbId = DbManager.getInstance().insertMessage(message, chatSession);
        message.setMsgDbId((long) msgDbId);
        refreshMessageStatus(chatSession, message);
        CommuteRequest request = new CommuteRequest(message, chatSession);
        ChatStatsTracker.getInstance().markStart(msgDbId);
        request.send(new MessageStatusCallback(this, message), "ChatActivity");
	}
    
    /**
     * Reloads the local file from the image loader's disk cache. If it cannot be decoded, only the
     * in-memory status goes back to 0 and nothing is uploaded.
     */
    private void resendImage(final ChatInformation info, final ChatSession chatSession, final ChatListViewAdapter chatListViewAdapter) {
    	
    	info.setStatus(0);
 		ImageItem ii = info.getImageItem();
 		ii.status = 0;
 		
 		Bitmap bitmap = ImageLoader.getInstance().decodeDiskCacheFile(ii.localPath);
        if (bitmap != null) {
            chatSession.unreadCount++;
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            byte[] imageData = bos.toByteArray();
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap.recycle();

            UploadRequest uploadRequest = new UploadRequest(chatSession);
            // Each resend asks UploadRequest for a new remote name and rewrites the display text
            // to match.
            String uploadPath = uploadRequest.getFilePath();
            
            // Status 0 is persisted before the upload starts.
            DbManager.getInstance().updateStatusAndTime(info.getMsgDbId(), info.status);
            info.setDisplayMsg("[bcsname:\"" + uploadPath + "\"]");
            
            uploadRequest.send(new ChatMediaUploadCallback(this, info, chatSession, imageData, uploadPath), "ChatActivity");
        }
	}
    
    /**
     * Shares go out as outgoing voice messages (type 16): name becomes localPath, size is fixed at
     * 1, and url, name and duration also go to CommuteRequest.
     */
    public void sendShareMessage(String url, String name, int duration,ChatSession chatSession, ChatListViewAdapter chatListViewAdapter) {
        long time = System.currentTimeMillis();
        ChatInformation message = ChatInformation.create("", time, 16, chatSession);
        message.setStatus(0);
        message.setSiteId(chatSession.site.getSiteId());
        message.setServertime(time*1000); // 消息时间
        message.bridgeNote = String.valueOf(System.nanoTime());

        VoiceItem voiceItem = new VoiceItem();
        voiceItem.duration = duration;
        voiceItem.url = url;
        voiceItem.localPath = name;
        voiceItem.size = 1;
        message.setVoiceItem(voiceItem);

        chatListViewAdapter.addMessageAndRefresh(message);
        int msgDbId = DbManager.getInstance().insertMessage(message, chatSession);
        message.setMsgDbId((long) msgDbId);
        refreshMessageStatus(chatSession, message);
        CommuteRequest commuteRequest = new CommuteRequest(message, chatSession,url, name, duration);
        commuteRequest.execute(new MessageStatusCallback(this, message));
    }

}
