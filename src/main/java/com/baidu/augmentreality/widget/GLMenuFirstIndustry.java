/*
 * Shows the first-level industry menu as a flat textured rectangle, and when tapped it leaves the
 * current industry and opens the choose menu. The constructor copies the model's size into mWidth
 * and mHeight and builds the inner BaseMenu quad from them. It passes the quad to
 * setTargetAndContainer, and only then sets up animations and 3D parameters on mTarget. The
 * industry saved on touch is the one GLMenuIndustry compares against to go straight back without
 * its unzip check or download.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.renderer.GLLbsRenderer;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.l.d;

/**
 * AR过程中首页上的行业菜单
 */
public class GLMenuFirstIndustry extends GLBaseMenuModel {
    private MenuModel mMenuIndustry;
    private float mWidth;
    private float mHeight;

    public GLMenuFirstIndustry(MenuModel model, IndustryData industryData,
                               RajawaliRendererExt render, RajawaliScene scene) {
        super("", model, render, scene);
        mMenuIndustry = model;

        // These must be set before BaseMenu is built, because its init reads these outer fields;
        // left at zero, every vertex would collapse to the origin.
        mWidth = mMenuIndustry.getSizeX();
        mHeight = mMenuIndustry.getSizeY();
        setTargetAndContainer(new BaseMenu(mMenuIndustry, render));
        initAnimation3DQueue(mTarget);
        initObject3DParams(mTarget);
        mTarget.setDoubleSided(true);
        mTarget.setTransparent(true);
    }

    @Override
    public void onTouchEvent() {
        ARLog.d("touch menu industry in FirstMenuScene");
        LbsProjectionManager manager = LbsProjectionManager.getProjectionManagerInstance();
        GLLbsRenderer r = (GLLbsRenderer) mRender;
        // The industry is saved before the current one is cleared, so picking the same industry
        // again in the choose menu can restore it.
        r.setLastIndustryData(manager.getCurrentIndustryData());
        manager.setCurrentIndustryData(null);
        r.showMenuChoose();
    }

    class BaseMenu extends BaseObject {
        public BaseMenu(BaseBean data, RajawaliRendererExt render) {
            super(data, render);
            init();

            // Only an image texture gets a material and texture; any other type just logs an
            // error, and the quad has neither.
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

            for (int w = 0; w <= 1; w++)
                for (int h = 0; h <= 1; h++) {
                    normals[offset] = 0;
                    normals[offset + 1] = 0;
                    normals[offset + 2] = 1;
                    offset += 3;
                }

            // Corners run top-left, top-right, bottom-right, bottom-left around the origin in the
            // z=0 plane; width 2 and height 1 give (-1,0.5), (1,0.5), (1,-0.5), (-1,-0.5).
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

            // Two triangles share the 0-2 diagonal, and both wind clockwise as seen from +z.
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
