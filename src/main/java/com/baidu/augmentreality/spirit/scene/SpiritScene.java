/*
 * Builds and runs a spirit-catching AR scene from a SpiritSceneBean. initDataParser parses each
 * item's image or model, then initSceneTask sets up an orientation-driven perspective camera and a
 * centred orthographic camera, wraps every item in a container filed under its spirit status, and
 * gives each non-nest idle spirit one looping path animation per allotted instance. In idle frames
 * every instance is drawn and hit-tested against rays through the corners of a screen-centred net,
 * and the results go into a bounded queue. A click or shake then takes the latest hit and moves to
 * the hit status. refreshSpirits moves on to happy or unhappy, and a results or continue click
 * returns to idle, with UI messages posted through the renderer's Handler.
 */
package com.baidu.augmentreality.spirit.scene;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.bean.PrizeBean;
import com.baidu.augmentreality.camera.GLOrthographicCamera;
import com.baidu.augmentreality.camera.GLPerspectiveCamera;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.parser.ImageParser;
import com.baidu.augmentreality.parser.MD2ParserRefined;
import com.baidu.augmentreality.parser.ObjParserRefined;
import com.baidu.augmentreality.parser.ObjSerParser;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.scene.RenderTarget;
import com.baidu.augmentreality.spirit.SpiritProjectionManager;
import com.baidu.augmentreality.spirit.animation.GLAnimPathGenerator;
import com.baidu.augmentreality.spirit.animation.SpiritVertexAnimationObject3D;
import com.baidu.augmentreality.spirit.animation.TranslatePathAnimation3D;
import com.baidu.augmentreality.spirit.bean.AttrDataSpirit;
import com.baidu.augmentreality.spirit.bean.SpiritBean;
import com.baidu.augmentreality.spirit.bean.SpiritNestCube;
import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;
import com.baidu.augmentreality.spirit.renderer.GLSpiritRenderer;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARMathUtil;
import com.baidu.augmentreality.util.ARRayBoxUtil;
import com.baidu.augmentreality.util.GLUtil;
import com.baidu.augmentreality.util.Utils;
import com.baidu.augmentreality.widget.BasePlane;
import com.baidu.augmentreality.widget.GLBaseBean;
import com.baidu.augmentreality.widget.GLBaseObject3D;
import com.baidu.augmentreality.widget.GLButton;
import com.baidu.augmentreality.widget.GLCube;
import com.baidu.augmentreality.widget.GLFBX;
import com.baidu.augmentreality.widget.GLMD2;
import com.baidu.augmentreality.widget.GLMD5;
import com.baidu.augmentreality.widget.GLObj;
import com.baidu.augmentreality.widget.GLObjSer;
import com.baidu.augmentreality.widget.GLSphere;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import rajawali.a.a.k;
import rajawali.h.d;
import rajawali.h.f;
import rajawali.l.e;

/**
 * The scene listens for its own capture results through OnObjectCapturedListener, and it receives
 * pick callbacks through the picker interface it implements, which initSceneTask registers.
 */
