/*
 * Draws a three-level location-based AR menu as separate scenes. The choose scene shows industry
 * buttons under an orthographic camera. The first-menu scene uses a perspective camera, and its
 * parent matrix follows the device orientation. The second-menu scene is built from the current
 * POI. Public show methods hand a level code to addShowLbsMenuTask, and the overridden
 * showLbsMenuTask maps that code to a Task builder. Each builder creates its scene and picker
 * listener once, clears and refills the children, then switches to it, either at once or after the
 * outgoing objects' end animations. mTouchEnable and the current scene decide whether taps reach a
 * picker, whose listeners forward hits to each object's ITargetContainer.
 */
package com.baidu.augmentreality.renderer;

import android.content.Context;
import android.opengl.Matrix;
import android.widget.Toast;

import com.baidu.imagesearch.ImageStatisticCallback;
import com.baidu.augmentreality.LbsMenuDataManager;
import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.AttrDataLBS;
import com.baidu.augmentreality.bean.MenuFirst;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.bean.MenuModelSecond;
import com.baidu.augmentreality.bean.MenuSecond;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.camera.GLOrthographicCamera;
import com.baidu.augmentreality.camera.GLPerspectiveCamera;
import com.baidu.augmentreality.data.IndustryBean;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.orientationprovider.OrientationProvider;
import com.baidu.augmentreality.scene.IRajawaliSceneListener;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.scene.RajawaliSceneAnimListener;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.GLUtil;
import com.baidu.augmentreality.widget.GLBaseBean;
import com.baidu.augmentreality.widget.GLBaseMenuModel;
import com.baidu.augmentreality.widget.GLButton;
import com.baidu.augmentreality.widget.GLCube;
import com.baidu.augmentreality.widget.GLFBX;
import com.baidu.augmentreality.widget.GLMD2;
import com.baidu.augmentreality.widget.GLMD5;
import com.baidu.augmentreality.widget.GLMenuFirstIndustry;
import com.baidu.augmentreality.widget.GLMenuIndustry;
import com.baidu.augmentreality.widget.GLObj;
import com.baidu.augmentreality.widget.GLSphere;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.b_2;
import rajawali.d_2;
import rajawali.a.a_2;
import rajawali.a.c;
import rajawali.a.k;
import rajawali.h.d;
import rajawali.l.e;

public class GLLbsRenderer extends RajawaliRendererExt {

    /**
     * Always false whatever Constants.DEBUG_LOG holds, because of the "& false", so the
     * DEBUG-guarded timing logs in the Task methods are compiled but never run.
     */
    private static final boolean DEBUG = Constants.DEBUG_LOG & false;
    /**
     * These three values are stored in mCurrentMenuLevel and accepted by directSwitchScene.
     * showLbsMenuTask instead uses MENU_FIRST + 1 (2) for a first-menu refresh and MENU_SECOND + 1
     * (3) for the second menu.
     */
    public static final int MENU_CHOOSE = 0;
    public static final int MENU_FIRST = 1;
    public static final int MENU_SECOND = 2;

    /**
     * Records the level whose scene was last chosen for a switch; it is set just before each
     * switchScene call.
     */
    private int mCurrentMenuLevel;
    /**
     * Set by switchMenuSecond; showMenuSecondTask returns without building anything while it is
     * null.
     */
    private PoiData mCurrentPoiData = null;
    private LbsProjectionManager mProManger = LbsProjectionManager.getProjectionManagerInstance();
    private LbsMenuDataManager mMenuDataManger = LbsMenuDataManager.getInstance();
    private GLLbsCalculateHelper mLbsCalculateHelper = GLLbsCalculateHelper.getInstance();
    /**
     * Gates getObjectAt. It is cleared while outgoing end animations run and during
     * showMenuFirstTask, and set again by the end-animation listener and at the start of the
     * choose and second tasks.
     */
    private boolean mTouchEnable = true;
    private OrientationProvider mOrientationProvider;
    private GLOrthographicCamera mOrthoCamera = null;
    /**
     * Cache of the first-menu button position, computed on first use by
     * getFirstMenuIndustryPostion and then returned unchanged; nothing in this class resets it, so
     * later viewport changes do not move it.
     */
    private d mFirstMenuIndustryPostion = null;
    /**
     * When set, a tap on empty space in the choose scene makes this the current industry, shows
     * the first menu and then clears it, so the restore happens only once per setLastIndustryData.
     */
    private IndustryData mLastIndustryData;
    private ImageStatisticCallback mImageSearchViewCallback;

