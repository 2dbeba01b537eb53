/*
 * Turns a parsed scene description into a live scene: initSceneTask derives a projection from the
 * camera size and sets up cameras, initDataParser parses model resources ahead of time, and
 * onBuild creates the objects one priority batch per call. Once every batch is built, a frame task
 * queues the scene's start instruction. Each render call then drives an instruction pool before
 * drawing: scene-addressed instructions become executors that conflict with, wait on or cancel one
 * another, and all other instructions are handed to the object whose id matches. mStatus is shared
 * by all these steps: pause sets QUIT, resume sets NORMAL again, and WAITQUIT lets only the
 * finish-quit instruction through until the pool shuts itself down.
 */
package com.baidu.augmentreality.scene;

import android.graphics.Color;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData.BackwardLogic;
import com.baidu.augmentreality.bean.AttrData.CameraType;
import com.baidu.augmentreality.bean.AttrData.DynamicObjType;
import com.baidu.augmentreality.bean.AttrData.ForwardLogic;
import com.baidu.augmentreality.bean.AttrData.InstructionCategory;
import com.baidu.augmentreality.bean.AttrData.ObjectType;
import com.baidu.augmentreality.bean.AttrData.StaticObjType;
import com.baidu.augmentreality.bean.AttrData.TextureType;
import com.baidu.augmentreality.bean.BaseBean.GLAtomInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLCamera;
import com.baidu.augmentreality.bean.BaseBean.GLComplexInstruction;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.bean.SceneBean;
import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.camera.GLCamera2D;
import com.baidu.augmentreality.camera.GLOrthographicCamera;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.executor.InstructionExecutor.InstructRunningStatus;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.executor.scene.BaseInsExecutorScene;
import com.baidu.augmentreality.executor.scene.SceneInsExecutorFactory;
import com.baidu.augmentreality.parser.ImageParser;
import com.baidu.augmentreality.parser.MD2ParserRefined;
import com.baidu.augmentreality.parser.ObjParserRefined;
import com.baidu.augmentreality.parser.ObjSerParser;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.ARLog2File;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.GLUtil;
import com.baidu.augmentreality.util.Utils;
import com.baidu.augmentreality.widget.GLBaseBean;
import com.baidu.augmentreality.widget.GLBaseObject3D;
import com.baidu.augmentreality.widget.GLButton;
import com.baidu.augmentreality.widget.GLCube;
import com.baidu.augmentreality.widget.GLFBX;
import com.baidu.augmentreality.widget.GLMD2;
import com.baidu.augmentreality.widget.GLMD5;
import com.baidu.augmentreality.widget.GLObj;
import com.baidu.augmentreality.widget.GLObjSer;
import com.baidu.augmentreality.widget.GLRectangle;
import com.baidu.augmentreality.widget.GLSphere;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import rajawali.b_2;
import rajawali.d_2;
import rajawali.h.d;
import rajawali.l.e;

/**
 * Also receives pick callbacks through the implemented interface, which it turns into click
 * instructions for the picked object.
 */
public class RajawaliTrackScene extends RajawaliScene implements e{
	/**
	 * Upper bound for the scene's highest build priority, so at most 201 build passes (priorities
	 * 0 to 200) run before the scene counts as loaded.
	 */
	private static final int MAX_PRIORITY = 200;
	/**
	 * Object id that routes an instruction to the scene's own executors rather than to an object;
	 * every comparison against it ignores case.
	 */
	public static final String SCENE_ID = "scene";
	/**
	 * Next priority batch that onBuild will build; it is incremented after every call, including
	 * calls whose priority has no objects.
	 */
	private int mBuildedPriority;
	private int mMaxPriority;
	private ProjectionManager mProjMgr;
	/**
	 * Written only by setCenter and handed out as the same instance by getCenter.
	 */
	private d mCenter = new d(0.0f, 0.0f, 0.0f);
	/**
	 * Object descriptions grouped by build priority; buildObjs reads one key per pass.
	 */
	private SparseArray<List<ObjectBean>> objMaps = new SparseArray<List<ObjectBean>>();
	/**
	 * Ensures the start-all instruction is queued only once per initSceneTask.
	 */
	private boolean mDispatchStartAllFinished;

	/**
	 * Set when the scene defines no cameras; buildObjs then maps every object without a camera id
	 * to the default camera and throws for any object that carries its own id.
	 */
	boolean mHasDefaultCamera = false;

    /**
     * NORMAL accepts scene instructions, WAITQUIT accepts only the finish-quit instruction, and
     * QUIT stops the pool from running each frame.
     */
    protected InstructionPoolStatus mStatus;
    /**
     * Passed to every executor's init, so all scene executors share it.
     */
    protected List<GLAtomInstruction> mInstructStore;
    /**
     * Built objects in build order; the loops cast each entry to GLBaseObject3D, so every
     * container added must be one.
     */
    protected List<ITargetContainer> mGLTargetContainers;
    /**
     * Messages collected from executors while running; sent up only when the pool moves from
     * WAITQUIT to QUIT.
     */
    protected List<Message> mMessages;
    //scene instruction
    protected List<GLAtomInstruction> mTempSceneInstructionPool;
    /**
     * Live scene executors; an entry stays until its status reads DONE or CANCELLED.
     */
    protected List<BaseInsExecutorScene> mInstructionExecutorScenePool;
    //public instruction, every object can get  this instruction
    protected List<GLAtomInstruction> mPublicInstructionPool;
    
    public static enum InstructionPoolStatus {
        NORMAL("normal"),
        WAITQUIT("waitQuit"),
        QUIT("quit");
        
        private final String mValue;
        
        /**
         * mValue is the lowercase text that operateInstructionPool logs each frame.
         */
        private InstructionPoolStatus(String value) {
            mValue = value;
        }
        
