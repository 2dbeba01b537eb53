/*
 * Builds one tile of a first-level menu: a double-sided quad of the given width and height whose
 * texture coordinates select cell mIndex of a size-by-size grid in the supplied texture. A touch
 * logs a statistic whose type comes from the POI's groupon and icon values. It then asks the
 * renderer's handler to show the second-level menu for this POI. It does this right away if the
 * resource for the second view's key and version is already unzipped, or after a download responds
 * otherwise.
 */
package com.baidu.augmentreality.widget;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.renderer.GLLbsRenderer;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.task.LbsNormalDownloadListener;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.util.ARLog;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.l.d;

public class GLMenuFirst extends GLBaseMenuModel {
	LbsProjectionManager proManager = LbsProjectionManager.getProjectionManagerInstance();
	private float mWidth;
	private float mHeight;
	/**
	 * mIndex counts cells row by row across a grid that is mSizeWH cells wide and high. mSizeWH
	 * must be non-zero, because init takes mIndex % mSizeWH on ints.
	 */
	private int mIndex;
	private int mSizeWH;
	private PoiData mPoiData;


	public GLMenuFirst(PoiData poiData, float width, float height, int index, int size, i texture, RajawaliRendererExt render,
			RajawaliScene parent) {
		super("",null,render, parent);
		// The fields are set before BaseMenu is built, because its init reads mWidth, mHeight,
		// mIndex and mSizeWH from this outer object.
		mPoiData = poiData;
		mWidth = width;
		mHeight = height;
		mIndex = index;
		mSizeWH = size;
		BaseMenu baseMenu = new BaseMenu(null, render, texture);
		setTargetAndContainer(baseMenu);
		mTarget.setDoubleSided(true);
	}

	private void sendShowSecondMenuMsg() {
		Message secondMenu = new Message();
		// 显示二级菜单的消息
		secondMenu.what = 205;
		Bundle data = new Bundle();
		data.putSerializable("poiData",mPoiData);
		secondMenu.setData(data);
		mRender.getHandler().sendMessage(secondMenu);
	}

	@Override
	public void onTouchEvent() {
		if(mPoiData == null || mPoiData.getSecondViewInfo() == null){
			ARLog.e("poi data is null or secondViewInfo in poiData is null!");
			return;
		}

		// The unzip-check key is the second view's key with its version code appended, so a new
		// version code is treated as not yet unzipped.
		String key = mPoiData.getSecondViewInfo().getKey() + mPoiData.getSecondViewInfo().getVersionCode();
		String tuangou = mPoiData.findValue("groupon");
		String zhidahao = mPoiData.findValue("icon");
		String type = "general";
		// type is all when both values equal "1", otherwise tuangou or zhidahao for whichever one
		// does, otherwise general. TextUtils.equals accepts null values.
		if(TextUtils.equals(tuangou, "1") && TextUtils.equals(zhidahao, "1")){
			type = "all";
		}else if(TextUtils.equals(tuangou, "1")){
			type = "tuangou";
		}else if(TextUtils.equals(zhidahao, "1")){
			type = "zhidahao";
		}
		
		((GLLbsRenderer)mRender).callOnImageStatistic("graph_plugin_ar_firstmenu", "FD0025", 
				type);
		
		ARLog.d("touch menu first in FirstMenuScene, poiData = " +(mPoiData == null ? "null" : mPoiData.toString()));
		if(proManager.isResourceUnzip(key) == true){
			sendShowSecondMenuMsg();
		}else{
			// When the resource is missing, it is downloaded and the same message is sent from
			// afterOnResponse, so the second menu appears only after the download responds.
			LbsNormalDownloadListener listener = new LbsNormalDownloadListener(mRender.getContext()){

				@Override
				public void afterOnResponse() {
					sendShowSecondMenuMsg();
				}};
				TaskManager.getInstance(mRender.getContext()).doDownLoadMenuResWork(mRender.getContext(), 1,mPoiData.getSecondViewInfo(), listener);
		}

	}

	class BaseMenu extends BaseObject {

		public BaseMenu(ObjectBean objBean, RajawaliRendererExt render, i texture) {
			super(objBean, render);
			init();
			setMaterial(new h());
			addTexture(texture);
		}

		/**
		 * Builds one quad of four vertices and two triangles, centred on the origin in the z = 0
		 * plane.
		 */
		private void init() {
			int texNum = 2;
			int vNum = 4;
			float vertices[] = new float[vNum * 3];
			float textureCoords[] = new float[vNum * texNum];
			float normals[] = new float[vNum * 3];
			float colors[] = new float[vNum * 4];
			int indices[] = new int[vNum + vNum / 2];
			// Example: with mSizeWH 4 and mIndex 6, the column is 6 % 4 = 2 and the row is 6 / 4 =
			// 1, so u runs from 0.5 to 0.75 and v from 0.25 to 0.5.
			float uvWidth = 1.0f / mSizeWH;
			float uvHeight = 1.0f / mSizeWH;
			float left = (mIndex % mSizeWH) * uvWidth;
			float top = (mIndex / mSizeWH) * uvHeight;
			float right = ((mIndex % mSizeWH) + 1) * uvWidth;
			float bottom = ((mIndex / mSizeWH) + 1) * uvHeight;
			// UVs are listed top-left, top-right, bottom-right, bottom-left, matching the vertex
			// order below.
			float tmp[] = {
					left, top, right, top,
					right, bottom, left, bottom
			};
			System.arraycopy(tmp, 0, textureCoords, 0, tmp.length);
			int i;
			// The 2 by 2 loop writes offsets 0, 3, 6 and 9, giving all four vertices the normal
			// (0, 0, 1).
			for (i = 0; i <= 1; ++i) {
				for (int j = 0; j <= 1; ++j) {
					normals[i * texNum * 3 + j * 3] = 0.0f;
					normals[i * texNum * 3 + j * 3 + 1] = 0.0f;
					normals[i * texNum * 3 + j * 3 + 2] = 1.0f;
				}

			}

			vertices[0] = mWidth * (-0.5f);
			vertices[1] = mHeight * 0.5f;
			vertices[2] = 0.0f;
			vertices[3] = mWidth * 0.5f;
			vertices[4] = mHeight * 0.5f;
			vertices[5] = 0.0f;
			vertices[6] = mWidth * 0.5f;
			vertices[7] = mHeight * (-0.5f);
			vertices[8] = 0.0f;
			vertices[9] = mWidth * (-0.5f);
			vertices[10] = mHeight * (-0.5f);
			vertices[11] = 0.0f;
			// 0,2,1 and 0,3,2 split the quad along its top-left to bottom-right diagonal. indices
			// has vNum + vNum / 2 = 6 slots, exactly enough for these.
			int tt[] = {
					0, 2, 1, 0, 3, 2
			};
			System.arraycopy(tt, 0, indices, 0, tt.length);
			for (i = 0; i < colors.length; i += 4) {
				colors[i] = 1.0f;
				colors[i + 1] = 1.0f;
				colors[i + 2] = 1.0f;
				colors[i + 3] = 1.0f;
			}

			setData(vertices, normals, textureCoords, colors, indices);
		}

		@Override
		public void render(d_2 camera, float[] projMatrix, float[] vMatrix, float[] parentMatrix,
				d.a_2 rendererTarget) {
			super.render(camera, projMatrix, vMatrix, parentMatrix, rendererTarget);
		}
	}
}
