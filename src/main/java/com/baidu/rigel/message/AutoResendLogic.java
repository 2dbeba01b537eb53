/*
 * Resends pending chat messages loaded from the database when the last pick lies within a
 * retention window. Text messages go out in one request whose callback stores the result. Images
 * run through a chain of callback classes (upload request, byte upload, file-status request, final
 * message request), where each success raises the image status, posts event 201 and starts the
 * next step, and a failure calls markFailed. The callbacks reach back into this object for those
 * shared helpers.
 */
package com.baidu.rigel.message;

import android.graphics.Bitmap;
import android.os.Handler;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.request.BytesUploadRequest;
import com.baidu.rigel.bridgeclient.request.CommuteRequest;
import com.baidu.rigel.bridgeclient.request.SendFileStatusRequest;
import com.baidu.rigel.bridgeclient.request.UploadRequest;
import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.ImageItem;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.events.EventMessage;
import com.baidu.rigel.events.EventNotifier;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.util.BitmapUtils;
import com.baidu.rigel.util.DensityUtils;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 自动重发的逻辑，对于之前发送的消息，需要重发图片和文本消息两种形式
 */
public class AutoResendLogic {

	private PriorityBlockingQueue queue = new PriorityBlockingQueue();

	/*
	 * 初始化，将保留时间内已经发出去的消息重发出去
	 */
	public void initData(ChatSession session) {
		String db_id = session.site.getSiteId();
        // The pick time is stored per site and defaults to 0; keep_time is in seconds and defaults
        // to 300. For example, a pick 200 s ago gives 200000 < 300000 ms, so messages are
        // reloaded; with no stored pick the gap is the whole clock value and nothing is resent.
        long pickTime = Prefs.getLong(db_id + "last_pick", 0l);
        int keepTime = Prefs.getInt("keep_time", 300);
		Logger.info("AutoResendLogic", "initData :" + pickTime + " " + keepTime);
		if (System.currentTimeMillis() - pickTime < keepTime * 1000) {
			ArrayList infoList = DbManager.getInstance().loadUnreadMessages(
					db_id, keepTime * 1000, session.visitor);
			Logger.info("AutoResendLogic", "initData :" + infoList);
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one; every task shares the 600 ms delay and runs in list order.
			Handler handler = new Handler();
			for (final ChatInformation info : (ArrayList<ChatInformation>) infoList) {
				Runnable r = new ResendTask(this, info, session);
				handler.postDelayed(r, 600);
			}
		}
	}

	/*
	 * 消息缓存重发
	 */
	public void resend(final ChatInformation info, final ChatSession session) {
		// A null message is ignored; types other than 3 and 2 send nothing.
		if(info == null) {
			return;
		}
		// 3: 图片消息, 2: 文本消息
		if (info.getDisplayMsgType() == 3) {
			Logger.debug("AutoResendLogic", "resend image:" + info);
			resendImage(info, session);
		} else if (info.getDisplayMsgType() == 2) {
			Logger.debug("AutoResendLogic", "resend chat:" + info);
			CommuteRequest request = new CommuteRequest(info, session);
			request.execute(new ResendChatCallback(this, info));
		}
	}

	private void resendImage(final ChatInformation messageInfo, final ChatSession session) {
		// If the cached file does not decode, nothing is uploaded or written to the database; only
		// the in-memory status and thumb rect change.
		messageInfo.setStatus(0);
		ImageItem item = messageInfo.getImageItem();
		String path = item.localPath;
		Bitmap bitmap = ImageLoader.getInstance().decodeDiskCacheFile(path);
		int thumbHeight = DensityUtils.dpToPx(
				160,
				ChatConfig.getInstance().getContext());
		int thumbWidth = DensityUtils.dpToPx(
				160,
				ChatConfig.getInstance().getContext());
		item.thumbRect = BitmapUtils.getDisplayRect(thumbWidth,
				thumbHeight, 
				DensityUtils.dpToPx(108,
						ChatConfig.getInstance().getContext()), bitmap);
		if (bitmap != null) {
			session.unreadCount++;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG,
					75, outputStream);
			final byte[] data = outputStream.toByteArray();
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Recycling comes after compress, since a recycled bitmap can no longer be encoded.
			bitmap.recycle();
			
			final UploadRequest uploadRequest = new UploadRequest(session);
			final String bcsName = uploadRequest.getFilePath();
			DbManager.getInstance().updateStatusAndTime(messageInfo.getMsgDbId(), messageInfo.status);
			messageInfo.setDisplayMsg("[bcsname:\"" + bcsName + "\"]");
			uploadRequest.execute(new ImageUploadCallback(this, messageInfo, session, data, bcsName));
		}
	}

	void markFailed(final ChatInformation message) {
		message.status = 2;
		postEvent(201, message);
		DbManager.getInstance().updateStatusAndTime(message.getMsgDbId(), message.status);
	}

	void postEvent(int type, ChatInformation message) {
		EventMessage ev = new EventMessage(type, message);
		EventNotifier.getInstance().post(ev);
	}

	/**
	 * Sets the image status to start plus a random offset in [0, range) and returns the offset;
	 * start 92 with range 5 gives 92 to 96.
	 */
	final int randomizeStatus(final ChatInformation messageInfo, final int start,
			final int range) {
		Random generator = new Random();
		int p = generator.nextInt(range);
		messageInfo.getImageItem().status = start + p;
		return p;
	}

	final void uploadBytes(final ChatSession session,
			final ChatInformation messageInfo, final byte[] data,
			final String bcsName, final String url, final String token) {
		BytesUploadRequest uploadRequest = new BytesUploadRequest(data, token, url);
		uploadRequest.setProgressListener(new BytesUploadProgressCallback(this, messageInfo));
		uploadRequest.execute(new BytesUploadCallback(this, messageInfo, session,
				bcsName, token));
	}

	/**
	 * The byte-upload response body is carried along so the file-status callback can hand it to
	 * the final message request.
	 */
	final void requestFileStatus(final ChatSession session,
			final ChatInformation messageInfo, final String bcsName,
			final String token, final String content) {
		SendFileStatusRequest statusRequest = new SendFileStatusRequest(bcsName, session, token);
		statusRequest.execute(new FileStatusCallback(this, session, messageInfo,
				bcsName, token, content));
	}
}