        public String getValue() {
            return mValue;
        }
        
        /**
         * Scans InstructionCategory, not this enum, and returns the first category whose value
         * equals name ignoring case; a null name or no match gives null.
         */
        static public InstructionCategory getValueOf(String name) {
            InstructionCategory result = null;
            if(name != null) {
                for(InstructionCategory value : InstructionCategory.values()) {
                    if(value.getValue().equalsIgnoreCase(name)) {
                        result = value;
                        break;
                    }
                }
            }
            return result;
        }
    }  
    
	/**
	 * Starts in NORMAL with all pools empty and the start-all dispatch still pending.
	 */
	public RajawaliTrackScene(GLTrackRenderer renderer) {
		super(renderer);
		mProjMgr = ProjectionManager.getProjectionManagerInstance();
		mDispatchStartAllFinished = false;

		mStatus = InstructionPoolStatus.NORMAL;
        mInstructStore = new ArrayList<GLAtomInstruction>();
		mGLTargetContainers = new ArrayList<ITargetContainer>();
		mMessages = new ArrayList<Message>();
        mTempSceneInstructionPool = new ArrayList<GLAtomInstruction>();
        mInstructionExecutorScenePool = new ArrayList<BaseInsExecutorScene>();
        mPublicInstructionPool = new ArrayList<GLAtomInstruction>();
	}

	/**
	 * 根据目标位置和投影参数计算场景中心
	 * */
	public void setCenter(float[] projection) {
		// Returns early when there is no renderer or the array does not hold exactly six numbers,
		// leaving the old center in place.
		GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;
		if (renderer == null || projection == null || projection.length != 6) {
			return;
		}

		TargetBean targetBean = renderer.getTargetBean();
		// The center is the negated target position, so a target at (120, 80) gives center x -120
		// and y -80.
		mCenter.x = targetBean.getPosition().x * -1;
		mCenter.y = targetBean.getPosition().y * -1;
		// Each factor divides a target dimension by the span between two projection entries; e.g.
		// width 400 over span 4 gives 100, and height 300 over span 3 also gives 100.
		float widthFactor = targetBean.getTargetWidth() / (projection[1] - projection[0]);
		float heightFactor = targetBean.getTargetHeight() / (projection[3]- projection[2]);
		// Depth is projection[4] times the mean factor; with the numbers above and projection[4] =
		// 10, z = 10 * 100 = 1000.
		mCenter.z = (float) (projection[4] * ((widthFactor + heightFactor) / 2));
	}

	public d getCenter() {
		return mCenter;
	}

	/**
	 * Returns null when no renderer is set; otherwise the target bean must be present.
	 */
	public String getResPath() {
		GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;
		return renderer != null ? renderer.getTargetBean().getPath() : null;
	}

	/**
	 * True only for an image texture with at least one image, which lets initDataParser read the
	 * first entry without a size check.
	 */
	private boolean checkIsImage(ObjectBean item) {
		return item.getTexture() != null
				&& item.getTexture().getType() == TextureType.IMAGE
				&& item.getTexture().getImageList() != null
				&& item.getTexture().getImageList().size() != 0;
	}
	
	/**
	 * Status is reset to NORMAL before the instruction is added because addSceneInstruction drops
	 * anything offered in another status.
	 */
	public void initSceneInstruction() {
	    mStatus = InstructionPoolStatus.NORMAL;
        GLComplexInstruction instru = (GLComplexInstruction) InstructionFactory.getInstruction(
                null, InstructionCategory.START_INSTRUCTION_SET, null);
        instru.setObjID(RajawaliTrackScene.SCENE_ID);
        this.addSceneInstruction(instru);
    }