    private RajawaliScene mSceneChooseMenu;
    /**
     * Registered once on the choose scene's picker in showMenuChooseTask; a picked object's
     * container must implement ITargetContainer or the cast throws.
     */
    e mPickedListenerSceneChooseMenu = new e() {
        @Override
        public void onObjectPicked(b_2 object) {
            ((ITargetContainer) object.getmContainer()).onTouchEvent();
        }

        @Override
        public void onNoneObjectPicked() {
            // The order matters: the projection manager gets the industry before
            // directSwitchScene, so the first-menu scene is switched to with that industry
            // current.
            if (mLastIndustryData != null) {
                mProManger.setCurrentIndustryData(mLastIndustryData);
                directSwitchScene(MENU_FIRST);
                mLastIndustryData = null;
            }
        }
    };

    private RajawaliScene mSceneFirstMenu;
    e mPickedListenerSceneFirstMenu = new e() {
        @Override
        public void onObjectPicked(b_2 object) {
            ((ITargetContainer) object.getmContainer()).onTouchEvent();
        }

        @Override
        public void onNoneObjectPicked() {
        }
    };

    private RajawaliScene mSceneSecondMenu;
    e mPickedListenerSceneSecondMenu = new e() {
        @Override
        public void onObjectPicked(b_2 object) {
            ((ITargetContainer) object.getmContainer()).onTouchEvent();
        }

        @Override
        public void onNoneObjectPicked() {
        }
    };

    /**
     * Created lazily by switchScene(scene, true) and shared by every animated transition; its
     * running flag keeps a second transition from starting while one is in progress.
     */
    private RajawaliSceneAnimListener mSceneEndListener;
    // scene to switch to once the current scene's end animations have finished
    private RajawaliScene mNextScene;

    /**
     * Every container built by any Task method is appended here, including those added through the
     * calculate helper for the second menu.
     */
    private List<ITargetContainer> mGLTargetContainers = new ArrayList<>();

    /**
     * Each scene is added once, when its Task method first creates it.
     */
    private List<RajawaliScene> mRajawaliSceneList = new ArrayList<>();


    public GLLbsRenderer(Context context) {
        super(context);
        setFrameRate(60);
    }

    /**
     * Finds where the first-menu industry button must sit in the perspective scene so it appears
     * at the same screen corner as the choose-menu buttons. The point 0.1 inside the top-right of
     * the orthographic view is projected to window pixels, and that pixel is then unprojected
     * through the perspective camera at depths 0 and 1 to get a ray.
     */
    private d getFirstMenuIndustryPostion(d postion, d_2 camera) {
        if (mFirstMenuIndustryPostion != null) {
            return mFirstMenuIndustryPostion;
        }

        // Built from the current viewport; like the result, it is kept for later calls.
        if (mOrthoCamera == null) {
            mOrthoCamera = getOrthCamera(getViewportWidth(), getViewportHeight(), 0, 0);
        }


        float[] projectionMatrix = mOrthoCamera.getProjectionMatrix();

        d dstPos = new d(mOrthoCamera.getRight() - 0.1, mOrthoCamera.getTop() - 0.1,
                postion.z);
        // An identity view matrix is used because the orthographic menu scenes place objects
        // directly in camera space with no view transform.
        float[] mViewMatrix = new float[16];
        Matrix.setIdentityM(mViewMatrix, 0);
        d dstPosi = GLUtil.glkMathProject(dstPos, mViewMatrix,
                projectionMatrix,
                getViewportWidth(), getViewportHeight());


        dstPos = GLUtil.glkMathUnproject(new d(dstPosi.x, dstPosi.y, 0.0F),
                camera.getProjectionMatrix(),
                camera.getViewMatrix(),
                getViewportWidth(), getViewportHeight());

        d dstPos1 = GLUtil.glkMathUnproject(new d(dstPosi.x, dstPosi.y, 1.0F),
                camera.getProjectionMatrix(),
                camera.getViewMatrix(),
                getViewportWidth(), getViewportHeight());

        mFirstMenuIndustryPostion = new d();
        // If either unproject returns null, the zero vector created just above is still cached and
        // returned, so the button sits at the origin.
        if (dstPos1 != null && dstPos != null) {
            d vec = d.subtract(dstPos1, dstPos);
            // The camera sits at z 0, so the near-to-far direction scaled until its z equals -9.2
            // is the point on that ray at depth -9.2. For example, a vec.z of -99 gives a ratio of
            // about 0.093, and x and y shrink by the same factor.
            float ratio = -9.2F / vec.z;
            mFirstMenuIndustryPostion.x = vec.x * ratio;
            mFirstMenuIndustryPostion.y = vec.y * ratio;
            mFirstMenuIndustryPostion.z = -9.2F;
        } else {
            ARLog.e("ERROR when calculate mFirstMenuIndustryPostion...");
        }
        return mFirstMenuIndustryPostion;
    }

