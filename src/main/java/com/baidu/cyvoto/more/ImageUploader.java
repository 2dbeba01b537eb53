/*
 * Uploads each file in a list as its own multipart/form-data POST through the application's "mapi"
 * service. startUpload starts one FileReadTask per path, which opens the file in the background
 * and then, on the main thread, hands the stream to an UploadRequestHandler. The handler builds
 * the body from caller params, base params and the file bytes, sends it, and turns request events
 * into UploadCallback calls keyed by file path. All uploads read the one callback field that
 * startUpload sets, so calling it again redirects callbacks of uploads still running.
 */
package com.baidu.cyvoto.more;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.ChainInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageUploader {

	/**
	 * onUploadStart fires when a file's task is created, on the caller's thread, before the file
	 * is opened.
	 */
	public interface UploadCallback {
		/**
		 * 开始上传
		 * 
		 * @param fileAbsolutePath
		 */
		void onUploadStart(String fileAbsolutePath);

		/**
		 * 上传文件失败
		 * 
		 * @param fileAbsolutePath
		 * @param mApiRequest
		 * @param mApiResponse
		 */
		void onUploadFailed(String fileAbsolutePath, MApiRequest mApiRequest, MApiResponse mApiResponse);

		/**
		 * 上传成功之后
		 *
		 * @param fileAbsolutePath
		 * @param mApiRequest
		 * @param mApiResponse
		 */
		void onUploadFinish(String fileAbsolutePath, MApiRequest mApiRequest, MApiResponse mApiResponse);

		/**
		 * 上传进度
		 *
		 * @param fileAbsolutePath
		 * @param progress         进度百分比(0-100)
		 */
		void onUploadProgress(String fileAbsolutePath, int progress);
	}

	private String url = null; // 服务器地址
	private HashMap<String, Object> params = null; // 请求携带的普通参数
	private List<String> filePaths = null; // 需要上传的文件
	private Context context;
	private UploadCallback callback;

	private Class<?> responseClass; // 响应解析类

	/**
	 * 构造函数
	 * 
	 * @param url
	 *            服务器地址
	 * @param params
	 *            (key-value)
	 * @param filePaths
	 *            需要上传的文件绝对路径集合
	 */
	public ImageUploader(Context context, String url, HashMap<String, Object> params, List<String> filePaths,
						 Class<?> cls) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.filePaths = filePaths;
		this.responseClass = cls;
	}

	/**
	 * With null filePaths the callback is stored but nothing starts and no callback fires. Tasks
	 * are created in list order, but each finishes on its own, so callbacks for different files
	 * can interleave. AsyncTask.execute must be called on the main thread.
	 */
	public void startUpload(UploadCallback callback) {
		this.callback = callback;
		if (filePaths == null) {
			return;
		}
		for (int i = 0; i < filePaths.size(); i++) {
			new FileReadTask(filePaths.get(i)).execute();
		}
	}

	/**
	 * 读取文件，产生输入流任务
	 */
	class FileReadTask extends AsyncTask<String, Void, InputStream> {
		private String filePath;

		/**
		 * The start callback runs here, at construction, rather than in onPreExecute.
		 */
		public FileReadTask(String filePath) {
			this.filePath = filePath;
			if (callback != null) {
				callback.onUploadStart(filePath);
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected InputStream doInBackground(String... params) {
			return openStream(params);
		}

		/**
		 * A missing file yields null instead of an exception, and uploadStream reports null as a
		 * failed upload.
		 */
		protected InputStream openStream(String... paths) {
			File file = new File(filePath);
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
			}
			return is;
		}

		@Override
		protected void onPostExecute(InputStream result) {
			uploadStream(result);
		}

		protected void uploadStream(InputStream inputStream) {
			// A file that cannot be opened is reported as failed, with no request or response.
			if (inputStream == null) {
				Log.w("comp_upload", "inputstream is empty, so not trigger uploading.");
				if (callback != null) {
					callback.onUploadFailed(filePath, null, null);
				}
				return;
			}
			new UploadRequestHandler(filePath, inputStream).buildAndSend();
		}
	}

	/**
	 * One handler exists per file. It owns the file stream until the request finishes or fails.
	 */
	class UploadRequestHandler implements MApiRequestHandler {

		private InputStream imageStream;
		private String img;

		public UploadRequestHandler(String img, InputStream imageStream) {
			this.img = img;
			this.imageStream = imageStream;
		}

		/**
		 * Holds the last percentage passed to onUploadProgress. A new value is reported only when
		 * it is at least 10 points above this one.
		 */
		private int lastReportedPercent = 0;

		/**
		 * 构造报文并发送
		 */
		private void buildAndSend() {

			// The boundary separates the body parts and must never occur inside them. It is a
			// fixed prefix plus a random long, which may be negative.
			String bound = "----------ANDRIOD_" + Long.toString(new Random(System.currentTimeMillis()).nextLong());

			List<NameValuePair> headerList = new ArrayList<NameValuePair>();
			headerList.add(new BasicNameValuePair("Connection", "keep-alive"));
			headerList.add(new BasicNameValuePair("Charset", "UTF-8"));
			// The header names the same bound that is written between parts, so the server can
			// split the body.
			headerList.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + bound));

			// The body streams are added in this order: caller params, base params, file part
			// header, file bytes, then the closing boundary.
			List<InputStream> inputStreamList = new LinkedList<InputStream>();

			// 普通参数部分
			if (params != null) {
				// Each param becomes one part: a "--bound" line, a Content-Disposition naming the
				// key, a blank line, then the value and CRLF. append(Object) writes a null value
				// as "null".
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(bound).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + key + "\"").append("\r\n");
					sb.append("\r\n");
					sb.append(value).append("\r\n");
					inputStreamList.add(new StringInputStream(sb.toString()));
				}
			}

            /* 系统头部参数 */
			StringBuilder sb = new StringBuilder();
			// Base params and the file part header are accumulated in the same builder, so they
			// travel as a single string stream.
			List<NameValuePair> baseList = new ArrayList<NameValuePair>();
			baseList.addAll(new MyBasicParamsCreator().create());
			for (NameValuePair basePair : baseList) {
				sb.append("--").append(bound).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + basePair.getName() + "\"");
				sb.append("\r\n").append("\r\n");
				sb.append(basePair.getValue());
				sb.append("\r\n");
			}


			// 文件部分
			sb.append("--").append(bound).append("\r\n");
			// The filename is the text after the last "/", so "/sdcard/a/b.jpg" gives "b.jpg". A
			// path with no "/" gives lastIndexOf -1, and substring(0) keeps the whole path.
			sb.append("Content-Disposition: form-data; name=\"picData\"; filename=\"" + img.substring(img.lastIndexOf("/") + 1) + "\"");
			sb.append("\r\n").append("\r\n");
			inputStreamList.add(new StringInputStream(sb.toString()));

			// 图片部分
			InputStream isImage = imageStream;
			// The file stream is added unread, so the image bytes are pulled from disk only as the
			// request consumes the body.
			inputStreamList.add(isImage);

			// 尾部
			StringBuilder sbb = new StringBuilder();
			// The CRLF ends the file bytes, and "--bound--" with trailing dashes marks the final
			// part.
			sbb.append("\r\n");
			sbb.append("--").append(bound).append("--").append("\r\n");
			inputStreamList.add(new StringInputStream(sbb.toString()));

			// 串成一根
			InputStream[] iss = new InputStream[inputStreamList.size()];
			inputStreamList.toArray(iss);
			ChainInputStream cis = new ChainInputStream(iss);

			// 构造请求发送
			BasicMApiRequest uploadReq = new BasicMApiRequest(url, "POST", cis, CacheType.DISABLED, responseClass, headerList);
			((MApiService) BNApplication.getInstance().getService("mapi")).exec(uploadReq, this);
		}

		/**
		 * Closes the file stream, then the request's body stream. imageStream is nulled after a
		 * successful close, so a second call skips it.
		 */
		private void closeStreams(MApiRequest mApiRequest) {
			if (imageStream != null) {
				try {
					imageStream.close();
					imageStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != mApiRequest.input()) {
				try {
					mApiRequest.input().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRequestStart(MApiRequest mApiRequest) {
			if (ImageUploader.this.callback != null) {
				ImageUploader.this.callback.onUploadProgress(img, 0);
			}
		}

		@Override
		public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
			// The streams are closed before the callback, both here and in onRequestFailed.
			closeStreams(mApiRequest);
			if (ImageUploader.this.callback != null) {
				ImageUploader.this.callback.onUploadFinish(img, mApiRequest, mApiResponse);
			}
		}

		@Override
		public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
			closeStreams(mApiRequest);
			if (ImageUploader.this.callback != null) {
				ImageUploader.this.callback.onUploadFailed(img, mApiRequest, mApiResponse);
			}
		}

		@Override
		public void onRequestProgress(MApiRequest mApiRequest, int count, int current) {
			if (ImageUploader.this.callback != null) {
				if (count == 0) {
					return;
				}
				int progress = (int) (((float) current) / count * 100);
				if (progress >= lastReportedPercent + 10) {
					lastReportedPercent = progress;
					ImageUploader.this.callback.onUploadProgress(img, progress);
				}
			}
		}

	}

}