    /**
     * Must run before onBuild, since it sets the priority range that isLoaded checks and resets
     * the build counter and the start-all flag.
     */
    public void initSceneTask(SceneBean sceneBean) {
		GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;

		getPicker().a(this);
		//场景切换时，通知各对象处理动画队列
		setSceneListener(new IRajawaliSceneListener() {
			@Override
			public void onRajawaliSceneSwiched() {
				List<b_2> children = RajawaliTrackScene.this.getChildrenCopy();
				if (children.size() > 0) {
					for (b_2 child : children) {
						if (child.getmContainer() != null && child.getmContainer() instanceof GLBaseBean) {
							((GLBaseBean) child.getmContainer()).operAnimationQueue(1, 1);
						}
					}
				}
			}
		});

		// Filled in place by GLUtil.calculateProjection; every GLCamera2D below receives these six
		// values.
		float[] projection = new float[6];
		ProjectionManager.CameraSize dm = mProjMgr.getCameraSize();
		float interestingDis = sceneBean.getZNear();
		float farestDis = sceneBean.getZFar();
		// Focal length scales 600 by camera width over 640 in both orientations, e.g. width 1280
		// gives 1200; the orientation only swaps which size serves as center and viewport.
		if (mProjMgr.getLandscape()) {
			float focolyRatio = 600;
			focolyRatio = focolyRatio * dm.cameraWidth / 640;
			GLUtil.calculateProjection(focolyRatio, focolyRatio, dm.cameraWidth / 2, dm.cameraHeight / 2, interestingDis, farestDis, projection, dm.cameraWidth, dm.cameraHeight);
		} else {
			float focolyRatio = 600;
			focolyRatio = focolyRatio * dm.cameraWidth / 640;
			/*注意竖直方向相机中心，是相机宽度的一半*/
			GLUtil.calculateProjection(focolyRatio, focolyRatio, dm.cameraHeight / 2, dm.cameraWidth / 2, interestingDis, farestDis, projection, dm.cameraHeight, dm.cameraWidth);
		}

		//加载轨迹线
		if (Constants.DEBUG_TRACK_EDGE) {
			TargetBean targetBean = renderer.getTargetBean();
			Stack<d> points = new Stack<d>();
			points.add(new d(0, 0, 0));
			points.add(new d(targetBean.getOriginSizeWidth(), 0, 0));
			points.add(new d(targetBean.getOriginSizeWidth(), targetBean
					.getOriginSizeHeight(), 0));
			points.add(new d(0, targetBean.getOriginSizeHeight(), 0));

			GLRectangle routeLine = new GLRectangle(points, 5f, Color.RED,
					renderer);
			addChild(routeLine, false);

			//更新摄像机参数
			d_2 camera = new GLCamera2D();
			camera.setZ(0);

			((GLCamera2D) camera).setParams(projection[0], projection[1],
					projection[2], projection[3], projection[4], projection[5]);

			mCameraTypeMap.put(Constants.DEFAULT_CAMERA_ID,
					CameraType.CAMERA_3D_TARGET_FIX);
			mCameraMap.put(Constants.DEFAULT_CAMERA_ID, camera);
			mCameraIds.add(Constants.DEFAULT_CAMERA_ID);
		}

		// Debug outline covering the lower-left quarter of the target (half width by half height)
		// with its bounding volume shown, so capture results can be checked.
		if (Constants.DEBUG_CAPTURE) {
			TargetBean targetBean = renderer.getTargetBean();
			Stack<d> points = new Stack<d>();
			points.add(new d(0, 0, 0));
			points.add(new d(targetBean.getOriginSizeWidth()/2.0,0,0));
			points.add(new d(targetBean.getOriginSizeWidth()/2.0, targetBean.getOriginSizeHeight()/2.0, 0));
			points.add(new d(0, targetBean.getOriginSizeHeight()/2.0, 0));

			GLRectangle routeLine = new GLRectangle(points,5f, Color.RED,renderer);
			routeLine.setBoundingVolumeType(1);
			routeLine.setShowBoundingVolume(true);
			addChildAsContainer(routeLine, false);

			//更新摄像机参数
			d_2 camera = new GLCamera2D();
			camera.setZ(0);

			((GLCamera2D) camera).setParams(projection[0], projection[1], projection[2], projection[3], projection[4], projection[5]);

			mCameraTypeMap.put(Constants.DEFAULT_CAMERA_ID, CameraType.CAMERA_3D_TARGET_FIX);
			mCameraMap.put(Constants.DEFAULT_CAMERA_ID, camera);
			mCameraIds.add(Constants.DEFAULT_CAMERA_ID);
		}
		
		// Each listed camera is created by type and stored under its id; the first one in the list
		// becomes the active camera.
		List<GLCamera> cameraList = sceneBean.getCameraList();
		if (cameraList != null && cameraList.size() > 0) {
			if (cameraList != null && cameraList.size() > 0) {
				for (int i = 0; i < cameraList.size(); i++) {
					d_2 camera = null;
					// 2D UI cameras are orthographic and centered on the viewport, e.g. a
					// 1080x1920 viewport gives x from -540 to 540 and y from -960 to 960.
					if (CameraType.CAMERA_2D_UI.equals(cameraList.get(i)
							.getCameraType())) {
						camera = new GLOrthographicCamera(0);
						int h = mRenderer.getViewportHeight();
						int w = mRenderer.getViewportWidth();
						mCameraTypeMap.put(cameraList.get(i).getCameraID(),
								cameraList.get(i).getCameraType());
						
						// Equal near and far planes are replaced with -100 and 100, and the
						// replacement is written back into the camera bean.
						if(cameraList.get(i).getzNear() == cameraList.get(i).getzFar()) {
						    cameraList.get(i).setzNear(-100);
						    cameraList.get(i).setzFar(100);
						}
						
						((GLOrthographicCamera) camera).setParam(-w / 2, w / 2,
								-h / 2, h / 2, cameraList.get(i).getzNear(),
								cameraList.get(i).getzFar());
					} else if (CameraType.CAMERA_3D_TARGET_FIX.equals(cameraList
							.get(i).getCameraType())) {
						// Fixed-target, movable-target and 3D UI cameras all get the same
						// GLCamera2D setup; they differ only in the type recorded for their id.
						camera = new GLCamera2D();
						camera.setZ(0);

						((GLCamera2D) camera).setParams(
								projection[0], projection[1], projection[2],
								projection[3], projection[4], projection[5]);

						mCameraTypeMap.put(cameraList.get(i).getCameraID(),
								cameraList.get(i).getCameraType());
					} else if (CameraType.CAMERA_3D_TARGET_MOVEABLE
							.equals(cameraList.get(i).getCameraType())) {
						camera = new GLCamera2D();
						camera.setZ(0);

						((GLCamera2D) camera).setParams(
								projection[0], projection[1], projection[2],
								projection[3], projection[4], projection[5]);

						mCameraTypeMap.put(cameraList.get(i).getCameraID(),
								cameraList.get(i).getCameraType());
					} else if (CameraType.CAMERA_3D_UI.equals(cameraList.get(i)
							.getCameraType())) {
						camera = new GLCamera2D();
						camera.setZ(0);
						((GLCamera2D) camera).setParams(
								projection[0], projection[1], projection[2],
								projection[3], projection[4], projection[5]);

						mCameraTypeMap.put(cameraList.get(i).getCameraID(),
								cameraList.get(i).getCameraType());
					} else if (CameraType.CAMERA_IMU.equals(cameraList.get(i)
							.getCameraType())) {
						// IMU cameras are not recorded in mCameraTypeMap, so transformPostion and
						// saveCameraFrustumParam treat their objects as having no camera type.
						camera = new GLCamera2D();
						camera.setZ(0);
						((GLCamera2D) camera).setParams(
								projection[0], projection[1], projection[2],
								projection[3], projection[4], projection[5]);
					} 

					mCameraMap.put(cameraList.get(i).getCameraID(), camera);
					
					//添加场景时，默认加载第一个摄像机
					if(i == 0) {
						switchCamera(camera);
					}
				}
			}
		}

		// Without a camera list a default fixed-target camera is added and made active; it
		// replaces any camera a debug branch stored under the same id.
		if (cameraList == null || cameraList.size() <= 0) {
			d_2 camera = new GLCamera2D();
			camera.setZ(0);

			((GLCamera2D) camera).setParams(projection[0], projection[1],
					projection[2], projection[3], projection[4], projection[5]);

			addCamera(camera);

			mCameraTypeMap.put(Constants.DEFAULT_CAMERA_ID,
					CameraType.CAMERA_3D_TARGET_FIX);
			mCameraMap.put(Constants.DEFAULT_CAMERA_ID, camera);
			switchCamera(camera);

			mHasDefaultCamera = true;
		}

		// A null map is ignored, so the previous priority map stays in use.
		setObjMaps(sceneBean.getObjMaps());

		mBuildedPriority = 0;

		// Example: a scene maximum of 250 is capped to 200, so onBuild builds priorities 0 through
		// 200.
		mMaxPriority = sceneBean.getMaxPriority();
		if (mMaxPriority > MAX_PRIORITY) {
			mMaxPriority = MAX_PRIORITY;
		}

		// Cleared so a scene initialised again queues its start instruction again.
		mDispatchStartAllFinished = false;
	}