    /**
     * Sets orthographic bounds so the screen's short side spans a fixed number of units. Landscape
     * 1920x1080 gives ratio 1.778, x from -1.778 to 1.778 and y from -1 to 1, so the inset corner
     * is (1.678, 0.9).
     */
    private GLOrthographicCamera getOrthCamera(int width, int height, float blank, float bottom) {
        GLOrthographicCamera orthographicCamera = new GLOrthographicCamera(0);
        if (width > height) {
            float ration = (float) width / height;
            orthographicCamera.setParam(-1 * ration, ration, -1 * 1f, 1f, -1, 1);
        } else {
            // In portrait, x runs from 0 to 1 and the visible height is ratio units, shifted down
            // by bottom plus half of any excess over 1. For 1080x1920 with blank and bottom 0,
            // ratio is 1.778 and over is 0.389, so y runs from -0.389 to 1.389.
            float ration = (float) height / width;
            float ration1 = ration - blank - bottom;
            if (ration1 > 1) {
                float over = (ration1 - 1) / 2;
                orthographicCamera.setParam(0, 1, -1 * (bottom + over),
                        ration - (bottom + over), -1, 1);
            } else {
                // When blank and bottom use up more than the extra height, ration1 is 1 or less,
                // and the missing part is split to widen x on both sides instead.
                float ration2 = (1 - ration1) / 2;
                orthographicCamera.setParam(-1 * ration2, 1 + ration2,
                        -1 * bottom, ration - bottom, -1, 1);
            }
        }
        orthographicCamera.setProjectionMatrix(0, 0);
        return orthographicCamera;
    }

    /**
     * The statistic is dropped silently until setImageSearchCallback has supplied a callback.
     */
    public void callOnImageStatistic(String methodName, String bos, String txt) {
        if (mImageSearchViewCallback != null) {
            mImageSearchViewCallback.onStatistic(methodName, bos, txt);
        }
    }

    /**
     * Always uses the animated switch, so the current objects play their end animations first;
     * values other than the three levels are ignored.
     */
    public void directSwitchScene(int menuLevel) {
        if (menuLevel == MENU_CHOOSE) {
            mCurrentMenuLevel = MENU_CHOOSE;
            switchScene(mSceneChooseMenu, true);
        } else if (menuLevel == MENU_FIRST) {
            mCurrentMenuLevel = MENU_FIRST;
            switchScene(mSceneFirstMenu, true);
        } else if (menuLevel == MENU_SECOND) {
            mCurrentMenuLevel = MENU_SECOND;
            switchScene(mSceneSecondMenu, true);
        }
    }

    public IndustryData getLastIndustryData() {
        return mLastIndustryData;
    }

    @Override
    public void getObjectAt(float x, float y) {
        // Taps are ignored during an animated scene change and while any scene other than the
        // three menus is current.
        if (mTouchEnable && (getCurrentScene() == mSceneChooseMenu
                || getCurrentScene() == mSceneFirstMenu
                || getCurrentScene() == mSceneSecondMenu)) {
            getCurrentScene().getPicker().a(x, y);
        }
    }


