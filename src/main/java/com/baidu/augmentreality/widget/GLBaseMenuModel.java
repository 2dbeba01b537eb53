/*
 * Adds a stored renderer to the base bean so image textures can be rebuilt. The renderer from the
 * constructor is kept, dropped on removal, and used to hand the target's old texture entries to
 * its texture manager before the target gets a fresh image texture.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;

import java.util.List;

import rajawali.g.i;
import rajawali.k.b_2;

public class GLBaseMenuModel extends GLBaseBean {

	public RajawaliRendererExt mRender;

	public GLBaseMenuModel(String id, BaseBean bean, RajawaliRendererExt render, RajawaliScene scene) {
		super(id, bean, render, scene);
		mRender = render;
	}

	public b_2 getRender() {
		return mRender;
	}

	public void setRender(RajawaliRendererExt render) {
		mRender = render;
	}

	/* 释放资源 */
	@Override
	public void onRemoved() {
		// A later reloadImageTexture with existing textures then throws inside its try block and
		// only prints the stack trace.
		mRender = null;
	}

	@Override
	public void onTouchEvent() {

	}

	/* 仅针对图片纹理的重加载 */
	public void reloadImageTexture() {
		// Runs only when the bean lists at least one image and the target is a BaseObject.
		if (mBean != null && mBean.getTexture() != null && mBean.getTexture().getImageList() != null && mBean.getTexture().getImageList().size() != 0 && mTarget != null && mTarget instanceof BaseObject) {
			try {
				List<i> textureInfoList = mTarget.getTextureInfoList();
				if (textureInfoList != null && textureInfoList.size() > 0) {
					for (int index = 0; index < textureInfoList.size(); index++) {
						// Each existing entry goes to the texture manager's d() before
						// removeAllTexture; with no entries the new image texture is simply added.
						mRender.getTextureManager().d(textureInfoList.get(index));
					}
					mTarget.removeAllTexture();
				}
				mTarget.addTexture(((BaseObject) mTarget).initImageTexture());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

}
