/*
 * Shows one second-level menu item as a textured rectangle, and when tapped it turns the model's
 * action into a scene switch or a message to the renderer's handler. The texture comes in
 * ready-made through the constructor and is always attached, with no type check. For browser,
 * share, dial and sound actions, the resource is looked up in the POI data by the model's action
 * value and sent under the key "actionResource". A statistic is then reported if the bean carries
 * one. Close only switches the scene, and no message or statistic follows.
 */
package com.baidu.augmentreality.widget;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.renderer.GLLbsRenderer;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.Utils;

import java.io.File;

import rajawali.d_2;
import rajawali.g.h;
import rajawali.g.i;
import rajawali.l.d;

/**
 * 点击首页后，第二级菜单
 */
public class GLMenuSecond extends GLBaseMenuModel {
    private PoiData mPoiData;
    private MenuModel mModel;
    private float mWidth;
    private float mHeight;

    public GLMenuSecond(PoiData poiData, MenuModel model, i texture,
                        RajawaliRendererExt render, RajawaliScene scene) {
        super("", model, render, scene);
        mPoiData = poiData;
        mModel = model;

        mWidth = mModel.getSizeX();
        mHeight = mModel.getSizeY();
        setTargetAndContainer(new BaseMenu(mModel, render, texture));
        initObject3DParams(mTarget);
        mTarget.setDoubleSided(true);
        mTarget.setTransparent(true);
    }

    @Override
    public void onTouchEvent() {
        // The debug toast is posted to the renderer's handler, so it is shown on that handler's
        // thread rather than the caller's.
        mRender.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Constants.DEBUG_TOAST) {
                    Toast.makeText(mRender.getContext(), "id="+mModel.toString(), Toast.LENGTH_LONG)
                         .show();
                }
            }
        });

        // The action and its type must be non-null, because switching on a null enum throws
        // NullPointerException.
        AttrData.ActionType type = mModel.getAction().getType();
        String value = "";
        Bundle msgData = new Bundle();
        Message msg = null;
        switch (type) {
            case CLOSE:
                ARLog.d("touch menu second, Type = close.");
                ((GLLbsRenderer)mRender).directSwitchScene(1);
                break;
            case BROWSER:
            case SHARE:
            case DIAL:
                // The model's action value goes through findValue on the POI data, and the result,
                // not the action value, is what gets sent.
                value = mPoiData.findValue(mModel.getActionValue());
                ARLog.d("touch menu second, Type = " + type.getValue() + ", value = " + value);
                msg = new Message();
                msg.what = Utils.getActionMsgId(type);
                msgData.putString("actionResource", value);
                msg.setData(msgData);
                break;
            case SOUND:
                value = mPoiData.findValue(mModel.getActionValue());
                ARLog.d("touch menu second, Type = " + type.getValue() + ", value = " + value);
                msg = new Message();
                msg.what = Utils.getActionMsgId(type);
                // Sound resources become a path under the bean's directory; for example, path
                // "/res" and value "a.mp3" give "/res/a.mp3" where the separator is "/".
                msgData.putString("actionResource", mBean.getPath() + File.separator + value);
                msg.setData(msgData);
                break;
            default:
                break;
        }
        // msg stays null for close and for unlisted types, so only actions that built a message
        // are sent and counted.
        if (null != msg) {
            mRender.getHandler().sendMessage(msg);
            if (null != mBean) {
                String sta = mBean.getStatistic();
                if (!TextUtils.isEmpty(sta)) {
                    ((GLLbsRenderer) mRender).callOnImageStatistic(
                        "graph_plugin_ar_secondmenu",
                        "FD0026",
                        sta
                    );
                }
            }
        }
    }

    class BaseMenu extends BaseObject {
        public BaseMenu(BaseBean data, RajawaliRendererExt render, i texture) {
            super(data, render);
            init();

            setMaterial(new h());
            addTexture(texture);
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

            // Corners are centred on the origin, top-left first; width 2 and height 1 put them at
            // x ±1 and y ±0.5.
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

            // UV (0,0) sits on the top-left corner and (1,1) on the bottom-right.
            float[] uvs = {0, 0, 1, 0, 1, 1, 0, 1};
            System.arraycopy(uvs, 0, textures, 0, 8);

            // These indices run the opposite way to the other menus: both triangles wind
            // counter-clockwise as seen from +z.
            int[] indice = {0, 2, 1, 0, 3, 2};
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