    @Override
    protected void initScene() {
        super.initScene();
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // The first-menu scene's parent matrix is refreshed every frame before drawing: from the
        // orientation sensor when its reading is valid, otherwise from the projection manager.
        // setOrientationProvider must have been called before this scene becomes current.
        if (getCurrentScene() == mSceneFirstMenu) {
            if (mOrientationProvider.isValid()) {
                float[] parentMatrix = (mOrientationProvider.getRotationMatrix()).matrix;
                getCurrentScene().setmParentMatrix(parentMatrix);
            } else {
                float[] parentMatrix = mProManger.getProjectionMatrix();
                getCurrentScene().setmParentMatrix(parentMatrix);
            }
        }
        super.onDrawFrame(glUnused);
    }

    @Override
    public void onPause() {
        // Each GLBaseBean container in the current scene gets stopAllAnimation(255) before the
        // base class pauses; the same call is made by switchScene(scene) on the outgoing scene.
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != null) {
            for (b_2 object3D : currentScene.getChildrenCopy()) {
                if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                    ((GLBaseBean) object3D.getmContainer()).stopAllAnimation(255);
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    public void refreshMenuFirst() {
        // Passes code 2, which showLbsMenuTask routes to refreshMenuFirstTask, not to the second
        // menu.
        addShowLbsMenuTask(MENU_FIRST + 1);
    }

    public void refreshMenuFirstTask() {

    }

    public void setImageSearchCallback(ImageStatisticCallback callback) {
        mImageSearchViewCallback = callback;
    }

    public void setLastIndustryData(IndustryData data) {
        mLastIndustryData = data;
    }

    public void setOrientationProvider(OrientationProvider orientationProvider) {
        mOrientationProvider = orientationProvider;
    }

    @Override
    public void showLbsMenuTask(int menuLevel) {

        // Dispatches by the codes from the show methods: 0 choose, 1 first, 2 first-menu refresh
        // and 3 second menu.
        if (menuLevel == MENU_CHOOSE) {
            showMenuChooseTask();

        } else if (menuLevel == MENU_FIRST) {
            showMenuFirstTask();

        } else if (menuLevel == MENU_FIRST + 1) {
            refreshMenuFirstTask();

        } else if (menuLevel == MENU_SECOND + 1) {
            showMenuSecondTask();
        }
    }

    public void showMenuChoose() {
        addShowLbsMenuTask(MENU_CHOOSE);
    }

    /**
     * Has three paths. If the choose scene is already current, only the level is recorded. If it
     * was built before and still has children, their textures are reloaded before the animated
     * switch. Otherwise the scene is built from the industry bean.
     */
    public void showMenuChooseTask() {

        ARLog.e("showMenuChooseTask start...");
        long stt = System.currentTimeMillis();
        mTouchEnable = true;
        if (getCurrentScene() == mSceneChooseMenu) {
            mCurrentMenuLevel = MENU_CHOOSE;
            return;

        } else if (mSceneChooseMenu != null && mSceneChooseMenu.getNumChildren() > 0) {
            if (getCurrentScene() != mSceneChooseMenu) {

                for (b_2 object3D : mSceneChooseMenu.getChildrenCopy()) {
                    Object myObject3DContainer = object3D.getmContainer();
                    if (myObject3DContainer != null && myObject3DContainer instanceof GLBaseMenuModel) {
                        ((GLBaseMenuModel) myObject3DContainer).reloadImageTexture();
                    }
                }
                mCurrentMenuLevel = MENU_CHOOSE;
                switchScene(mSceneChooseMenu, true);
            }
            return;
        }

        IndustryBean.IndustryMenu industryMenuChoose = mProManger.getIndustryBean().getIndustryMenu();

        List<MenuModel> menuModelChooseList = mMenuDataManger.getMenuIndustryList(getContext(),
                industryMenuChoose);

        List<IndustryData> industryChooseList = mProManger.getIndustryBean().getIndustryList();
        // Menu models and industry data are paired by index below, so both lists must be non-empty
        // and of equal length; otherwise nothing is built or shown.
        if (menuModelChooseList == null || menuModelChooseList.size() <= 0) {
            return;
        } else if (industryChooseList == null || industryChooseList.size() <= 0) {
            return;
        } else if (menuModelChooseList.size() != industryChooseList.size()) {
            return;
        }

        GLOrthographicCamera orthographicCamera;
        if (mSceneChooseMenu == null) {

            mSceneChooseMenu = getNewDefaultScene();

            // Each time this scene becomes current, every GLBaseBean child is reset for and starts
            // queue 1, the same queue whose first step is placed at the corner below.
            mSceneChooseMenu.setSceneListener(new IRajawaliSceneListener() {
                @Override
                public void onRajawaliSceneSwiched() {
                    for (b_2 object3D : mSceneChooseMenu.getChildrenCopy()) {
                        if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                            GLBaseBean myObject3DContainer = (GLBaseBean) object3D.getmContainer();
                            myObject3DContainer.modifyAtAnimationStart(1);
                            myObject3DContainer.operAnimationQueue(1, 1);
                        }
                    }
                }
            });

            mSceneChooseMenu.getPicker().a(mPickedListenerSceneChooseMenu);

            orthographicCamera = getOrthCamera(getViewportWidth(), getViewportHeight(), 0, 0);
            mSceneChooseMenu.switchCamera(orthographicCamera);

            addScene(mSceneChooseMenu);
            mRajawaliSceneList.add(mSceneChooseMenu);

        } else {
            // A reused scene keeps the orthographic camera it was created with, so its bounds
            // still match the viewport size from its first build.
            orthographicCamera = (GLOrthographicCamera) mSceneChooseMenu.getCamera();
        }

        // Old children are removed before the industry list is rebuilt, so a repeated build does
        // not stack duplicate buttons.
        mSceneChooseMenu.clearChildren(false);

        GLMenuIndustry myObject3DContainer;
        for (int ii = 0; ii < industryChooseList.size(); ++ii) {

            MenuModel menuModel = menuModelChooseList.get(ii);
            IndustryData industryData = industryChooseList.get(ii);

            myObject3DContainer = new GLMenuIndustry(menuModel, industryData, this,
                    mSceneChooseMenu);

            // 设置位置：在Ortho摄像机下
            myObject3DContainer.getTarget().setPosition(new d(
                    orthographicCamera.getRight() - 0.1, orthographicCamera.getTop() - 0.1,
                    myObject3DContainer.getTarget().getPosition().z));

            // 设置进入动画起始位置
            c startAnimation = myObject3DContainer.getAnimation3DQueue(1);
            // Only the first step of queue 1 is adjusted, and only when it is a k with a non-null
            // a() point; its x and y become the corner point and its z is kept.
            if (startAnimation != null) {
                List<a_2> tempList = startAnimation.b();
                if (tempList != null && tempList.size() > 0) {
                    a_2 animation3D = tempList.get(0);
                    if (animation3D instanceof k) {
                        d translateAnimation3D = ((k) animation3D).a();
                        if (translateAnimation3D != null) {
                            ((k) animation3D).a(new d(
                                    orthographicCamera.getRight() - 0.1,
                                    orthographicCamera.getTop() - 0.1,
                                    translateAnimation3D.z));
                        }
                    }
                }
            }

            // 设置退出动画终点位置
            c endAnimate = myObject3DContainer.getAnimation3DQueue(4);
            // Queue 4 is handled the same way, except that the k's b() point is replaced, so both
            // queues share the corner point set above.
            if (endAnimate != null) {
                List<a_2> tempList = endAnimate.b();
                if (tempList != null && tempList.size() > 0) {
                    a_2 animation3D = tempList.get(0);
                    if (animation3D instanceof k) {
                        d translateAnimation3D = ((k) animation3D).b();
                        if (translateAnimation3D != null) {
                            ((k) animation3D).b(new d(
                                    orthographicCamera.getRight() - 0.1,
                                    orthographicCamera.getTop() - 0.1,
                                    translateAnimation3D.z));
                        }
                    }
                }
            }

            if (myObject3DContainer != null) {
                mGLTargetContainers.add(myObject3DContainer);
                mSceneChooseMenu.addChild(myObject3DContainer.getTarget(), true);
            }
        }

        // The first build switches without waiting for end animations; the outgoing scene's
        // animations are simply stopped.
        if (getCurrentScene() != mSceneChooseMenu) {
            mCurrentMenuLevel = MENU_CHOOSE;
            switchScene(mSceneChooseMenu);
        }

        if (DEBUG) {
            ARLog.d("TMS============showMenuChooseTask time=="
                    + (System.currentTimeMillis() - stt) + "ms");
        }
        ARLog.e("showMenuChooseTask end...");
    }


    public void showMenuFirst() {
        addShowLbsMenuTask(MENU_FIRST);
    }

    /**
     * Builds a single industry button for the industry currently held by the projection manager.
     * Touch stays off here; in the shown code it is turned on again by the end-animation listener
     * or by the other Task methods.
     */
    public void showMenuFirstTask() {
        ARLog.e("showMenuFirstTask start...");
        long stt = System.currentTimeMillis();
        mTouchEnable = false;
        MenuFirst menuFirst = mMenuDataManger.getMenuFirst(getContext(),
                mProManger.getCurrentIndustryData());
        if (menuFirst == null) {
            return;
        }

        GLPerspectiveCamera camera;
        if (mSceneFirstMenu == null) {

            mSceneFirstMenu = getNewDefaultScene();

            mSceneFirstMenu.setSceneListener(new IRajawaliSceneListener() {
                @Override
                public void onRajawaliSceneSwiched() {
                    for (b_2 object3D : mSceneFirstMenu.getChildrenCopy()) {
                        if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                            GLBaseBean myObject3DContainer = (GLBaseBean) object3D.getmContainer();
                            myObject3DContainer.operAnimationQueue(1, 1);
                        }
                    }
                }
            });

            mSceneFirstMenu.getPicker().a(mPickedListenerSceneFirstMenu);

            // Camera at z 0 with a 60 degree field of view, the viewport aspect and clip planes 1
            // to 100; getFirstMenuIndustryPostion depends on the z 0 placement.
            camera = new GLPerspectiveCamera();
            camera.setZ(0f);
            camera.setParams(60, ((float) getViewportWidth()) / getViewportHeight(), 1, 100);
            camera.setProjectionMatrix(0, 0);
            mSceneFirstMenu.switchCamera(camera);

            addScene(mSceneFirstMenu);
            mRajawaliSceneList.add(mSceneFirstMenu);

        } else {
            camera = (GLPerspectiveCamera) mSceneFirstMenu.getCamera();
        }
        mSceneFirstMenu.clearChildren(false);

        MenuModel menuModel = menuFirst.getMenuIndustry();
        // The button is built from the menu model alone; its industry data argument is null.
        GLMenuFirstIndustry industryContainer = new GLMenuFirstIndustry(menuModel, null, this,
                mSceneFirstMenu);
        //设置位置：
        d dstVector = getFirstMenuIndustryPostion(industryContainer.getTarget().getPosition(),
                camera);
        industryContainer.getTarget().setPosition(dstVector.x, dstVector.y, dstVector.z);
        //设置为不随着手机平移而变化
        industryContainer.getTarget().setmParentMatrixEnable(false);
        // Always true for a freshly constructed object, so the button is always registered and
        // added.
        if (industryContainer != null) {
            mGLTargetContainers.add(industryContainer);
            mSceneFirstMenu.addChild(industryContainer.getTarget(), true);
        }

        if (getCurrentScene() != mSceneFirstMenu) {
            mCurrentMenuLevel = MENU_FIRST;
            switchScene(mSceneFirstMenu, true);
        }

        if (DEBUG) {
            ARLog.d("TMS============showMenuFirstTask time=="
                    + (System.currentTimeMillis() - stt) + "ms");
        }
        ARLog.e("showMenuFirstTask end...");
    }

