/*
 * Builds a flat rectangle centred on the origin from the bean's X and Y sizes, placed at depth Z
 * and facing +z, then gives it a material chosen by the bean's texture type: per-corner colours,
 * an image texture from the parser or initImageTexture, or a video texture from initVideoTexture.
 * The constructor must set the three sizes before init reads them. Each render call draws through
 * the base class, and for video also resumes playback when flagged and refreshes the surface's
 * texture image.
 */
package com.baidu.augmentreality.widget;

import android.graphics.Color;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.parser.ImageParser;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.util.ARLog;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.g.j;
import rajawali.i.b_2;
import rajawali.l.d;

/**
 * A plane object
 * 
 * 
 */
public class BasePlane extends BaseObject {
	/**
	 * float z
	 */
	private float mZ = 0f;
	/**
	 * float width
	 */
	private float mWidth;
	/**
	 * float height
	 */
	private float mHeight;

	/**
	 * BasePlane Constructor
	 * 
	 * @param objectBean
	 *            objectBean
	 * @param mRenderer
	 *            mRenderer
	 * @param imageParser
	 *            imageParser
	 */
	public BasePlane(ObjectBean objectBean, RajawaliRendererExt mRenderer, b_2 imageParser) {
		super(objectBean, mRenderer);

		// These fields must be assigned before init(), which reads them to place the corners.
		mWidth = objectBean.getSizeX();
		mHeight = objectBean.getSizeY();
		mZ = objectBean.getSizeZ();

		init();

		// Only one branch runs. A texture type outside these three leaves the plane without a
		// material set here.
		if (objectBean.getTexture().getType() == AttrData.TextureType.COLOR) {
			h material = new h();
			setMaterial(material);
			material.c(true);
			material.e();
		} else if (objectBean.getTexture().getType() == AttrData.TextureType.IMAGE) {
			i texture = null;
			// With a parser, it is built before it is cast to ImageParser for its texture. A build
			// failure is printed and leaves texture null, so the material is set without a
			// texture.
			if (imageParser != null) {
				try {
					// The texture is only read from the parser once it has been built.
					imageParser.build();
					texture = ((ImageParser) imageParser).getTextureInfo();
				} catch (b_2.a_2 e) {
					e.printStackTrace();
				}
			} else {
				texture = initImageTexture();
			}
			h material = new h();
			setMaterial(material);
			if (texture != null) {
				addTexture(texture);
			}
			material.e();
		} else if (objectBean.getTexture().getType() == AttrData.TextureType.VIDEO) {
			// If initVideoTexture returns null, no material is set at all.
			i texture = initVideoTexture();
			if (texture != null) {
				j videoMaterial = new j(objectBean.getTexture().getColorHandle());
				setMaterial(videoMaterial);
				addTexture(texture);
				videoMaterial.e();
			}
		}
	}

	/**
	 * init
	 */
	private void init() {
		// Sizes: 4 corners times 3 floats, 4 times 2 texture coordinates, 4 RGBA colours, and 2
		// triangles times 3 indices.
		float[] vertices = new float[12];
		float[] textureCoords = new float[8];
		float[] normals = new float[12];
		float[] colors = new float[4 * 4];
		int[] indices = new int[6];

		int i, j;
		for (i = 0; i <= 1; i++) {
			for (j = 0; j <= 1; j++) {
				// This maps the four loop cases to offsets 0, 3, 6 and 9. For example, i=1, j=1
				// gives (1+2)*3 = 9.
				int ndx = (i + j * (1 + 1)) * 3;
				normals[ndx + 0] = 0f;
				normals[ndx + 1] = 0f;
				normals[ndx + 2] = 1f;
			}
		}
		// Corners run top-left, top-right, bottom-right, bottom-left. For example, width 2 and
		// height 1 give (-1,0.5), (1,0.5), (1,-0.5), (-1,-0.5).
		vertices[0] = (-0.5f * mWidth);
		vertices[1] = (0.5f * mHeight);
		vertices[2] = mZ;
		vertices[3] = (0.5f * mWidth);
		vertices[4] = (0.5f * mHeight);
		vertices[5] = mZ;
		vertices[6] = (0.5f * mWidth);
		vertices[7] = (-0.5f * mHeight);
		vertices[8] = mZ;
		vertices[9] = (-0.5f * mWidth);
		vertices[10] = (-0.5f * mHeight);
		vertices[11] = mZ;

		// Texture coordinates follow the corner order, so top-left gets (0,1). The indices split
		// the quad into triangles 0-1-2 and 0-2-3.
		float[] coords = new float[] { 0, 1, 1, 1, 1, 0, 0, 0 };
		System.arraycopy(coords, 0, textureCoords, 0, coords.length);
		int[] indi = new int[] { 0, 1, 2, 0, 2, 3 };
		System.arraycopy(indi, 0, indices, 0, indi.length);

		if (mBean.getTexture().getType() == AttrData.TextureType.COLOR) {
			for (i = 0; i < 16; i += 4) {
				// The colour list needs at least four entries, one per corner in vertex order.
				// Each channel is scaled from 0–255 to 0–1, so 255 becomes 1.0.
				int color = (Integer) mBean.getTexture().getColorList().get(i / 4);
				colors[i] = Color.red(color) / 255f;
				colors[i + 1] = Color.green(color) / 255f;
				colors[i + 2] = Color.blue(color) / 255f;
				colors[i + 3] = Color.alpha(color) / 255f;
			}
		} else {
			// Non-colour types get opaque white on every corner.
			for (i = 0; i < 16; i += 4) {
				colors[i] = 1.0f;
				colors[i + 1] = 1.0f;
				colors[i + 2] = 1.0f;
				colors[i + 3] = 1.0f;
			}
		}

		setData(vertices, normals, textureCoords, colors, indices);
	}

	/**
	 * render
	 * 
	 * @param rajawaliScene
	 *            rajawaliScene
	 * @param viewMatrix
	 *            viewMatrix
	 * @param projectionMatrix
	 *            projectionMatrix
	 * @param clusterTranslate
	 *            clusterTranslate
	 * @param vrParams
	 *            vrParams
	 */
	@Override
	public void render(d_2 rajawaliScene, final float[] viewMatrix,
			final float[] projectionMatrix, float[] clusterTranslate, final d.a_2 vrParams) {
		// Video work happens only after the base render. An exception from updateTexImage is
		// logged, not rethrown, so rendering goes on.
		super.render(rajawaliScene, viewMatrix, projectionMatrix, clusterTranslate, vrParams);
		if (mBean.getTexture().getType() == AttrData.TextureType.VIDEO) {
			if (mSurface != null) {
				/*
				 * 此处为需要播放视频
				 */
				if (mIsPlayingWhenPause) {
					startVideo();
				}
				try {
					mSurface.updateTexImage();
				} catch (Exception e) {
					ARLog.d("exception info is " + e.getMessage());
				}
			}
		}
	}
}
