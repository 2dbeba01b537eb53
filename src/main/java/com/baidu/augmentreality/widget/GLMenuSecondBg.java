/*
 * Draws a flat textured rectangle sized from a MenuModelSecond.LinearLayout and does nothing when
 * touched. The width and height are read from the layout before the inner BaseMenu quad is built,
 * since its init reads them. The animation queue and 3D parameters are set on mTarget after
 * setTargetAndContainer.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.MenuModelSecond;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.l.d;

public class GLMenuSecondBg extends GLBaseMenuModel {
    private float mWidth;
    private float mHeight;

    public GLMenuSecondBg(MenuModelSecond.LinearLayout mLayout,
                          RajawaliRendererExt render, RajawaliScene scene) {
        // The layout itself is the bean passed to the base class, so its texture and size drive
        // the panel.
        super("", mLayout, render, scene);
        mWidth = mLayout.getSizeX();
        mHeight = mLayout.getSizeY();

        setTargetAndContainer(new BaseMenu(mLayout, render));
        initAnimation3DQueue(mTarget);
        initObject3DParams(mTarget);
        mTarget.setDoubleSided(true);
        mTarget.setTransparent(true);
    }

    /**
     * Touches on this panel do nothing.
     */
    @Override
    public void onTouchEvent() {
    }

    class BaseMenu extends BaseObject {

        public BaseMenu(BaseBean data, RajawaliRendererExt render) {
            super(data, render);

            init();

            // Only an image texture gets a material and texture; any other type is just logged.
            if (data.getTexture().getType() == AttrData.TextureType.IMAGE) {
                i texture = initImageTexture();
                setMaterial(new h());
                addTexture(texture);
            } else {
                ARLog.e("GLMenuIndustry should only TextureType.IMAGE...");
            }
        }

        private void init() {
            float[] vertices = new float[12];
            float[] normals = new float[12];
            float[] textures = new float[8];
            float[] colors = new float[16];
            int[] indices = new int[6];
            int offset = 0;

            // One pass per vertex, each writing the normal (0,0,1).
            for (int w = 0; w <= 1; w++)
                for (int h = 0; h <= 1; h++) {
                    normals[offset] = 0;
                    normals[offset + 1] = 0;
                    normals[offset + 2] = 1;
                    offset += 3;
                }

            // Corners are centred on the origin in the z=0 plane, top-left first; width 3 and
            // height 2 give x of ±1.5 and y of ±1.
            vertices[0] = -0.5f * mWidth;
            vertices[1] = 0.5f * mHeight;
            vertices[2] = 0;
            vertices[3] = 0.5f * mWidth;
            vertices[4] = 0.5f * mHeight;
            vertices[5] = 0;
            vertices[6] = 0.5f * mWidth;
            vertices[7] = -0.5f * mHeight;
            vertices[8] = 0;
            vertices[9] = -0.5f * mWidth;
            vertices[10] = -0.5f * mHeight;
            vertices[11] = 0;

            float[] uvs = {0, 0, 1, 0, 1, 1, 0, 1};
            System.arraycopy(uvs, 0, textures, 0, 8);

            // Two triangles on the 0-2 diagonal, wound clockwise from +z like the industry menus.
            int[] indice = {0, 1, 2, 0, 2, 3};
            System.arraycopy(indice, 0, indices, 0, 6);

            for (int i = 0; i < 16; i += 4) {
                colors[i] = 1.0f;
                colors[i + 1] = 1.0f;
                colors[i + 2] = 1.0f;
                colors[i + 3] = 1.0f; // 透明度ff
            }

            setData(vertices, normals, textures, colors, indices);
        }

        @Override
        public void render(d_2 camera, float[] projMatrix,
                           float[] vMatrix, float[] parentMatrix,
                           d.a_2 vto) {
            super.render(camera, projMatrix, vMatrix, parentMatrix, vto);
        }
    }
}