    /**
     * Builds the second menu for mCurrentPoiData, which switchMenuSecond must have set. Both the
     * POI and a second-menu entry for it are needed, or the scene is left as it was.
     */
    private void showMenuSecondTask() {
        ARLog.e("showMenuSecondTask start...");
        long stt = System.currentTimeMillis();
        mTouchEnable = true;
        if (mCurrentPoiData == null) {
            return;
        }
        MenuSecond menuSecond = mMenuDataManger.getMenuSecond(getContext(),
                mCurrentPoiData);
        if (menuSecond == null) {
            return;
        }

        if (mSceneSecondMenu == null) {
            mSceneSecondMenu = getNewDefaultScene();

            mSceneSecondMenu.setSceneListener(new IRajawaliSceneListener() {
                @Override
                public void onRajawaliSceneSwiched() {
                    for (b_2 object3D : mSceneSecondMenu.getChildrenCopy()) {
                        if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                            GLBaseBean myObject3DContainer = (GLBaseBean) object3D.getmContainer();
                            myObject3DContainer.operAnimationQueue(1, 1);
                        }
                    }
                }
            });

            mSceneSecondMenu.getPicker().a(mPickedListenerSceneSecondMenu);

            GLOrthographicCamera orthographicCamera = getOrthCamera(getViewportWidth(),
                    getViewportHeight(), 0, 0);
            mSceneSecondMenu.switchCamera(orthographicCamera);

            addScene(mSceneSecondMenu);
            mRajawaliSceneList.add(mSceneSecondMenu);
        }