public class SpiritScene extends RajawaliScene implements OnObjectCapturedListener,
       e {

    private ProjectionManager.ScreenSize mSufaceSize;

    /**
     * Shared projection manager; initSceneTask reads its camera size, landscape flag and screen
     * size.
     */
    private SpiritProjectionManager mProjMgr = SpiritProjectionManager.getProjectionManagerInstance();

    /**
     * Supplies the rotation matrix applied to the IMU camera on every idle frame, so it must be
     * set before the first idle render.
     */
    private OrientationProvider mOrientationProvider;

    /**
     * Perspective camera for flying spirits; it follows the device orientation while idle, and its
     * matrices also shape the net hit rays.
     */
    private GLPerspectiveCamera mImuCamera;

    /**
     * Orthographic camera centred on the viewport, used for nest spirits and for every hit, happy
     * and unhappy container.
     */
    private GLOrthographicCamera m2DCamera;

    private d mCenter = new d(0, 0, 0);

    /**
     * Current game phase; it selects which container list render draws and how onObjectPicked
     * reacts. It is null until initSceneTask ends by switching to idle.
     */
    private AttrDataSpirit.SpiritStatus mSpiritStatus;

    private OnObjectCapturedListener mOnObjectCapturedListener;

    /**
     * destroyScene clears this flag so that capture callbacks arriving during teardown add nothing
     * to the queue.
     */
    private boolean mCapturedSpiritQueueEnable = true;

    /**
     * Bounded queue of recent per-instance hit-test results. onObjectCaptured fills it each idle
     * frame, a catch attempt drains it, and initSceneTask creates it.
     */
    private Queue<CapturedSpiritInfo> mCapturedSpiritInfoQueue;

    /**
     * Decides whether a catch is triggered by clicking a STARTCATCH item or by shaking; the game
     * config replaces it when one is present.
     */
    private AttrDataSpirit.CatchSpiritType mCatchSpiritType = AttrDataSpirit.CatchSpiritType.CLICK;

    // used to check if spirits should be captured
    private long mLastShakeTime = Long.MIN_VALUE;

    // last captured spirit
    private String mCatchedSpiritCategory = null;
    /**
     * Set from the caught spirit's id in switchToHitStatus and sent along with the category when
     * the hit animation ends.
     */
    private String mCatchedSpiritId = null;

    /**
     * Net rectangle in pixels, whose a field is the width and b field the height; getVertexs falls
     * back to 200 by 200 when it is null.
     */
    private f mNetSize;

    // record prize
    private PrizeBean mPrizeBean;

    /**
     * Game config, kept for the num-reduce flag and for the per-id proportions read when a spirit
     * is caught.
     */
    private SpiritSceneBean.SpiritGameConfig mSpiritGameConfig;

    /**
     * Capacity of the captured-result queue, 5 unless the scene config sets another value; it must
     * be at least 1, because ArrayBlockingQueue rejects a smaller capacity.
     */
    private int mSpiritsQueueCapacity = 5;

    /**
     * Path animation instances of each non-nest idle spirit, keyed by spirit id. An id is absent
     * when it got no instances or when its last instance was caught.
     */
    private Map<String, List<SpiritAnimationInfo>> mSpiritAnimationInfoMap =
            new HashMap<String, List<SpiritAnimationInfo>>();

    public SpiritScene(rajawali.k.b_2 renderer) {
        super(renderer);
        // Until setOnObjectCapturedListener replaces it, the scene's own onObjectCaptured receives
        // every hit-test result.
        setOnObjectCapturedListener(this);
    }

    public void setSurfaceSize(ProjectionManager.ScreenSize surfaceSize) {
        mSufaceSize = surfaceSize;
    }

    @Override
    public void setOritationProvider(OrientationProvider provider) {
        mOrientationProvider = provider;
    }

    /**
     * 场景数据解析.
     */
    public void initDataParser(SpiritSceneBean bean) {
        // Parsers are built with the spirit renderer, so mRenderer must be a GLSpiritRenderer.
        GLSpiritRenderer renderer = (GLSpiritRenderer) mRenderer;

        List<SpiritBean> objList = bean.getObjList();

        // Nothing is parsed when the object list is null or empty.
        if (objList != null && objList.size() > 0) {
            long startTime = System.currentTimeMillis();
            for (int i = 0; i < objList.size(); i++) {
                SpiritBean item = objList.get(i);
                rajawali.i.b_2 parser = null;
                if (item.getType() == AttrData.ObjectType.PLANE
                        || item.getType() == AttrData.ObjectType.SPHERE
                        || item.getType() == AttrData.ObjectType.CUBE) {

                    // An image-based item whose texture is not an image is skipped and gets no
                    // parser.
                    if (!GLUtil.checkIsImage(item)) {
                        continue;
                    }

                    // Plane, sphere and cube textures load the first listed image from the item's
                    // own path, while the model branches below resolve resources against the scene
                    // bean's path.
                    parser = new ImageParser(renderer, item.getPath() + File.separator
                            + item.getTexture().getImageList().get(0));
                } else if (item.getType() == AttrData.ObjectType.STATIC) {
                    if (item.getStaticRes().getType() == AttrData.StaticObjType.OBJ) {
                        parser = new ObjParserRefined(renderer,
                                bean.getPath() + File.separator + item.getStaticRes().getResource());
                    } else if (item.getStaticRes().getType() == AttrData.StaticObjType.OBJSER) {
                        parser = new ObjSerParser(renderer,
                                bean.getPath() + File.separator + item.getStaticRes().getResource());
                    }
                } else if (item.getType() == AttrData.ObjectType.DYNAMIC) {
                    // Only MD2 dynamic models are parsed here; FBX and MD5 containers are created
                    // later without a parser.
                    if (item.getDynamicRes().getType() == AttrData.DynamicObjType.MD2) {
                        parser = new MD2ParserRefined(renderer,
                                bean.getPath() + File.separator + item.getDynamicRes().getResource(),
                                item.getDynamicRes().getMd2ResParam());
                    }
                }
                // A failed parse is printed and the item keeps no parser, but it still becomes a
                // container later.
                if (parser != null) {
                    try {
                        parser.parse();
                        // getTargetContainer hands the stored parser to the widget constructors,
                        // so this method must run before initSceneTask.
                        item.setParser(parser);
                    } catch (rajawali.i.b_2.a_2 e) {
                        e.printStackTrace();
                    }
                }
            }
            long endTime = System.currentTimeMillis();
            ARLog.d("parser parse time = " + (endTime - startTime));
        }
    }

    public void initSceneTask(SpiritSceneBean bean) {
        // Registers the scene with the picker so that picks reach onObjectPicked.
        getPicker().a(this);

        if (bean != null) {


            if (bean.getSpiritGameConfig() != null) {
                mCatchSpiritType = bean.getSpiritGameConfig().getCatchSpiritType();
                mSpiritGameConfig = bean.getSpiritGameConfig();
            }
            if (bean.getSpiritSceneConfig() != null) {
                mSpiritsQueueCapacity = bean.getSpiritSceneConfig().getCatchingQueueCapacity();
                mNetSize = bean.getSpiritSceneConfig().getNetSize();
            }
        }

        // The queue is created after the config is read, so a configured capacity takes effect;
        // each call replaces any earlier queue.
        mCapturedSpiritInfoQueue = new ArrayBlockingQueue<CapturedSpiritInfo>(
                mSpiritsQueueCapacity);

        // Turns capture recording back on after a destroyScene turned it off.
        mCapturedSpiritQueueEnable = true;

        float[] mMatrix = new float[6];
        ProjectionManager.CameraSize cameraSize = mProjMgr.getCameraSize();

        // Without a scene config, the perspective clipping range defaults to 100 to 2000 and the
        // orthographic range to -1000 to 1000.
        float zFar = bean.getSpiritSceneConfig() != null  ? bean.getSpiritSceneConfig().getZFar()
                : 2000.f;
        float zNear = bean.getSpiritSceneConfig() != null ? bean.getSpiritSceneConfig().getZNear()
                : 100.f;

        float mNear2D = bean.getSpiritSceneConfig() != null
                ? bean.getSpiritSceneConfig().getmNear2D() : -1000.f;
        float mFar2D = bean.getSpiritSceneConfig() != null
                ? bean.getSpiritSceneConfig().getmFar2D() : 1000.0f;
        if (mProjMgr.getLandscape()) {
            float aspect = cameraSize.cameraWidth;
            // The focal length scales 600 by the camera width over 640, so a 1280-pixel-wide
            // camera gives 1200 for both axes, and the principal point sits at the image centre.
            float mFx = 600 * aspect / 640;
            float mFy = mFx;
            float mPx = cameraSize.cameraWidth / 2;
            float mPy = cameraSize.cameraHeight / 2;

            GLUtil.calculateProjection(mFx, mFy, mPx, mPy, zNear, zFar,
                    mMatrix, cameraSize.cameraWidth, cameraSize.cameraHeight);
        } else {
            float aspect = cameraSize.cameraWidth;
            float mFx = 600 * aspect / 640;
            float mFy = mFx;
            // In portrait, the principal point coordinates and the size passed to
            // calculateProjection swap width and height.
            float mPx = cameraSize.cameraHeight / 2;
            float mPy = cameraSize.cameraWidth / 2;

            GLUtil.calculateProjection(mFx, mFy, mPx, mPy, zNear, zFar,
                    mMatrix, cameraSize.cameraHeight, cameraSize.cameraWidth);
        }

        //set imu 3d camera
        mImuCamera = new GLPerspectiveCamera();
        mImuCamera.setZ(0);
        float mCameraAspect = mRenderer.getViewportWidth() / (float) mRenderer
                .getViewportHeight();
        // The camera sits at the origin with a 45-degree field of view, the viewport's aspect
        // ratio, and the same near and far values as above.
        mImuCamera.setParams(45, mCameraAspect, zNear, zFar);

        //set 2d camera
        int height = mRenderer.getViewportHeight();
        int width = mRenderer.getViewportWidth();
        m2DCamera = new GLOrthographicCamera(0);
        // The bounds are centred on zero, so a 1080 by 1920 viewport spans -540 to 540
        // horizontally and -960 to 960 vertically.
        m2DCamera.setParam(-width / 2, width / 2, -height / 2, height / 2,
                mNear2D, mFar2D);

        switchCamera(mImuCamera);

        // The game config's total and per-id proportions set each idle spirit's instance count.
        // Without a game config the total is 0, so no idle spirit gets an instance.
        int totalNum = bean.getSpiritGameConfig() != null ? bean.getSpiritGameConfig().getTotalNum() : 0;

        ARLog.i("totalNum = " + totalNum);

        List<SpiritBean> objList = bean.getObjList();

        if (objList != null && objList.size() > 0) {

            long startTime = System.currentTimeMillis();
            // Counts instances across all idle spirits, so each instance gets a distinct index and
            // therefore a distinct fly radius in generateAnim.
            int index = 0;
            for (int i = 0; i < objList.size(); i++) {
                SpiritBean item = objList.get(i);

                // The item's position is converted using the projection manager's screen size
                // before its container is built.
                transformPostion(mProjMgr.getScreenSize(), item);

                // Every item becomes a container added to the scene, whatever its status;
                // getTargetContainer returns null for types it does not handle.
                ITargetContainer container = getTargetContainer(item, item.getSpiritStatus());

                // The status decides which list the container joins; only idle items receive
                // instance counts and animations.
                switch (item.getSpiritStatus()) {
                    case IDLE:
                        int num = 0;
                        SpiritSceneBean.Proportion proportion = bean.getSpiritGameConfig() != null
                                ? bean.getSpiritGameConfig().getSpiritProportion().get(item.getId()) : null;


                        if (proportion != null) {
                            // The arithmetic is integer and truncates: a total of 7 with a 30
                            // percent proportion gives 210 / 100 = 2 instances.
                            num = totalNum * proportion.getProbability() / 100;
                            ARLog.i("num = " + num);
                        }

                        item.setNum(num);

                        // Nest spirits get no path animations; renderIMUChild draws them with the
                        // 2D camera instead.
                        if (!item.isIsNest()) {
                            num = item.getNum();

                            List<SpiritAnimationInfo> spiritAnimationInfoList
                                    = new ArrayList<SpiritAnimationInfo>();

                            for (int j = 0; j < num; j++) {
                                SpiritAnimationInfo animationInfo = generateAnim(item, index);
                                spiritAnimationInfoList.add(animationInfo);

                                index++;
                            }

                            // A spirit allotted zero instances gets no map entry, so
                            // renderIMUChild draws nothing for it.
                            if (spiritAnimationInfoList.size() > 0) {
                                mSpiritAnimationInfoMap.put(item.getId(), spiritAnimationInfoList);
                            }
                        }

                        mGLTargetContainersIdle.add(container);
                        break;
                    case HAPPY:
                        mGLTargetContainersHappy.add(container);
                        break;
                    case UNHAPPY:
                        mGLTargetContainersUnhappy.add(container);
                        break;
                    case HIT:
                        mGLTargetContainersHit.add(container);
                        break;
                }
            }
        }

        // Entering idle comes last, so render only starts drawing after all lists and animations
        // exist.
        switchToIdleStatus();
    }

    /**
     * Tests the object against four rays through the net corners. The near and far arrays share
     * indices, so ray j runs from near corner j to far corner j, and the method stops at the first
     * hit.
     */
    private boolean hit(rajawali.b_2 vertexAnimationObject3D) {
        boolean ret = false;
        d[] near = getVertexs(0.0f);
        d[] far = getVertexs(1.0f);

        for (int j = 0; j < near.length; j++) {
            if (hitRay(vertexAnimationObject3D, near[j], far[j])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Builds a ray from near toward far, using the unnormalised difference as its direction, and
     * intersects it with the object's bounding box. For a rajawali.a.a.a_2 object the box comes
     * from its current frame's geometry. Only a positive intersection result counts as a hit.
     */
    private boolean hitRay(rajawali.b_2 vertexAnimationObject3D, d near, d far) {
        boolean ret = false;

        d dir = new d();
        dir.x = far.x - near.x;
        dir.y = far.y - near.y;
        dir.z = far.z - near.z;
        ARRayBoxUtil.Ray ray = new ARRayBoxUtil.Ray(near, dir);
        rajawali.c.a_2 bb = null;

        if (vertexAnimationObject3D instanceof rajawali.a.a.a_2) {
            int curFrame = ((rajawali.a.a.a_2) vertexAnimationObject3D).getCurrentFrame();

            bb = ((rajawali.a.a.a_2) vertexAnimationObject3D).getFrame(curFrame).a().m();
        } else {
            bb = vertexAnimationObject3D.getGeometry().m();
        }

        // The box receives the object's model matrix before its two corners are copied out as min
        // and max.
        bb.a(vertexAnimationObject3D.getModelMatrix());
        d min = new d(bb.b().x, bb.b().y, bb.b().z);
        d max = new d(bb.c().x, bb.c().y, bb.c().z);

        ARRayBoxUtil bbray = new ARRayBoxUtil(min, max);

        float res = bbray.intersect(ray);

        if (res > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Intersects a ray along +z from the origin with a fixed box spanning z 5 to 20, and logs when
     * the result is positive.
     */
    private void debugRayBox() {
        d origin = new d(0, 0, 0);
        d dir = new d(0, 0, 1);

        ARRayBoxUtil.Ray ray = new ARRayBoxUtil.Ray(origin, dir);

        d min = new d(-2, -2, 5);
        d max = new d(2, 2, 20);
        ARRayBoxUtil bb = new ARRayBoxUtil(min, max);

        float res = bb.intersect(ray);

        boolean ret = false;

        if (res > 0) {
            ret = true;
        }

        if (ret) {
            Log.d("arr", "debugRayBox///////////////////true");
        }
    }

    /**
     * Returns the four net corners unprojected through the IMU camera at window depth znearx,
     * where 0 lies on the near plane and 1 on the far plane. The net is centred on the viewport: a
     * 1080 by 1920 viewport with a 200 by 200 net puts the corners at x 440 or 640 and y 860 or
     * 1060. The order is left-top, right-top, right-bottom, left-bottom, with top meaning the
     * larger window y, and hit relies on it to pair corners.
     */
    private d[] getVertexs(float znearx) {

        float[] projM = mImuCamera.getProjectionMatrix();
        float[] viewM = mImuCamera.getViewMatrix();

        float screenWidth = mRenderer.getViewportWidth();
        float screenHeight = mRenderer.getViewportHeight();

        float netWidth = mNetSize != null ? mNetSize.a : 200;
        float netHeight = mNetSize != null ? mNetSize.b : 200;

        ARLog.i("net width = " + netWidth + ", netHeight = " + netHeight);

        d vec3 = new d((screenWidth / 2.0f) - (netWidth / 2), (screenHeight / 2.0f)
                + (netHeight / 2), znearx);

        d vec4 = new d((screenWidth / 2.0f) + (netWidth / 2), (screenHeight / 2.0f)
                + (netHeight / 2), znearx);

        d vec5 = new d((screenWidth / 2.0f) + (netWidth / 2), (screenHeight / 2.0f)
                - (netHeight / 2), znearx);

        d vec6 = new d((screenWidth / 2.0f) - (netWidth / 2), (screenHeight / 2.0f)
                - (netHeight / 2), znearx);

        float[] near1 = new float[4];
        float[] near2 = new float[4];
        float[] near3 = new float[4];
        float[] near4 = new float[4];

        int[] viewport = new int[]{0, 0, (int) screenWidth, (int) screenHeight};

        GLU.gluUnProject(vec3.x, vec3.y, vec3.z, viewM, 0, projM,
                0, viewport, 0, near3, 0);

        GLU.gluUnProject(vec4.x, vec4.y, vec4.z, viewM, 0, projM,
                0, viewport, 0, near1, 0);

        GLU.gluUnProject(vec5.x, vec5.y, vec5.z, viewM, 0, projM,
                0, viewport, 0, near2, 0);

        GLU.gluUnProject(vec6.x, vec6.y, vec6.z, viewM, 0, projM,
                0, viewport, 0, near4, 0);

        // gluUnProject gives homogeneous points, so each one is divided by its w before use.
        near1 = normalized(near1);
        near2 = normalized(near2);
        near3 = normalized(near3);
        near4 = normalized(near4);

        d[] vecs = new d[4];
        vecs[0] = new d();
        vecs[0].x = near3[0];
        vecs[0].y = near3[1];
        vecs[0].z = near3[2];

        vecs[1] = new d();
        vecs[1].x = near1[0];
        vecs[1].y = near1[1];
        vecs[1].z = near1[2];

        vecs[2] = new d();
        vecs[2].x = near2[0];
        vecs[2].y = near2[1];
        vecs[2].z = near2[2];

        vecs[3] = new d();
        vecs[3].x = near4[0];
        vecs[3].y = near4[1];
        vecs[3].z = near4[2];

        return vecs;
    }

    /**
     * Rewrites the object's vertices to a fixed 100 by 100 pixel quad centred on the screen and
     * unprojected at depth 0.5, then draws it with the IMU camera, so the quad keeps its place on
     * screen as the camera turns.
     */
    private void renderNest(rajawali.b_2 object3D, rajawali.l.d.a_2 pickerInfo) {

        float[] projM = mImuCamera.getProjectionMatrix();
        float[] viewM = mImuCamera.getViewMatrix();

        float screenWidth = mRenderer.getViewportWidth();
        float screenHeight = mRenderer.getViewportHeight();

        float netWidth = 100;
        float netHeight = 100;

        float znear = 0.5f;
        d vec3 = new d((screenWidth / 2.0f) - (netWidth / 2), (screenHeight / 2.0f)
                + (netHeight / 2), znear);

        d vec4 = new d((screenWidth / 2.0f) + (netWidth / 2), (screenHeight / 2.0f)
                + (netHeight / 2), znear);

        d vec5 = new d((screenWidth / 2.0f) + (netWidth / 2), (screenHeight / 2.0f)
                - (netHeight / 2), znear);

        d vec6 = new d((screenWidth / 2.0f) + (-netWidth / 2), (screenHeight / 2.0f)
                + (-netHeight / 2), znear);

        float[] near1 = new float[4];
        float[] near2 = new float[4];
        float[] near3 = new float[4];
        float[] near4 = new float[4];

        int[] viewport = new int[]{0, 0, (int) screenWidth, (int) screenHeight};

        GLU.gluUnProject(vec3.x, vec3.y, vec3.z, viewM, 0, projM,
                0, viewport, 0, near3, 0);

        GLU.gluUnProject(vec4.x, vec4.y, vec4.z, viewM, 0, projM,
                0, viewport, 0, near1, 0);

        GLU.gluUnProject(vec5.x, vec5.y, vec5.z, viewM, 0, projM,
                0, viewport, 0, near2, 0);

        GLU.gluUnProject(vec6.x, vec6.y, vec6.z, viewM, 0, projM,
                0, viewport, 0, near4, 0);

        near1 = normalized(near1);
        near2 = normalized(near2);
        near3 = normalized(near3);
        near4 = normalized(near4);

        float[] vertices = new float[]{
                near3[0], near3[1], near3[2],
                near1[0], near1[1], near1[2],
                near2[0], near2[1], near2[2],

                near4[0], near4[1], near4[2],
        };

        // The vertices use the same corner order as getVertexs.
        object3D.getGeometry().a(vertices);

        object3D.render(mImuCamera, projM, viewM, null, pickerInfo);
    }

    /**
     * 渲染帧数据.
     */
    @Override
    public void render(long ellapsedTime, double deltaTime, RenderTarget renderTarget,
                       rajawali.g.b_2 renderState) {
        // Queued frame tasks run before anything else in the frame.
        performFrameTasks();

        // After a scene switch, the listener is told once and the picker data is reloaded on the
        // next picking pass.
        if (mSwitched) {
            mSwitched = false;
            if (mSceneListener != null)
                mSceneListener.onRajawaliSceneSwiched();
            mReloadPickerInfo = true;
        }

        // --- If lights have been manipulated, the materials must get updated ---
        synchronized (mFrameTaskQueue) {
            if (mLightsDirty) {
                updateMaterialsWithLights();
                mLightsDirty = false;
            }
        }

        // --- Update projection matrices of cameras ---
        synchronized (mNextCameraLock) {
            // Whenever a camera change is pending, the projection matrices of both cameras are
            // refreshed from the current viewport, not only those of the incoming camera.
            if (mNextCamera != null) {
                mCamera = mNextCamera;
                m2DCamera.setProjectionMatrix(mRenderer.getViewportWidth(), mRenderer
                        .getViewportHeight());
                mImuCamera.setProjectionMatrix(mRenderer.getViewportWidth(), mRenderer
                        .getViewportHeight());
                mNextCamera = null;
            }
        }

        // --- Clear buffers before drawing ---
        int clearMask = 0;
        if (mAlwaysClearColorBuffer)
            clearMask |= GLES20.GL_COLOR_BUFFER_BIT;

        rajawali.l.d.a_2 pickerInfo = mPickerInfo;

        if (renderTarget != null) { // --- using a non-default render target ---
            GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
        } else { // --- using the default render target ---
            if (pickerInfo != null) { // --- picking mode ---
                // A picking pass clears to white, and the picker's data is reloaded only after a
                // scene switch.
                if (mReloadPickerInfo) pickerInfo.a().a();

                mReloadPickerInfo = false;

                pickerInfo.a().c();
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            } else { // --- drawing mode ---
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE);
                GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
            }
        }

        // --- Using a depth buffer? If so clear it ---
        if (mEnableDepthBuffer) {
            clearMask |= GLES20.GL_DEPTH_BUFFER_BIT;
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LESS);
            GLES20.glDepthMask(true);
            GLES20.glClearDepthf(1.0f);
        }

        GLES20.glClear(clearMask);

        // --- Pre-callbacks ---
        int n = mPreCallbacks.size();
        if (n > 0) {
            synchronized (mPreCallbacks) {
                for (int i = 0; i < n; ++i) {
                    mPreCallbacks.get(i).onPreFrame(ellapsedTime, deltaTime);
                }
            }
        }

        // Frustums are updated from each camera's current matrices before drawing; renderIMUChild
        // later reads isInFrustum to decide whether to hit-test.
        mImuCamera.updateFrustum(mImuCamera.getProjectionMatrix(),
                mImuCamera.getViewMatrix());
        m2DCamera.updateFrustum(m2DCamera.getProjectionMatrix(),
                m2DCamera.getViewMatrix());


        n = mPreDrawCallbacks.size();
        if (n > 0) {
            synchronized (mPreDrawCallbacks) {
                for (int i = 0; i < n; i++) {
                    mPreDrawCallbacks.get(i).onPreDraw(ellapsedTime, deltaTime);
                }
            }
        }


        // Only one status list is drawn per frame: idle spirits in 3D, and every other status with
        // the 2D camera.
        switch (mSpiritStatus) {
            case IDLE:
                // update orientation
                mImuCamera.setRTMatrix(mOrientationProvider.getRotationMatrix().matrix);

                // renderIMUChild also runs the per-instance hit tests, so capture results are
                // produced only during idle frames.
                for (int i = 0; i < mGLTargetContainersIdle.size(); i++) {
                    renderIMUChild(i, pickerInfo);
                }

                break;
            case HIT:
                for (int i = 0; i < mGLTargetContainersHit.size(); i++) {
                    render2DChild(mGLTargetContainersHit, i, pickerInfo);
                }
                break;
            case HAPPY:
                for (int i = 0; i < mGLTargetContainersHappy.size(); i++) {
                    render2DChild(mGLTargetContainersHappy, i, pickerInfo);
                }
                break;
            case UNHAPPY:
                for (int i = 0; i < mGLTargetContainersUnhappy.size(); i++) {
                    render2DChild(mGLTargetContainersUnhappy, i, pickerInfo);
                }
                break;
        }


        // After a picking pass, the picker result is handled, mPickerInfo is cleared and render
        // recurses once to draw the visible frame. The outer call then still runs the plugin and
        // post-frame steps below.
        if (pickerInfo != null) {
            pickerInfo.a().a(pickerInfo);
            pickerInfo.a().d();
            mPickerInfo = null;
            render(ellapsedTime, deltaTime, renderTarget, renderState);
        }

        synchronized (mPlugins) {
            int pluginCount = mPlugins.size();
            for (int i = 0; i < pluginCount; ++i) {
                mPlugins.get(i).c();
            }
        }

        n = mPostCallbacks.size();
        if (n > 0) {
            synchronized (mPostCallbacks) {
                for (int i = 0; i < n; ++i) {
                    mPostCallbacks.get(i).onPostFrame(ellapsedTime, deltaTime);
                }
            }
        }

    }

    /**
     * Divides x, y and z by w in place and sets w to 1, so (2, 4, 6, 2) becomes (1, 2, 3, 1); the
     * array passed in is itself changed and returned.
     */
    public float[] normalized(float[] vec) {
        vec[0] /= vec[3];
        vec[1] /= vec[3];
        vec[2] /= vec[3];
        vec[3] = 1;

        return vec;
    }

    /**
     * Draws idle container index. Nest spirits are drawn flat with the 2D camera. Any other
     * spirit's single object is moved along each of its instances' paths in turn and drawn once
     * per instance, so one model appears as several flying copies.
     */
    public void renderIMUChild(int index, rajawali.l.d.a_2 pickerInfo) {

        if (((SpiritBean) ((GLBaseBean) mGLTargetContainersIdle.get(index)).mBean).isIsNest()) {
            render2DChild(mGLTargetContainersIdle, index, pickerInfo);
        } else {
            rajawali.b_2 object3D = mGLTargetContainersIdle.get(index).getTarget();

            List<SpiritAnimationInfo> spiritAnimationInfoList =
                    mSpiritAnimationInfoMap.get(((GLBaseBean) mGLTargetContainersIdle.get(index)).getId());

            float[] projM = mImuCamera.getProjectionMatrix();
            float[] viewM = mImuCamera.getViewMatrix();

            if (spiritAnimationInfoList != null && spiritAnimationInfoList.size() > 0) {
                for (SpiritAnimationInfo animationInfo : spiritAnimationInfoList) {
                    // Binding the animation to the shared object and updating it moves the object
                    // to this instance's current path position before drawing.
                    animationInfo.mTranslatePathAnim.setTransformable3D(object3D);
                    animationInfo.mTranslatePathAnim.updateTransformation();

                    // The instance's hash code is passed as the key for updateMirror.
                    if (object3D instanceof SpiritVertexAnimationObject3D) {
                        ((SpiritVertexAnimationObject3D) object3D).updateMirror(
                                animationInfo.hashCode());
                    }

                    object3D.render(mImuCamera, projM, viewM, null, pickerInfo);

                    // The frustum flag reflects the draw just made, so only instances visible this
                    // frame are hit-tested and reported.
                    boolean isInFrustum = object3D.isInFrustum();
                    if (isInFrustum) {

                        boolean hit = hit(object3D);

                        if (hit) {
                            ARLog.w("================hit");
                        }

                        // The container's capture flag holds the result of whichever of its
                        // instances was tested last.
                        Object container = object3D.getmContainer();
                        if (container != null) {
                            if (container instanceof ITargetContainer) {
                                ((ITargetContainer) container).setCaptureRet(hit);
                            }
                        }

                        // Misses are reported too, so a later miss can replace an instance's
                        // earlier hit in the queue.
                        if (mOnObjectCapturedListener != null) {
                            mOnObjectCapturedListener.onObjectCaptured(hit, object3D, animationInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one container's object with the orthographic camera; it serves nests and every
     * non-idle status.
     */
    public void render2DChild(List<ITargetContainer> containers, int index, rajawali.l.d.a_2 pickerInfo) {
        rajawali.b_2 object3D = containers.get(index).getTarget();

        float[] projM = m2DCamera.getProjectionMatrix();
        float[] viewM = m2DCamera.getViewMatrix();

        object3D.render(m2DCamera, projM, viewM, null, pickerInfo);
    }

    /**
     * Creates one looping path animation for a spirit instance. The defaults are 16 path points,
     * radius 30 and duration 12000, and config values of -1 keep them. The radius grows with the
     * instance index: start 20, interval 5 and index 3 give 20 + 3 * 5 = 35.
     */
    private SpiritAnimationInfo generateAnim(SpiritBean bean, Integer index) {
        SpiritAnimationInfo animationInfo = new SpiritAnimationInfo();
        float radius = 30;

        int pathPointNum = 16;
        if (bean != null && bean.getSpiritConfig() != null) {
            if (bean.getSpiritConfig().getPathPointNum() != -1) {
                pathPointNum = bean.getSpiritConfig().getPathPointNum();
            }

            if (bean.getSpiritConfig().getFlyRadiusStart() != -1.0f
                    && bean.getSpiritConfig().getFlyRadiusInterval() != -1.0f) {
                radius = bean.getSpiritConfig().getFlyRadiusStart()
                        + index * bean.getSpiritConfig().getFlyRadiusInterval();
            }
        }
        ARLog.i("radius = " + radius);
        // Path points come from the shared path generator, which destroyScene tears down.
        List<GLAnimPathGenerator.Vertex3D> vertexs = GLAnimPathGenerator
                .get().getVertexs(pathPointNum, radius);

        rajawali.a.d path = new rajawali.a.d();

        for (GLAnimPathGenerator.Vertex3D vertex : vertexs) {
            path.a(vertex);
        }

        TranslatePathAnimation3D translatePathAnim = new TranslatePathAnimation3D(path);

        // Speed values from the config are used as the duration itself, so a larger value makes
        // the spirit take longer over its path; non-positive speeds keep the default.
        long duration = 12000L;
        // set spirit config fly param
        if (bean != null && bean.getSpiritConfig() != null) {
            if (bean.getSpiritConfig().isFlySpeedRandom()) {
                if (bean.getSpiritConfig().getFlySpeedMin() > 0
                        && bean.getSpiritConfig().getFlySpeedMax() > 0) {
                    float speed = ARMathUtil.getRandomFloat(
                            bean.getSpiritConfig().getFlySpeedMin(),
                            bean.getSpiritConfig().getFlySpeedMax());

                    // A random speed is rounded to the nearest whole value by adding 0.5 before
                    // truncating, so 8400.6 becomes 8401.
                    duration = (long) (speed + 0.5);
                }
            } else if (bean.getSpiritConfig().getFlySpeed() > 0) {
                duration = bean.getSpiritConfig().getFlySpeed();
            }
        }

        //start animator
        translatePathAnim.setDuration(duration);
        translatePathAnim.setRepeatCount(-1);
        translatePathAnim.setRepeatMode(2);
        // The animation starts right away, so instances begin moving as soon as initSceneTask
        // creates them.
        translatePathAnim.start();

        animationInfo.mTranslatePathAnim = translatePathAnim;

        return animationInfo;
    }


    /**
     * Builds the widget for the item's type, passing the parser from initDataParser where one
     * applies, then adds its target to the scene and to the full container list. It returns null
     * for an unhandled type or sub-type, and then nothing is added.
     */
    private ITargetContainer getTargetContainer(SpiritBean item,
                                                AttrDataSpirit.SpiritStatus status) {
        ITargetContainer container = null;


        GLSpiritRenderer renderer = (GLSpiritRenderer) mRenderer;

        long startTime = System.currentTimeMillis();

        if (item.getType() == AttrData.ObjectType.PLANE) {
            container = new GLButton(item.getId(), item, renderer, this, item.getParser());
        } else if (item.getType() == AttrData.ObjectType.SPHERE) {
            container = new GLSphere(item.getId(), item, renderer, this, item.getParser());
        } else if (item.getType() == AttrData.ObjectType.CUBE) {
            container = new GLCube(item.getId(), item, renderer, this, item.getParser());
        } else if (item.getType() == AttrData.ObjectType.STATIC) {
            if (item.getStaticRes().getType() == AttrData.StaticObjType.OBJ) {
                container = new GLObj(item.getId(), item, renderer, this,
                        item.getParser());
            } else if (item.getStaticRes().getType() == AttrData.StaticObjType.OBJSER) {
                container = new GLObjSer(item.getId(), item, renderer, this,
                        item.getParser());
            }
        } else if (item.getType() == AttrData.ObjectType.DYNAMIC) {
            ARLog.i("item.getDynamicRes().getType() = " + item.getDynamicRes().getType());
            if (item.getDynamicRes().getType() == AttrData.DynamicObjType.FBX) {
                container = new GLFBX(item.getId(), item, renderer, this);
            } else if (item.getDynamicRes().getType() == AttrData.DynamicObjType.MD2) {
                container = new GLMD2(item.getId(), item, renderer, this,
                        item.getParser());
            } else if (item.getDynamicRes().getType() == AttrData.DynamicObjType.MD5) {
                container = new GLMD5(item.getId(), item, renderer, this);
            }
        }

        if (container != null) {
            addChild(container.getTarget(), true);

            mGLTargetContainers.add(container);
        }

        long endTime = System.currentTimeMillis();

        ARLog.i("init item mode  time = " + (endTime - startTime)
                + ", type = " + item.getType());
        return container;
    }

    /**
     * Every container created, whatever its status; destroyScene casts each one to GLBaseObject3D
     * and calls onDestroyInGL on it.
     */
    protected List<ITargetContainer> mGLTargetContainers = new ArrayList<ITargetContainer>();


    // containers grouped by spirit status
    protected List<ITargetContainer> mGLTargetContainersIdle = new ArrayList<ITargetContainer>();
    protected List<ITargetContainer> mGLTargetContainersHit = new ArrayList<ITargetContainer>();
    protected List<ITargetContainer> mGLTargetContainersHappy = new ArrayList<ITargetContainer>();
    protected List<ITargetContainer> mGLTargetContainersUnhappy =
            new ArrayList<ITargetContainer>();


    @Override
    public void onObjectPicked(rajawali.b_2 o) {
        // The cast assumes every picked object's container is a GLBaseBean holding a SpiritBean.
        SpiritBean spiritBean = (SpiritBean) ((GLBaseBean) o.getmContainer()).getBean();

        // An item counts as clickable only when it is flagged so and has an on-click config; its
        // game action decides the response below.
        boolean clickable = spiritBean != null && spiritBean.isClickable()
                && spiritBean.getOnClickConfig() != null;

        AttrDataSpirit.SpiritGameAction action = null;
        if (clickable) {
            action = spiritBean.getOnClickConfig().getGameAction();
        }

        switch (mSpiritStatus) {
            case IDLE:
                if (mCatchSpiritType != null
                        && mCatchSpiritType.equals(AttrDataSpirit.CatchSpiritType.CLICK)) {
                    if (clickable && action != null && action.equals(
                            AttrDataSpirit.SpiritGameAction.STARTCATCH)) {

                        // A click drains the queue and uses the most recent hit. With no hit the
                        // game stays idle, and the drained results are gone.
                        CapturedSpiritInfo info = checkSpiritCatchingResult();

                        if (info != null && info.mResult) {
                            if (mCapturedSpiritInfoQueue != null) {
                                mCapturedSpiritInfoQueue.clear();
                            }
                            switchToHitStatus(info);
                        }
                    }
                }
                break;
            // Clicks are ignored while the hit animation plays.
            case HIT:
                break;
            case HAPPY:
            case UNHAPPY:
                if (clickable && action != null) {
                    switch (action) {
                        case CHECKRESULTS:
                            Bundle data = new Bundle();
                            try {
                                String actionResource;
                                // A stored prize URL takes precedence over the configured one and
                                // is used only once. If config params are missing and no prize is
                                // stored, the NullPointerException skips the message but the game
                                // still falls through to idle.
                                if (mPrizeBean != null && mPrizeBean.getPrize() != null) {
                                    actionResource = mPrizeBean.getPrize().getUrl();
                                    mPrizeBean = null;
                                } else {
                                    actionResource
                                            = spiritBean.getOnClickConfig().getParams().getUrl();
                                }
                                data.putString("actionResource", actionResource);
                                sendMsg(30001, data);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // falls through: back to idle after showing results
                        case CONTINUEGAME:
                            switchToIdleStatus();
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Only the status changes; containers, queues and animations stay as they are, so the
     * remaining instances resume flying.
     */
    private void switchToIdleStatus() {
        mSpiritStatus = AttrDataSpirit.SpiritStatus.IDLE;
    }

    @Override
    public void destroyScene() {
        // Each container is released through onDestroyInGL before the lists are cleared.
        for (GLBaseObject3D container : (List<GLBaseObject3D>) (List) mGLTargetContainers) {
            container.onDestroyInGL();
        }

        mSpiritAnimationInfoMap.clear();

        mGLTargetContainersIdle.clear();
        mGLTargetContainersHit.clear();
        mGLTargetContainersHappy.clear();
        mGLTargetContainersUnhappy.clear();

        mGLTargetContainers.clear();

        // Also tears down the shared path generator that generateAnim uses.
        GLAnimPathGenerator.get().destory();

        if (mCapturedSpiritInfoQueue != null) {
            mCapturedSpiritInfoQueue.clear();
        }

        // Disabling the queue before the superclass teardown stops onObjectCaptured from recording
        // results while the scene is being torn down.
        mCapturedSpiritQueueEnable = false;

        super.destroyScene();

        // Frame tasks queued during teardown run now instead of waiting for another frame.
        performFrameTasks();
    }

    @Override
    public void onPauseInGL(boolean boolRtn) {
        super.onPauseInGL(boolRtn);

        // Results gathered before a pause are dropped, so a catch after resume only sees fresh hit
        // tests.
        if (mCapturedSpiritInfoQueue != null) {
            mCapturedSpiritInfoQueue.clear();
        }
    }

    /**
     * Returns to idle without restoring spirits that were caught.
     */
    public void resetSpirits() {
        switchToIdleStatus();
    }

    public void setOnObjectCapturedListener(OnObjectCapturedListener listener) {
        mOnObjectCapturedListener = listener;
    }

    /**
     * Records one hit-test result, holding at most one entry per flying copy. When the queue is
     * full, for example capacity 5 holding hit, miss, hit, hit, miss, the first miss is removed
     * and the new entry appended; when it holds five hits, the oldest hit is dropped.
     */
    @Override
    public void onObjectCaptured(boolean result, rajawali.b_2 object3D,
                                 SpiritAnimationInfo animationInfo) {
        // Nothing is recorded before initSceneTask creates the queue or after destroyScene
        // disables it.
        if (mCapturedSpiritInfoQueue != null && mCapturedSpiritQueueEnable) {
            CapturedSpiritInfo info = new CapturedSpiritInfo();
            info.mCapturedAnimInfo = animationInfo;
            info.mCapturedObj = object3D;
            info.mResult = result;

            // keep only the latest outcome of each instance
            Iterator<CapturedSpiritInfo> it = mCapturedSpiritInfoQueue.iterator();
            while (it.hasNext()) {
                if (it.next().mCapturedAnimInfo == animationInfo) {
                    it.remove();
                }
            }

            // queue full: drop the oldest miss, or the oldest entry if all are hits
            if (!mCapturedSpiritInfoQueue.offer(info)) {
                if (!removeOldestMiss()) {
                    mCapturedSpiritInfoQueue.poll();
                }
                mCapturedSpiritInfoQueue.offer(info);
            }
        }
    }

    /**
     * Removes the first, and so oldest, entry whose result is a miss, and reports whether it found
     * one.
     */
    private boolean removeOldestMiss() {
        Iterator<CapturedSpiritInfo> it = mCapturedSpiritInfoQueue.iterator();
        while (it.hasNext()) {
            if (!it.next().mResult) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Drains the whole queue and returns the last hit polled, which is the most recently queued
     * one, or null if there is none. From hit A, miss, hit B it returns hit B and leaves the queue
     * empty.
     */
    private CapturedSpiritInfo checkSpiritCatchingResult() {
        CapturedSpiritInfo info = null;
        if (mCapturedSpiritInfoQueue != null) {
            while (!mCapturedSpiritInfoQueue.isEmpty()) {
                CapturedSpiritInfo ret = mCapturedSpiritInfoQueue.poll();

                if (ret != null && ret.mResult) {
                    info = ret;
                }
            }
        }

        return info;
    }

    /**
     * Posts a message with the given code and data to the renderer's Handler, and sends nothing if
     * the renderer or its Handler is missing. The data may be null, as it is for code 30003.
     */
    private void sendMsg(int action, Bundle msgContent) {
        if (mRenderer != null) {
            RajawaliRendererExt ext = (RajawaliRendererExt) mRenderer;
            Handler handler = ext.getHandler();
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = action;
                msg.setData(msgContent);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Moves the game to the hit status for a caught instance. It returns early, leaving the game
     * idle, when the container, bean or id is missing or the instance is no longer in the spirit's
     * list, so stale queue entries are ignored.
     */
    private void switchToHitStatus(CapturedSpiritInfo info) {
        GLBaseBean baseBean = (GLBaseBean) ((GLBaseBean) info.mCapturedObj.getmContainer());

        if (baseBean == null) {
            ARLog.e("capture spirit glbasebean is null");
            return;
        }

        SpiritBean spiritBean = (SpiritBean) baseBean.getBean();

        if (spiritBean == null) {
            ARLog.e("capture spirit spiritBean is null");
            return;
        }

        String spiritId = ((GLBaseBean) info.mCapturedObj.getmContainer()).getId();

        if (Utils.isEmpty(spiritId)) {
            ARLog.e("capture spirit spiritId is null");
            return;
        }

        List<SpiritAnimationInfo> animationInfoList = mSpiritAnimationInfoMap.get(spiritId);

        if (animationInfoList == null || !animationInfoList.contains(info.mCapturedAnimInfo)) {
            ARLog.e("capture spirit animation not exit");
            return;
        }

        // Without a game config, each catch removes the caught instance.
        boolean numReduceFlag = true;

        if (mSpiritGameConfig != null) {
            numReduceFlag = mSpiritGameConfig.isNumReduceFlag();
        }

        if (numReduceFlag) {
            // Catching the last instance removes the spirit's map entry and asks both container
            // lists to drop the caught object; otherwise only that instance stops being drawn.
            if (animationInfoList.size() == 1) {
                mSpiritAnimationInfoMap.remove(spiritId);

                mGLTargetContainersIdle.remove(info.mCapturedObj);
                mGLTargetContainers.remove(info.mCapturedObj);
            } else {
                animationInfoList.remove(info.mCapturedAnimInfo);
            }
        }

        // The bean's category selects which hit containers are shown. The category sent to the UI
        // comes from the game config's proportion type when the id has one, and from the coupon
        // type otherwise.
        String category = spiritBean.getCategory();
        mCatchedSpiritId = spiritBean.getId();

        if (mSpiritGameConfig.getSpiritProportion().containsKey(mCatchedSpiritId)) {
            SpiritSceneBean.Proportion proportion = mSpiritGameConfig.getSpiritProportion()
                    .get(mCatchedSpiritId);
            mCatchedSpiritCategory = proportion.getType();

        } else {
            mCatchedSpiritCategory = spiritBean.getCouponType();
        }

        try {
            // Hit containers are cast to GLBaseBean. The category match is null-safe, so two null
            // categories count as equal.
            for (GLBaseBean bean : (List<GLBaseBean>) (List) mGLTargetContainersHit) {
                String selectID = ((SpiritBean) (bean.getBean())).getCategory();
                if (category == null ? selectID == null : category.equals(selectID)) {
                    bean.getBean().setVisible(true);
                    bean.getTarget().setVisible(true);

                    // Only targets of type k get the listener and play. Start posts code 30003,
                    // and end posts 30000 with the caught category and id.
                    if (bean.getTarget() instanceof k) {
                        ((k) bean.getTarget()).setAnimListener(
                                new rajawali.a.a.a_2.a_3() {
                                    @Override
                                    public void onAnimUpdate(float progress) {

                                    }

                                    @Override
                                    public void onAnimStart() {
                                        sendMsg(30003, null);
                                    }

                                    @Override
                                    public void onAnimEnd() {
                                        Bundle data = new Bundle();
                                        data.putString("spiritCategory", mCatchedSpiritCategory);
                                        data.putString("spiritName", mCatchedSpiritId);

                                        sendMsg(30000, data);
                                    }
                                });
                        ((k) bean.getTarget()).play();
                    }
                } else {
                    bean.getBean().setVisible(false);
                    bean.getTarget().setVisible(false);
                }
            }
        } catch (NullPointerException e) {
            // A null bean or target stops the loop and leaves later containers untouched, but the
            // status still becomes HIT.
            e.printStackTrace();
        }


        mSpiritStatus = AttrDataSpirit.SpiritStatus.HIT;
    }

    @Override
    public void onNoneObjectPicked() {
    }

    /**
     * Shows the containers whose category equals the caught one, hides the rest and switches to
     * the given status. Nothing changes unless the game is in HIT with a non-empty caught
     * category, and the status stays HIT if a null bean or target interrupts the loop.
     */
    private void switchToPrizeResultStatus(AttrDataSpirit.SpiritStatus status,
                                           List<ITargetContainer> containers) {
        if (mSpiritStatus.equals(AttrDataSpirit.SpiritStatus.HIT)) {

            if (!Utils.isEmpty(mCatchedSpiritCategory)) {
                try {
                    for (GLBaseBean bean : (List<GLBaseBean>) (List) containers) {
                        String category = ((SpiritBean) (bean.getBean())).getCategory();
                        if (mCatchedSpiritCategory.equals(category)) {
                            bean.getBean().setVisible(true);
                            bean.getTarget().setVisible(true);
                        } else {
                            bean.getBean().setVisible(false);
                            bean.getTarget().setVisible(false);
                        }
                    }
                    mSpiritStatus = status;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a double-sided 100 by 100 plane coloured red, green, blue and yellow, with size z set
     * to -300 and zero rotation.
     */
    public rajawali.b_2 generatePlane() {
        ObjectBean bean = new ObjectBean();
        List<Integer> colorList = new ArrayList<Integer>();
        colorList.add(Color.RED);
        colorList.add(Color.GREEN);
        colorList.add(Color.BLUE);
        colorList.add(Color.YELLOW);
        bean.setTexture(new BaseBean.GLTexture());
        bean.getTexture().setColorList(colorList);
        bean.getTexture().setType(AttrData.TextureType.getValueOf("color"));
        bean.setSizeX(100);
        bean.setSizeY(100);
        bean.setSizeZ(-300);

        d rotation = new d(0, 0, 0);

        rajawali.b_2 planeObj = new BasePlane(bean, (GLSpiritRenderer) mRenderer, null);
        planeObj.getGeometry().m();
        planeObj.setRotation(rotation);
        planeObj.setDoubleSided(true);

        return planeObj;
    }


    /**
     * Builds a SpiritNestCube measuring 100 on each side, with eight red colour entries.
     */
    public rajawali.b_2 generateNest() {
        ObjectBean bean = new ObjectBean();
        List<Integer> colorList = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            colorList.add(Color.RED);
        }
        bean.setTexture(new BaseBean.GLTexture());
        bean.getTexture().setColorList(colorList);
        bean.getTexture().setType(AttrData.TextureType.getValueOf("color"));
        bean.setSizeX(100);
        bean.setSizeY(100);
        bean.setSizeZ(100);

        rajawali.b_2 spiritNest = new SpiritNestCube(bean, (GLSpiritRenderer) mRenderer,
                null);

        return spiritNest;
    }

    /**
     * Attempts a catch on a shake, only while idle in SHAKE mode. Every shake updates the last
     * shake time, so a quick burst stays ignored after its first shake: of shakes at 1000, 1080
     * and 1170 ms, only the first is processed, because gaps of 80 and 90 are within 100.
     */
    public void onShakeEvent() {
        if (mSpiritStatus == AttrDataSpirit.SpiritStatus.IDLE
                && mCatchSpiritType != null
                && mCatchSpiritType.equals(AttrDataSpirit.CatchSpiritType.SHAKE)) {
            long time = SystemClock.uptimeMillis();

            // shakes closer together than SHAKE_INTERVAL_TIME are ignored
            boolean isCatched = mLastShakeTime != Long.MIN_VALUE
                    && (time - mLastShakeTime) <= SHAKE_INTERVAL_TIME;

            mLastShakeTime = time;

            if (!isCatched) {
                CapturedSpiritInfo info = checkSpiritCatchingResult();

                if (info != null && info.mResult) {
                    if (mCapturedSpiritInfoQueue != null) {
                        mCapturedSpiritInfoQueue.clear();
                    }
                    switchToHitStatus(info);
                }
            }
        }
    }

    /**
     * Smallest gap, in uptime milliseconds, that lets a later shake trigger a catch; a gap of
     * exactly 100 is still ignored.
     */
    private static final long SHAKE_INTERVAL_TIME = 100;

    /**
     * One flying copy of a spirit. Its identity keys the capture queue and the spirit's instance
     * list, and its hash code is passed to updateMirror.
     */
    public static class SpiritAnimationInfo {
        int mMd2Frame;
        d mStartPosition;
        TranslatePathAnimation3D mTranslatePathAnim;
    }

    /**
     * One hit-test result: whether the net rays hit, the object that was drawn, and the instance
     * whose position was tested.
     */
    public static class CapturedSpiritInfo {
        boolean mResult;
        rajawali.b_2 mCapturedObj;
        SpiritAnimationInfo mCapturedAnimInfo;
    }

    /**
     * Stores the prize for the later results click, then moves from hit to happy on success or to
     * unhappy otherwise, showing only containers of the caught category.
     */
    public void refreshSpirits(boolean success, PrizeBean prizeBean) {
        mPrizeBean = prizeBean;
        if (success) {
            switchToPrizeResultStatus(AttrDataSpirit.SpiritStatus.HAPPY, mGLTargetContainersHappy);
        } else {
            switchToPrizeResultStatus(AttrDataSpirit.SpiritStatus.UNHAPPY,
                    mGLTargetContainersUnhappy);
        }
    }
}