    /**
     * Builds a parser for each object whose type needs one, parses it right away and stores it on
     * the bean for buildObjs; FBX and MD5 objects and untextured primitives get none.
     */
    public void initDataParser(SceneBean sceneBean) {
        GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;
        List<ObjectBean> objBeans = sceneBean.getObjList();
        if (objBeans != null && objBeans.size() > 0) {
            long start = System.currentTimeMillis();
            for (int itemIndex = 0; itemIndex < objBeans.size(); itemIndex++) {
                ObjectBean itemBean = objBeans.get(itemIndex);
                // 根据不同的类型，生成引擎需要的资源文件
                rajawali.i.b_2 mParser = null;
                if (itemBean.getType() == ObjectType.PLANE || itemBean.getType() == ObjectType.SPHERE || itemBean.getType() == ObjectType.CUBE) {
                    if (checkIsImage(itemBean)) {
                        // Primitives read their first image from the object's own path, while
                        // static and dynamic models resolve their resource against the scene path.
                        mParser = new ImageParser(renderer,
                                itemBean.getPath() + File.separator + itemBean.getTexture().getImageList().get(0));
                    }
                } else if (itemBean.getType() == ObjectType.STATIC) {
                    if (itemBean.getStaticRes().getType() == StaticObjType.OBJ) {
                        mParser = new ObjParserRefined(renderer, itemBean.getSceneBean().getPath()
                                + File.separator + itemBean.getStaticRes().getResource());
                    } else if (itemBean.getStaticRes().getType() == StaticObjType.OBJSER) {
                        mParser = new ObjSerParser(renderer, itemBean.getSceneBean().getPath()
                                + File.separator + itemBean.getStaticRes().getResource());
                    }
                } else if (itemBean.getType() == ObjectType.DYNAMIC) {
                    if (itemBean.getDynamicRes().getType() == DynamicObjType.MD2) {
                          mParser = new MD2ParserRefined(renderer, itemBean.getSceneBean().getPath()
                                + File.separator + itemBean.getDynamicRes().getResource(),
                                itemBean.getDynamicRes().getMd2ResParam());
                    }
                }

                // A failed parse is printed and the parser is not stored on the bean.
                if (mParser != null) {
                    try {
                        mParser.parse();
                        itemBean.setParser(mParser);
                    } catch (rajawali.i.b_2.a_2 e) {
                        e.printStackTrace();
                    }
                }
            }
            // Total parse time for all objects is logged and recorded under the scene name.
            long interval = System.currentTimeMillis() - start;
            ARLog.d("parser parse time = " + interval);
            ARLog2File.setModelBuildTime(sceneBean.getName() + ":" + interval);
        }
    }

