/*
 * Shows one industry entry in the choose menu as a textured rectangle, and when tapped it makes
 * that industry current. A tap first reports a statistic and then takes one of three paths. If
 * this is the industry GLMenuFirstIndustry saved as last, it is restored with a direct scene
 * switch. If its first-view resource is already unzipped, it is switched to at once. Otherwise
 * that resource is downloaded, and switchIndustry runs from the listener's afterOnResponse. The
 * geometry is the same centred quad as the first-level menu, sized from the model before BaseMenu
 * is built.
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
import com.baidu.augmentreality.task.LbsNormalDownloadListener;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.util.ARLog;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.l.d;

/**
 * AR过程中首页上的行业菜单
 */
public class GLMenuIndustry extends GLBaseMenuModel {
    private MenuModel mMenuIndustry;
    private IndustryData mIndustryData;
    private float mWidth;
    private float mHeight;
    /**
     * Shared projection manager singleton, fetched once when the menu is created and used for both
     * the unzip lookup and the current-industry state.
     */
    LbsProjectionManager proManager = LbsProjectionManager.getProjectionManagerInstance();

    public GLMenuIndustry(MenuModel model, IndustryData industryData,
            RajawaliRendererExt render, RajawaliScene scene) {
        super("", model, render, scene);
        mMenuIndustry = model;
        mIndustryData = industryData;

        mWidth = mMenuIndustry.getSizeX();
        mHeight = mMenuIndustry.getSizeY();
        setTargetAndContainer(new BaseMenu(mMenuIndustry, render));
        initAnimation3DQueue(mTarget);
        initObject3DParams(mTarget);
        mTarget.setDoubleSided(true);
        mTarget.setTransparent(true);
    }

    private boolean isResourceUnzip() {
        // The key joins the first-view key and version code as text, so key "a" with version 2 is
        // looked up as "a2".
        String key = mIndustryData.getFirstViewInfo().getKey()
                + mIndustryData.getFirstViewInfo().getVersionCode();
        return proManager.isResourceUnzip(key);
    }

    private void switchIndustry() {
        TaskManager.getInstance(mRender.getContext()).sendEmptyMessage(1, 109);
        GLLbsRenderer r = (GLLbsRenderer)mRender;
        r.showMenuFirst();
        proManager.setCurrentIndustryData(mIndustryData);
        proManager.setSwitchIndustry(true);
    }

    @Override
    public void onTouchEvent() {
        ((GLLbsRenderer) mRender).callOnImageStatistic(
                "graph_plugin_ar_switch", "FD0024", mIndustryData.getName()
              );
        ARLog.d("touch menu industry in ChooseMenuScene");

        GLLbsRenderer r = (GLLbsRenderer) mRender;
        // This is a reference comparison: only the very object stored as last matches. That object
        // is made current again, and scene 1 is entered without the unzip check or download.
        if (r.getLastIndustryData() == mIndustryData) {
            proManager.setCurrentIndustryData(mIndustryData);
            r.directSwitchScene(1);
            return;
        }

        if (isResourceUnzip()) {
            switchIndustry();
        } else {
            // The anonymous listener holds this menu, so once afterOnResponse runs after the
            // download, the switch goes to this entry's industry.
            LbsNormalDownloadListener listener = new LbsNormalDownloadListener(
                    mRender.getContext()) {
                @Override
                public void afterOnResponse() {
                    GLMenuIndustry.this.switchIndustry();
                }
            };
            TaskManager manager = TaskManager.getInstance(mRender.getContext());
            manager.doDownLoadMenuResWork(mRender.getContext(), 1, mIndustryData.getFirstViewInfo(), listener);
        }

    }

    class BaseMenu extends BaseObject {
        public BaseMenu(BaseBean data, RajawaliRendererExt render) {
            super(data, render);
            init();

            // Non-image textures are only logged, which leaves the quad without a material or
            // texture.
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

            // Four passes, one per vertex, each writing the normal (0,0,1).
            for (int w = 0; w <= 1; w++)
                for (int h = 0; h <= 1; h++) {
                    normals[offset] = 0;
                    normals[offset + 1] = 0;
                    normals[offset + 2] = 1;
                    offset += 3;
                }

            // Corners are centred on the origin, top-left first; width 4 and height 2 give x of ±2
            // and y of ±1.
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

            // Same winding as the first-level menu: clockwise from +z, split along the 0-2
            // diagonal.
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
