/*
 * Receives the outcome of an unzip and passes it on to the track channel (0). On error it posts
 * message 113. On success it records each resource's extracted folder in ProjectionManager, sets
 * TaskManager's unzip flag and sends bean-init message 101 with the list of folders.
 */
package com.baidu.augmentreality.task;

import android.content.Context;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.util.ARLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 图片下载结果的监听
 */
public class TrackDownloadListener implements
		ActionResponseListener<List<ARResource>> {
	private static final String TAG = TrackDownloadListener.class
			.getSimpleName();
	private Context mContext;

	public TrackDownloadListener(Context c) {
		super();
		this.mContext = c;
	}

	@Override
	public void onErrorResponse(String error) {
		ARLog.e("error = " + error);
		TaskManager.getInstance(mContext).sendEmptyMessage(0, 113);
	}

	@Override
	public void onResponse(List<ARResource> response) {
		// paths keeps the order of the response for the bean-init message, while map is keyed for
		// lookup.
		ArrayList<String> paths = new ArrayList<String>();
		Hashtable<String, String> map = new Hashtable<String, String>();
		for (ARResource bean : response) {
			paths.add(bean.getResFilePath());
			// The key joins key and version code, so "ab" with version 3 gives "ab3", the same
			// string ZipExtractorTask hashes to name the folder.
			map.put(bean.getKey() + bean.getVersionCode(),
					bean.getResFilePath());
		}
		ProjectionManager.getProjectionManagerInstance()
				.addSuccessUnzipMap(map);

		TaskManager.getInstance(mContext).setmUnzipRes(true);
		TaskManager.getInstance(mContext).sendBeanInitMsg(0, paths);
	}
}