	/**
	 * Builds every object of one priority; an absent or empty priority does nothing, but onBuild
	 * still counts it as a pass.
	 */
	public void buildObjs(int priority) {
		List<ObjectBean> objs = getObjMaps(priority);
		if (objs != null && !objs.isEmpty()) {
			GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;
			long initModelStartTime = System.currentTimeMillis();
			for (int itemIndex = 0; itemIndex < objs.size(); itemIndex++) {
				ObjectBean itemBean = objs.get(itemIndex);
				// Runs before the container is built from the same bean, so the container is
				// created from the bean after any 3D UI transform.
				transformPostion(itemBean);
				// The camera id is recorded before the type check, so an object of unknown type
				// still registers its camera.
				if (itemBean.getCameraId() == null && mHasDefaultCamera) {
					mCameraIds.add(Constants.DEFAULT_CAMERA_ID);
				} else if (mHasDefaultCamera) {
					throw new RuntimeException("missing camera id for "
							+ itemBean.getId() + " object ");
				} else {
					mCameraIds.add(itemBean.getCameraId());
				}

				long initModelTime = System.currentTimeMillis();
				// Stays null for a type with no case below; such an object is only logged and is
				// never added to the scene.
				ITargetContainer mContainer = null;
				if (itemBean.getType() == ObjectType.PLANE) {
					mContainer = new GLButton(itemBean.getId(), itemBean,
							renderer, this, itemBean.getParser());
				} else if (itemBean.getType() == ObjectType.SPHERE) {
					mContainer = new GLSphere(itemBean.getId(), itemBean,
							renderer, this, itemBean.getParser());
				} else if (itemBean.getType() == ObjectType.CUBE) {
					mContainer = new GLCube(itemBean.getId(), itemBean,
							renderer, this, itemBean.getParser());
				} else if (itemBean.getType() == ObjectType.STATIC) {
					if (itemBean.getStaticRes().getType() == StaticObjType.OBJ) {
						mContainer = new GLObj(itemBean.getId(), itemBean,
								renderer, this, itemBean.getParser());
					} else if (itemBean.getStaticRes().getType() == StaticObjType.OBJSER) {
						mContainer = new GLObjSer(itemBean.getId(), itemBean,
								renderer, this, itemBean.getParser());
					}
				} else if (itemBean.getType() == ObjectType.DYNAMIC) {
					ARLog.i("item.getDynamicRes().getType() = " + itemBean.getDynamicRes().getType());

					if (itemBean.getDynamicRes().getType() == DynamicObjType.FBX) {
						mContainer = new GLFBX(itemBean.getId(), itemBean,
								renderer, this);
					} else if (itemBean.getDynamicRes().getType() == DynamicObjType.MD2) {
						mContainer = new GLMD2(itemBean.getId(), itemBean,
								renderer, this, itemBean.getParser());
					} else if (itemBean.getDynamicRes().getType() == DynamicObjType.MD5) {
                        mContainer = new GLMD5(itemBean.getId(), itemBean, renderer, this);
					}
				}

				if (mContainer != null) {
					//预留摄像机视景体参数
					if(mContainer instanceof GLBaseBean) {
						saveCameraFrustumParam((GLBaseBean)mContainer, itemBean);
					}

					// Adding to mGLTargetContainers makes the object part of every later
					// instruction, pause, resume and destroy loop.
					addChildDirect(mContainer.getTarget(), true);
					mGLTargetContainers.add(mContainer);
				}

				ARLog.i("init item mode  time = "
						+ (System.currentTimeMillis() - initModelTime)
						+ ", type = " + itemBean.getType());
			}

			ARLog.i("init model time  = " + (System.currentTimeMillis() - initModelStartTime));
		}
	}

	/**
	 * 保存视景体参数
	 * */
	private void saveCameraFrustumParam(GLBaseBean baseBean, ObjectBean itemBean) {
		if (baseBean == null || itemBean == null) {
			return;
		}

		String cameraID = itemBean.getCameraId();
		if(Utils.isEmpty(cameraID)) {
			return ;
		}

		d_2 camera =  mCameraMap.get(cameraID);
		CameraType camType = mCameraTypeMap.get(cameraID);
		if (camType == null) {
			return ;
		}
		switch(camType){
			case CAMERA_3D_UI:
				if(camera instanceof GLCamera2D) {
					baseBean.setCameraFrustumParam(((GLCamera2D) camera).getParams());
				}
				break;

			case CAMERA_2D_UI: 
			case CAMERA_3D_TARGET_FIX:
			case CAMERA_3D_TARGET_MOVEABLE:
			case CAMERA_IMU:
				// do nothing
				break;
		}
	}

	/**
	 * SparseArray.get returns null for a priority with no entry.
	 */
	private List<ObjectBean> getObjMaps(int priority) {
		return objMaps != null ? objMaps.get(priority) : null;
	}

	/**
	 * Replaces the reference rather than merging, so only the latest map is used.
	 */
	public void setObjMaps(SparseArray<List<ObjectBean>> ObjMaps) {
		if (ObjMaps != null) {
			this.objMaps = ObjMaps;
		}
	}

