/*
 * Builds a sphere mesh of the bean's radius from 18 by 18 segments, with the pole axis in the
 * second vertex component. It then sets a material by texture type. Colour uses the first
 * colour-list entry via setColor, and image textures come from the parser or initImageTexture.
 * Other types get no material here. The radius and segment counts must be set before init runs.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.parser.ImageParser;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import rajawali.g.f;
import rajawali.g.i;
import rajawali.i.b_2;

/**
 * A sphere object
 * 
 * 
 */
public class BaseSphere extends BaseObject {
	/**
	 * PI
	 */
	private static final float PI = 3.1415927f;
	/**
	 * mRadius
	 */
	private float mRadius;

	/**
	 * mSegmentsW
	 */
	private int mSegmentsW;

	/**
	 * mSegmentsH
	 */
	private int mSegmentsH;

	/**
	 * BaseSphere Constructor
	 * 
	 * @param objectBean
	 *            objectBean
	 * @param mRenderer
	 *            mRenderer
	 * @param imageParser
	 *            imageParser
	 */
	public BaseSphere(ObjectBean objectBean, RajawaliRendererExt mRenderer, b_2 imageParser) {
		super(objectBean, mRenderer);

		// These must be set before init(), which sizes every array from them.
		mRadius = objectBean.getRadius();
		mSegmentsW = 18;
		mSegmentsH = 18;
		init();
		if (objectBean.getTexture().getType() == AttrData.TextureType.COLOR) {
			f material = new f();
			setMaterial(material);
			material.c(true);
			// Only the first colour-list entry is used.
			setColor(((Integer) objectBean.getTexture().getColorList().get(0)).intValue());
			material.e();
		} else if (objectBean.getTexture().getType() == AttrData.TextureType.IMAGE) {
			i texture = null;
			// A build failure is printed and leaves texture null, so the material is set without a
			// texture.
			if (imageParser != null) {
				try {
					imageParser.build();
					texture = ((ImageParser) imageParser).getTextureInfo();
				} catch (b_2.a_2 e) {
					e.printStackTrace();
				}
			} else {
				texture = initImageTexture();
			}
			f material = new f();
			setMaterial(material);
			if (texture != null) {
				addTexture(texture);
			}
			material.e();
		}
	}

	/**
	 * init
	 */
	protected void init() {
		// With 18 by 18 segments there are 19*19 = 361 vertices and 18*2*17*3 = 1836 indices. The
		// two polar rows give one triangle per quad, and the 16 middle rows give two.
		int numVertices = (mSegmentsW + 1) * (mSegmentsH + 1);
		int numIndices = mSegmentsW * 2 * (mSegmentsH - 1) * 3;
		float[] vertices = new float[3 * numVertices];
		float[] normals = new float[3 * numVertices];
		float[] colors = new float[4 * numVertices];
		int[] indices = new int[numIndices];

		int i, j, ndx = 0, ndx2 = 0;
		// Reciprocal of the radius, so each normal is the position divided by the radius, a unit
		// vector.
		float radius = 1.0f / mRadius;
		for (j = 0; j <= mSegmentsH; ++j) {
			// The angle sweeps 0 to π from pole to pole. For example, j=9 gives π/2, where z is 0
			// and the ring radius is the full radius.
			float horAngle = PI * j / mSegmentsH;
			float z = mRadius * (float) Math.cos(horAngle);
			float ringRadius = mRadius * (float) Math.sin(horAngle);

			for (i = 0; i <= mSegmentsW; ++i) {
				// At i = mSegmentsW the angle returns to 2π. The seam vertex repeats the first one
				// but gets its own texture coordinate.
				float verAngle = 2.0f * PI * i / mSegmentsW;
				float x = ringRadius * (float) Math.cos(verAngle);
				float y = ringRadius * (float) Math.sin(verAngle);

				normals[ndx] = x * radius;
				// Components are stored as x, z, y, so the cos(horAngle) pole axis lands in the
				// second slot.
				vertices[ndx++] = x;
				normals[ndx] = z * radius;
				vertices[ndx++] = z;
				normals[ndx] = y * radius;
				vertices[ndx++] = y;

				// Each vertex past the first row and column closes a quad with its left (b),
				// upper-left (c) and upper (d) neighbours. At the poles the ring collapses to a
				// point, so only one triangle is kept.
				if (i > 0 && j > 0) {
					int a = (mSegmentsW + 1) * j + i;
					int b = (mSegmentsW + 1) * j + i - 1;
					int c = (mSegmentsW + 1) * (j - 1) + i - 1;
					int d = (mSegmentsW + 1) * (j - 1) + i;

					if (j == mSegmentsH) {
						indices[ndx2++] = a;
						indices[ndx2++] = c;
						indices[ndx2++] = d;
					} else if (j == 1) {
						indices[ndx2++] = a;
						indices[ndx2++] = b;
						indices[ndx2++] = c;
					} else {
						indices[ndx2++] = a;
						indices[ndx2++] = b;
						indices[ndx2++] = c;
						indices[ndx2++] = a;
						indices[ndx2++] = c;
						indices[ndx2++] = d;
					}
				}
			}
		}

		float[] textureCoords = new float[(mSegmentsH + 1) * (mSegmentsW + 1) * 2];

		ndx = 0;
		for (j = 0; j <= mSegmentsH; ++j) {
			for (i = 0; i <= mSegmentsW; ++i) {
				// u runs 0 to -1 around the sphere and v runs 0 to 1 pole to pole. For example,
				// i=9, j=9 gives (-0.5, 0.5).
				textureCoords[ndx++] = -((float) i / (float) (mSegmentsW));
				textureCoords[ndx++] = (float) j / (float) (mSegmentsH);
			}
		}

		// Every vertex colour is opaque red.
		for (i = 0; i < numVertices * 4; i += 4) {
			colors[i] = 1.0f;
			colors[i + 1] = 0.0f;
			colors[i + 2] = 0.0f;
			colors[i + 3] = 1.0f;
		}

		setData(vertices, normals, textureCoords, colors, indices);
	}
}