        mSceneSecondMenu.clearChildren(false);

        // MODEL entries are laid out by the calculate helper: it computes the linear layout from
        // the POI, then adds the containers to this scene and to mGLTargetContainers itself.
        if (menuSecond.getCategory() == AttrDataLBS.MenuSecondCategory.MODEL) {
            MenuModelSecond.LinearLayout linearLayout = menuSecond.getModelSecond().getLayout();
            mLbsCalculateHelper.calculateLinearLayout(linearLayout, mCurrentPoiData);

            //创建三级目录
            mLbsCalculateHelper.addSceneSecondMenu(getContext(), linearLayout, mCurrentPoiData,
                    mGLTargetContainers,
                    GLLbsRenderer.this,
                    mSceneSecondMenu);

        } else if (menuSecond.getCategory() == AttrDataLBS.MenuSecondCategory.DETAIL) {
            if (DEBUG) {
                ARLog.d("MenuSecondCategory.DETAIL");
            }

            ITargetContainer myObject3DContainer;
            RajawaliScene rajawaliScene = mSceneSecondMenu;

            List<ObjectBean> objBeanList = menuSecond.getObjList();
            if (objBeanList != null && objBeanList.size() > 0) {
                for (ObjectBean objectBean : objBeanList) {

                    // Each ObjectBean is mapped by type to a widget. Static objects are built only
                    // as OBJ, and dynamic ones only as FBX, MD2 or MD5; any other type or subtype
                    // yields null and is skipped.
                    if (objectBean.getType() == AttrData.ObjectType.PLANE) { //平面
                        myObject3DContainer = new GLButton(objectBean.getId(), objectBean, this,
                                rajawaliScene);

                    } else if (objectBean.getType() == AttrData.ObjectType.SPHERE) {  //球体
                        myObject3DContainer = new GLSphere(objectBean.getId(), objectBean, this,
                                rajawaliScene);

                    } else if (objectBean.getType() == AttrData.ObjectType.CUBE) {    //立方体
                        myObject3DContainer = new GLCube(objectBean.getId(), objectBean, this,
                                rajawaliScene);

                    } else if (objectBean.getType() == AttrData.ObjectType.STATIC) {  //静态
                        if (objectBean.getStaticRes().getType() == AttrData.StaticObjType.OBJ) {
                            myObject3DContainer = new GLObj(objectBean.getId(), objectBean, this,
                                    rajawaliScene);
                        } else {
                            myObject3DContainer = null;
                        }

                    } else if (objectBean.getType() == AttrData.ObjectType.DYNAMIC) { //动态
                        if (objectBean.getDynamicRes().getType() == AttrData.DynamicObjType.FBX) {
                            myObject3DContainer = new GLFBX(objectBean.getId(), objectBean, this,
                                    rajawaliScene);

                        } else if (objectBean.getDynamicRes().getType() == AttrData.DynamicObjType.MD2) {
                            myObject3DContainer = new GLMD2(objectBean.getId(), objectBean, this,
                                    rajawaliScene);

                        } else if (objectBean.getDynamicRes().getType() == AttrData.DynamicObjType.MD5) {
                            myObject3DContainer = new GLMD5(objectBean.getId(), objectBean, this,
                                    rajawaliScene);
                        } else {
                            myObject3DContainer = null;
                        }

                    } else {
                        myObject3DContainer = null;
                    }
                    if (myObject3DContainer != null) {
                        mGLTargetContainers.add(myObject3DContainer);
                        rajawaliScene.addChild(myObject3DContainer.getTarget(), true);
                    }
                }
            }
        }