	@Override
	public void checkBoundingCaptureResult() {
		super.checkBoundingCaptureResult();

		if (Constants.DEBUG_CAPTURE) {

			List<b_2> children = getChildrenCopy();
			String toast = "捕获了object=";
			for (b_2 child : children) {
				if (child.getmContainer() != null) {
					if (child.getmContainer() instanceof GLBaseBean) {
						GLBaseBean container = (GLBaseBean) child
								.getmContainer();
						if (container.getCaptureRet()) {
							toast += container.getId() + ",";
						}
					}
				}
			}

			final String finalToast = toast;
			GLTrackRenderer renderer = (GLTrackRenderer) mRenderer;
			// The toast is posted through the renderer's handler instead of being shown directly
			// from this call.
			renderer.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mRenderer.getContext(), finalToast, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public void destroyScene() {
		//清空指令池
        for(Iterator<BaseInsExecutorScene> it = mInstructionExecutorScenePool.iterator(); it.hasNext();) {
            BaseInsExecutorScene executor = it.next();
            executor.destroy(this);
            InstructRunningStatus status = executor.getStatus();
            if(InstructRunningStatus.CANCELLED == status ||
                    InstructRunningStatus.DONE == status) {
                it.remove();
            }
        }
        
        //清除objects资源
		for (GLBaseObject3D obj : (List<GLBaseObject3D>) (List) mGLTargetContainers) {
			obj.onDestroyInGL();
		}
		clear3DObjects();

		super.destroyScene();

		performFrameTasks();
	}

	/**
	 * Releases resources of every GLBaseBean container and empties the list, so later loops over
	 * objects do nothing.
	 */
	public void clear3DObjects() {
		if (mGLTargetContainers != null) {
			for (ITargetContainer tcontainer : mGLTargetContainers) {
				if(tcontainer instanceof GLBaseBean) {
					((GLBaseBean)tcontainer).releaseRes();
				}
			}
			mGLTargetContainers.clear();
		}
	}

	@Override
	public void onPauseInGL(boolean isGLPause) {
		super.onPauseInGL(isGLPause);

		ARLog.i("RajawaliTrackScene pause in gl");
		
		mStatus = InstructionPoolStatus.QUIT;
        
        for(Iterator<BaseInsExecutorScene> it = mInstructionExecutorScenePool.iterator(); it.hasNext();) {
            BaseInsExecutorScene executor = it.next();
            executor.pause(this);
            InstructRunningStatus status = executor.getStatus();
            if(InstructRunningStatus.CANCELLED == status ||
                    InstructRunningStatus.DONE == status) {
                it.remove();
            }
        }
        
        for (GLBaseObject3D obj : (List<GLBaseObject3D>) (List) mGLTargetContainers) {
			obj.onPauseInGL(isGLPause);
		}
	}

	@Override
	public void onResumeInGL(boolean isGLPause) {
		super.onResumeInGL(isGLPause);

		//状态为NORMAL时，直接return
		if(InstructionPoolStatus.NORMAL == mStatus) {
			return ;
		}

		ARLog.i("RajawaliTrackScene resume in gl");
		
		mStatus = InstructionPoolStatus.NORMAL;
        for(BaseInsExecutorScene executor : mInstructionExecutorScenePool) {
            executor.resume(this);
        }
        
        for (GLBaseObject3D obj : (List<GLBaseObject3D>) (List) mGLTargetContainers) {
			obj.onResumeInGL(isGLPause);
		}
	}

	@Override
	public void resetGLState() {
		super.resetGLState();
		
		mStatus = InstructionPoolStatus.NORMAL;
		
		if(mGLTargetContainers != null && mGLTargetContainers.size() > 0) {
			for (GLBaseObject3D obj : (List<GLBaseObject3D>) (List) mGLTargetContainers) {
				obj.resetStatus();
			}
		}
	}

	@Override
	public void render(long ellapsedRealtime, double deltaTime, RenderTarget renderTarget, rajawali.g.b_2 rajawaliFrameInfo) {
		operateInstructionPool();
	
		if(((GLTrackRenderer)mRenderer).useDefaultRT()) {
		    super.render(ellapsedRealtime, deltaTime, renderTarget, rajawaliFrameInfo);
		} else {
            if(mProjMgr.getTracked()){
                super.render(ellapsedRealtime, deltaTime, renderTarget, rajawaliFrameInfo);
            }
		}
	}
	
	/**
     * operate instruction for scene before render
     */
    protected void operateInstructionPool() {
        ARLog.d("mStatus = " + mStatus.getValue());
        if(InstructionPoolStatus.QUIT != mStatus) {
            fetchInstructions();
            performInstruction();
            deleteInstruction();
            dispatchInstruction();
        }
    }
    
    /**
     * dispatch public instruction to object who match 
     */
    protected void dispatchInstruction() {
        // performInstruction may switch to QUIT earlier in the same frame, so this check stops
        // delivery right after a quit.
        if(mStatus == InstructionPoolStatus.QUIT) {
            return ;
        }

        final int size = mGLTargetContainers.size();
        for(int i = 0; i < size; ++i) {
            GLBaseObject3D obj =(GLBaseObject3D)mGLTargetContainers.get(i);
            Iterator<GLAtomInstruction> it = mPublicInstructionPool.iterator();
            List<GLAtomInstruction> tempInsList = new ArrayList<GLAtomInstruction>();
            //match the public instruction to object
            while(it.hasNext()) {
                GLAtomInstruction instruct = it.next();
                // Once the first object with a given id takes an instruction, it is gone from the
                // pool, so a second object with the same id never sees it.
                if(instruct.getObjID().equalsIgnoreCase(obj.getId())) {
                    tempInsList.add(instruct);
                    it.remove();
                }
            }
            
            //send instruction to object
            obj.setInstruction(tempInsList);
            obj.operateInstructionPool();
        }
        
    } 
    
    /**
     * fetch instruction from objects and scene
     */
    protected void fetchInstructions() {
        for(GLAtomInstruction be : mTempSceneInstructionPool) {
            buildAndManageExecutor(be);
        }
        // Cleared only after every queued entry has been turned into an executor.
        mTempSceneInstructionPool.clear();
        //从场景中的对象获取instruction
        for(int i = 0; i < mGLTargetContainers.size(); ++i) {
            List<GLAtomInstruction> tempInsList = 
                ((GLBaseObject3D)mGLTargetContainers.get(i)).getSentInstruction();
            //解析操作指令
            for(int j = 0; tempInsList != null && j < tempInsList.size(); ++j) {
                GLAtomInstruction be = tempInsList.get(j);
                String targetID = be.getObjID(); 
                if(!Utils.isEmpty(targetID)){
                    if(targetID.equalsIgnoreCase(SCENE_ID)) {
                        buildAndManageExecutor(tempInsList.get(j));
                    } else {
                        addPublicInstruction(tempInsList.get(j));
                    }
                }
            }
        }
    }
    
    /**
     *  execute instruction 
     */
    protected void performInstruction() {
        if(mInstructionExecutorScenePool.size() == 0) {
            return;
        }
        
        // In WAITQUIT the pool shuts down once the number of executors equals the number of
        // objects: it cancels them all, clears both pools, sets QUIT and sends the collected
        // messages; e.g. three objects need three executors.
        if(mStatus == InstructionPoolStatus.WAITQUIT){
            //如果所有obj的绘制指令都执行完毕，则退出instrucution pool的操作
            if(mInstructionExecutorScenePool.size() == mGLTargetContainers.size()) {
                for(BaseInsExecutorScene executor : mInstructionExecutorScenePool) {
                    executor.cancel(this);
                }
                mPublicInstructionPool.clear();
                //清除scene中instruction
                mTempSceneInstructionPool.clear();
                mStatus = InstructionPoolStatus.QUIT;
                ((RajawaliRendererExt)mRenderer).manageAndSendMessage(mMessages);
                mMessages.clear();
            }
        } else {
            //操作指令池，对指令进行执行
            final int size = mInstructionExecutorScenePool.size();
            for(int i = 0; i < size; ++i) {
                BaseInsExecutorScene executor = mInstructionExecutorScenePool.get(i);
                executor.run(this);
                //从执行器中收集消息
                setMessages(executor.getMessages());
                //从执行器中收集指令
                sendInstructs(executor);
                // Real-time messages are copied into a new list before clearMsgList is called, and
                // only the copy is sent.
                List<Message> msgl = new ArrayList<Message>();
                //将实时消息直接向上一层抛出
                msgl.addAll(executor.getRealTimeMsgs());
                //清除上一个执行器中的实时消息
                executor.clearMsgList();
                //将实时消息直接发往上一层
                ((RajawaliRendererExt)mRenderer).manageAndSendMessage(msgl);
            }
        }
    }

    /**
     * delete instruction if it has been done or cancelled
     */
    protected void deleteInstruction() {
        // Skips the scan when no executors exist.
        if(mInstructionExecutorScenePool.size() == 0) {
            return;
        }

        for(Iterator<BaseInsExecutorScene> it = mInstructionExecutorScenePool.iterator();
                it.hasNext();) {
            BaseInsExecutorScene executor = it.next();
            InstructRunningStatus status = executor.getStatus();
            // A DONE executor gets one more spawn pass so instructions it releases on completion
            // are not lost.
            if(InstructRunningStatus.DONE == status) {
                //检查是否有随指令执行完毕而向外发出的指令
                sendInstructs(executor);
            }
            if(InstructRunningStatus.CANCELLED == status ||
                    InstructRunningStatus.DONE == status) {
                it.remove();
            }
        }
    }
    
    /**
     * A null list is ignored; the store is shared with every executor created afterwards.
     */
    public void addInstructionStore(List<GLAtomInstruction> instructs) {
        if(instructs != null) {
            mInstructStore.addAll(instructs);
        }
    }
    
    /**
     * Only NORMAL accepts, so under WAITQUIT or QUIT anything spawned for the scene is dropped;
     * the finish-quit instruction reaches buildAndManageExecutor through fetchInstructions
     * instead.
     */
    public void addSceneInstruction(GLAtomInstruction instruct) {
        if(mStatus == InstructionPoolStatus.NORMAL && instruct != null) {
            mTempSceneInstructionPool.add(instruct);
        }
    }
    
    /**
     * Accepts in any status, but delivery happens only while the status is not QUIT.
     */
    public void addPublicInstruction(GLAtomInstruction instruct) {
        if(instruct == null) {
            return ;
        }
        mPublicInstructionPool.add(instruct);
    }
    
    /**
     * Setting WAITQUIT starts the shutdown path in performInstruction and buildAndManageExecutor.
     */
    public void setInstructionPoolStatus(InstructionPoolStatus status) {
        mStatus = status;
    }
    
    /**
     * The list must not be null, because ArrayList.addAll throws on null.
     */
    void setMessages(List<Message> messages) {
        mMessages.addAll(messages);
    }
    
    /**
     * send instruction to the instruction pool
     * @param executor
     */
    private void sendInstructs(InstructionExecutor executor) {
        List<GLAtomInstruction> instructs = executor.spawn();
        if(instructs != null && instructs.size() > 0) {
            for(GLAtomInstruction instruct : instructs) {
                String targetID = instruct.getObjID();
                if(!Utils.isEmpty(targetID)) {
                    if(targetID.equalsIgnoreCase(SCENE_ID)) {
                        addSceneInstruction(instruct);
                    } else {
                        addPublicInstruction(instruct);
                    }
                }
            }
        }
    }

    /**
     * manage all instructions and executors
     * @param instruct
     */
    protected void buildAndManageExecutor(GLAtomInstruction instruct) {
        ForwardLogic fl = instruct.getForwardlogic();
        
        //等待退出时，只接受退出指令
        if(mStatus == InstructionPoolStatus.WAITQUIT) {
            // During WAITQUIT only the finish-quit instruction builds an executor; it removes
            // every non-quit executor without cancelling it and is added in the waiting state.
            if(instruct.getCategory() == InstructionCategory.FINISH_QUIT_INSTRUCT) {
                BaseInsExecutorScene executor =
                    SceneInsExecutorFactory.getExecutor(instruct);
                if(executor != null) {
                    executor.init(instruct, mInstructStore);
                    for(Iterator<BaseInsExecutorScene> it = mInstructionExecutorScenePool.iterator();
                            it.hasNext();) {
                        InstructionExecutor temp = it.next();
                        if(temp != null) {
                            GLAtomInstruction tempInstruction = temp.getInstruct();
                            if(tempInstruction != null 
                                    && tempInstruction.getCategory() != InstructionCategory.FINISH_QUIT_INSTRUCT) {
                                it.remove();
                            }                            
                        }
                    }
                    executor.waitting();
                    mInstructionExecutorScenePool.add(executor);
                }
            }
        } else {
            BaseInsExecutorScene executor =
                SceneInsExecutorFactory.getExecutor(instruct);
            if(executor != null) {
                executor.init(instruct, mInstructStore);
                final int poolSize = mInstructionExecutorScenePool.size();
                // With an empty pool the new executor runs at once, whatever its forward logic.
                if(poolSize == 0) {
                    executor.toPerform();
                    mInstructionExecutorScenePool.add(executor);
                } else {
                    //取消所有正在执行的操作，并执行新指令
                    if(instruct.getForwardlogic() == ForwardLogic.CANCLE_ALL_FORWARD) {
                        for(int i = 0; i < poolSize; ++i) {
                            mInstructionExecutorScenePool.get(i).cancel(this);
                        }
                        executor.toPerform();
                        mInstructionExecutorScenePool.add(executor);
                    } else {
                        //从正在执行的指令中逐个剔除新指令与旧指令冲突的旧指令
                        for(int i = 0; i < poolSize; ++i) {
                            BaseInsExecutorScene temp =
                                mInstructionExecutorScenePool.get(i);
                            GLAtomInstruction tempInstruct = temp.getInstruct();
                            if(tempInstruct.getCategory() == instruct.getCategory()) {
                                BackwardLogic bl = tempInstruct.getBacklogic();
                                //操作分类比较
                                switch(fl) {
                                //添加到队列尾部，直接执行剩余的旧指令
                                case WAIT_FORWARD:
                                    switch(bl) {
                                    case CAN_BE_CANCLED:
                                    case CANNOT_BE_CANCLED:
                                        executor.waitting();
                                        break;
                                    case CANCLE_BACKWARD:
                                        executor.cancel(this);
                                        break;
                                    default:
                                        break;
                                    }
                                    break;

                                //取消所有指令，只执行最新添加的指令
                                case CANCLE_FORWARD:
                                    switch(bl) {
                                    case CAN_BE_CANCLED:
                                        temp.cancel(this);
                                        executor.toPerform();
                                        break;
                                    case CANNOT_BE_CANCLED:
                                        executor.waitting();
                                        break;
                                    case CANCLE_BACKWARD:
                                        executor.cancel(this);
                                    default:
                                        break;
                                    }
                                    break;
                                                            
                                // Force: the old executor is cancelled regardless of its backward
                                // logic, and the new one performs.
                                case FORCE_CANCLE_FORWARD:
                                    switch(bl) {
                                    case CAN_BE_CANCLED:
                                    case CANNOT_BE_CANCLED:
                                    case CANCLE_BACKWARD:
                                        temp.cancel(this);
                                        executor.toPerform();
                                        break;
                                    default:
                                        break;
                                    }
                                    break;
                                    
                                // Self-cancel: the new executor is cancelled against any old
                                // executor of its category.
                                case CACLE_SELF:
                                    switch(bl) {
                                    case CAN_BE_CANCLED:
                                    case CANNOT_BE_CANCLED:
                                    case CANCLE_BACKWARD:
                                        executor.cancel(this);
                                        break;
                                    default:
                                        break;
                                    }
                                    break;
                                    
                                case CANCLE_ALL_FORWARD:
                                    switch(bl) {
                                    case CAN_BE_CANCLED:
                                    case CANNOT_BE_CANCLED:
                                    case CANCLE_BACKWARD:
                                        temp.cancel(this);
                                        break;
                                    default:
                                        break;
                                    }
                                    break;
                                    
                                default:
                                    break;
                                }
                            }
                        }
                        // Added even when cancelled; deleteInstruction drops it later this frame
                        // once its status reads CANCELLED.
                        mInstructionExecutorScenePool.add(executor);
                    }
                }
            }
        }
    }

    @Override
    public void onObjectPicked(b_2 object) {
        if (object.getmContainer() != null) {
            if (object.getmContainer() instanceof GLBaseBean) {
                GLBaseBean bean = (GLBaseBean) object.getmContainer();
                if (bean.getBean() != null && bean.getBean().isClickable()) {
                    GLComplexInstruction itemIns = (GLComplexInstruction) InstructionFactory.getInstruction(
                            null, InstructionCategory.CLICK_INSTRUCT_SET, null);
                    itemIns.setObjID(((GLBaseBean) object.getmContainer()).getId());
                    this.addPublicInstruction(itemIns);
                }
            }
        }
    }

    @Override
    public void onNoneObjectPicked() {
    }
    
    /**
     * Returns the live list, so changes by the caller affect the scene's loops.
     */
    public List<ITargetContainer> get3DObjects() {
        return mGLTargetContainers;
    }
    
    /**
     * 分帧构建场景，全部构建完成后发送启动指令
     */
    @Override
    public void onBuild() {
        if (!isLoaded()) {
            buildObjs(mBuildedPriority++);
        }

        if (isLoaded() && !mDispatchStartAllFinished) {
            mDispatchStartAllFinished = true;
            dispatchStartAllInstruction();
        }
    }

    /**
     * 第一帧参与渲染才开始发送启动指令
     */
    private boolean dispatchStartAllInstruction() {
        AFrameTask task = new AFrameTask() {
            @Override
            protected void doTask() {
                initSceneInstruction();
            }
        };
        return internalOfferTask(task);
    }

    /**
     * Loaded once the counter has passed the highest priority, i.e. after mMaxPriority + 1 passes.
     */
    private boolean isLoaded() {
        return mBuildedPriority > mMaxPriority;
    }

	/**
	 * Only objects on a 3D UI camera with a stored GLCamera2D have their position transformed,
	 * using the screen size and that camera's parameters; a missing id, an unknown type or any
	 * other type leaves the bean unchanged.
	 */
	private void transformPostion(ObjectBean objBean) {
		ProjectionManager.ScreenSize dm = mProjMgr.getScreenSize();
		String cameraID = objBean.getCameraId();
		if(Utils.isEmpty(cameraID)) {
			return ;
		}

		if(mCameraTypeMap.get(cameraID) == null) {
			return ;
		}

		CameraType camType = mCameraTypeMap.get(cameraID);
		switch(camType){
		case CAMERA_3D_UI:
			d_2 camera =  mCameraMap.get(cameraID);
			if(camera == null) {
				return ;
			}

			if(camera instanceof GLCamera2D) {
				objBean.positionTransform3DUI(dm, ((GLCamera2D) camera).getParams());
			}
			break;

		case CAMERA_2D_UI: 
		case CAMERA_3D_TARGET_FIX:
		case CAMERA_3D_TARGET_MOVEABLE:
		case CAMERA_IMU:
			// do nothing
			break;
		}
	}
}