        // Posted to the renderer's handler because a Toast must be shown from that thread rather
        // than the GL thread; it appears only when Constants.DEBUG_TOAST is set.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Constants.DEBUG_TOAST) {
                    Toast.makeText(getContext(), "showMenuSecondTask successful",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        if (getCurrentScene() != mSceneSecondMenu) {
            mCurrentMenuLevel = MENU_SECOND;
            switchScene(mSceneSecondMenu, true);
        }

        if (DEBUG) {
            ARLog.d("TMS============showMenuSecondTask time=="
                    + (System.currentTimeMillis() - stt) + "ms");
        }
        ARLog.e("showMenuSecondTask end...");
    }

    /**
     * The POI must be stored before the task is requested, because showMenuSecondTask reads
     * mCurrentPoiData; code 3 routes to that task.
     */
    public void switchMenuSecond(PoiData poiData) {
        mCurrentPoiData = poiData;
        addShowLbsMenuTask(MENU_SECOND + 1);
    }

    @Override
    public void switchScene(RajawaliScene scene) {
        // Switching to the scene that is already current does nothing. Otherwise the outgoing
        // GLBaseBean children have their animations stopped before the base class switches.
        RajawaliScene currentScene = getCurrentScene();
        if (currentScene != scene) {
            if (currentScene != null) {
                for (b_2 object3D : currentScene.getChildrenCopy()) {
                    if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                        ((GLBaseBean) object3D.getmContainer()).stopAllAnimation(255);
                    }
                }
            }
            super.switchScene(scene);
        }

    }

    /**
     * With animationStay, the switch waits until the current objects' end animations finish;
     * without it, the switch is immediate. The animated path needs a current scene, since
     * getCurrentScene() is dereferenced, and a null nextScene does nothing.
     */
    public void switchScene(final RajawaliScene nextScene, boolean animationStay) {

        if (animationStay) {
            if (nextScene != null) {
                List<b_2> object3Ds = getCurrentScene().getChildrenCopy();
                boolean hasAnimationType = false;

                if (mSceneEndListener == null) {
                    mSceneEndListener = new RajawaliSceneAnimListener() {
                        @Override
                        public void onSceneAnimationEnd() {
                            // Runs when the end animations report completion. It clears the
                            // running flag, switches to the stored mNextScene and turns touch back
                            // on.
                            mSceneEndListener.setRunning(false);
                            switchScene(mNextScene);
                            mTouchEnable = true;
                            ARLog.d("switch nextScene...");
                        }
                    };
                }

                // A request made while a transition is still running is dropped, so mNextScene
                // keeps the first target.
                if (!mSceneEndListener.isRunning()) {
                    mNextScene = nextScene;
                    mSceneEndListener.init();

                    for (b_2 object3D : object3Ds) {
                        if (object3D.getmContainer() != null && object3D.getmContainer() instanceof GLBaseBean) {
                            GLBaseBean objectContainer = (GLBaseBean) object3D.getmContainer();
                            // Each bean is asked to start its end animation with the shared
                            // listener. hasAnimationType is not reset between objects, so once one
                            // bean reports an animation the transition is marked running and touch
                            // is turned off.
                            hasAnimationType = objectContainer.onEndAnimationType(
                                    mSceneEndListener.getAnimListener());
                        }

                        if (hasAnimationType) {
                            mTouchEnable = false;
                            mSceneEndListener.setRunning(true);
                        }
                    }

                    // If no object started an end animation, nothing will call the listener, so
                    // the switch happens at once.
                    if (!mSceneEndListener.isRunning()) {
                        switchScene(nextScene);
                    }
                }
            }
        } else {
            switchScene(nextScene);
        }
    }

    @Override
    public void switchScene(String sceneName) {

    }

}
