/*
 * Holds the parsed description of one scene object as plain mutable fields: ids, resource paths,
 * transform values, display flags, an animation set, lights and a list of instructions. The nested
 * static classes model the pieces that hang off an object: actions, animations, render attributes,
 * camera, textures, resources, and a family of instruction classes built on GLAtomInstruction,
 * most paired with a param class that implements GLAtomInstructionParam. Nearly every method is a
 * getter or setter that stores or returns a reference without validation. The exceptions are
 * destroy, positionTransform3DUI and setPositionScreen (which share position state), the lazy
 * trigger-id adders, and the string-converting setters of the play-status param. Nothing here is
 * synchronized, so one thread should own a bean while it is built and read.
 */
package com.baidu.augmentreality.bean;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData.ActionType;
import com.baidu.augmentreality.bean.AttrData.AnimationDataType;
import com.baidu.augmentreality.bean.AttrData.AnimationPlayType;
import com.baidu.augmentreality.bean.AttrData.AnimationType;
import com.baidu.augmentreality.bean.AttrData.BackwardLogic;
import com.baidu.augmentreality.bean.AttrData.CameraType;
import com.baidu.augmentreality.bean.AttrData.ChangeNumberPropertyType;
import com.baidu.augmentreality.bean.AttrData.ChangePropertyType;
import com.baidu.augmentreality.bean.AttrData.ClickableType;
import com.baidu.augmentreality.bean.AttrData.DynamicObjType;
import com.baidu.augmentreality.bean.AttrData.DynamicPlayType;
import com.baidu.augmentreality.bean.AttrData.ForwardLogic;
import com.baidu.augmentreality.bean.AttrData.InstructionCategory;
import com.baidu.augmentreality.bean.AttrData.InstructionType;
import com.baidu.augmentreality.bean.AttrData.InterpolatorType;
import com.baidu.augmentreality.bean.AttrData.LightType;
import com.baidu.augmentreality.bean.AttrData.MediaAction;
import com.baidu.augmentreality.bean.AttrData.MediaType;
import com.baidu.augmentreality.bean.AttrData.SidedType;
import com.baidu.augmentreality.bean.AttrData.StaticObjType;
import com.baidu.augmentreality.bean.AttrData.TextureType;
import com.baidu.augmentreality.bean.AttrData.VideoPlayType;
import com.baidu.augmentreality.bean.AttrData.VideoStartMode;
import com.baidu.augmentreality.bean.AttrData.VisibleType;
import com.baidu.augmentreality.util.GLUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rajawali.h.d;
import rajawali.i.b_2;

/**
 * 基本数据类
 */
public class BaseBean {
    /**
     * Only field with a release step: destroy() calls destroy on it and clears the reference, so
     * it is released at most once per assignment through setParser.
     */
    private b_2 mParser;
    //<---------------------object 级别数据--------------------->
    private String mStatistic;
    // 对象ID
    private String mId;
    private String mPath;
    private String mObjType;
    //动态资源
    private GLDynamicRes mDynamicRes;
    //静态资源
    private GLStaticRes mStaticRes;
    /**
     * Starts true, unlike the other boolean flags' Java default of false, so a bean that never
     * calls setmIsNeedDownSample reports true.
     */
    private boolean mIsNeedDownSample = true;

    /**
     * The following string and object fields stay null until their setters run; the getters return
     * them as stored, with no default substituted.
     */
    private String mComment;
    private GLAction mAction;
    private GLAction mActionShake;
    private String mCameraId;
    private GLTexture mTexture;
    private String mDenyKey;
    private String mRefkey;

    // 位置 x y z
    private d mPosition;
    // 旋转角度 x y z
    private d mRotation;
    // 缩放 x y z
    private d mScale;
    // 半径
    private float mRadius;
    // 3D物品本身的尺寸
    private float mSizeX;
    /**
     * Sizes default to 0.0f until set; no code here links them to mScale or mRadius.
     */
    private float mSizeY;
    private float mSizeZ;

    /**
     * Plain int with default 0; no ordering or range is enforced here.
     */
    private int mPriority;
    // 屏幕坐标
    private d mPositionScreen;

    /**
     * Enum-typed counterpart to the String mObjType; the two are set independently and nothing
     * here keeps them consistent.
     */
    private AttrData.ObjectType mType;
    // 动画集合
    private GLAnimationSet mAnimationSet;

    /**
     * Visible and clickable both start true, orientation-fixed starts false, so a freshly built
     * bean is shown and clickable unless a setter says otherwise.
     */
    private boolean mVisible = true;

    private boolean mClickable = true;

    private boolean mOrientationFixed = false;
    //<---------------------obj以下属性--------------------->
    private GLAttribute mAttribute;
    /**
     * Both lists stay null until their setters run, so callers must handle null as well as empty;
     * the lists are held by reference, not copied.
     */
    private List<GLAtomInstruction> mInstructions;
    private List<GLLight> mLights;

    public BaseBean() {

    }

    /**
     * Safe to call more than once: the null check makes later calls no-ops, and getParser returns
     * null afterwards. Does not touch any other field.
     */
    public void destroy() {
        if (mParser != null) {
            mParser.destroy();
            mParser = null;
        }
    }

    public GLAction getAction() {
        return mAction;
    }

    public GLAction getActionShake() {
        return mActionShake;
    }



    public GLAnimationSet getAnimationSet() {
        return mAnimationSet;
    }

    public GLAttribute getAttribute() {
        return mAttribute;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public String getComment() {
        return mComment;
    }

    public String getDenyKey() {
        return mDenyKey;
    }

    public GLDynamicRes getDynamicRes() {
        return mDynamicRes;
    }

    public String getId() {
        return mId;
    }

    public List<GLAtomInstruction> getInstructions() {
        return mInstructions;
    }

    /**
     * Returns the list given to setLights, or null if setLights was never called.
     */
    public List<GLLight> getLigths() {
        return mLights;
    }

    public String getObjType() {
        return mObjType;
    }

    /**
     * Returns null once destroy() has run, even if a parser had been set.
     */
    public b_2 getParser() {
        return mParser;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Returns the live object, not a copy; positionTransform3DUI writes into this same object
     * after it exists, so holders of the reference see later updates.
     */
    public d getPosition() {
        return mPosition;
    }

    public d getPositionScreen() {
        return mPositionScreen;
    }

    public int getPriority() {
        return mPriority;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getRefkey() {
        return mRefkey;
    }

    public d getRotation() {
        return mRotation;
    }

    public d getScale() {
        return mScale;
    }

    public float getSizeX() {
        return mSizeX;
    }

    public float getSizeY() {
        return mSizeY;
    }

    public float getSizeZ() {
        return mSizeZ;
    }

    public GLStaticRes getStaticRes() {
        return mStaticRes;
    }

    public String getStatistic() {
        return mStatistic;
    }

    public GLTexture getTexture() {
        return mTexture;
    }

    public AttrData.ObjectType getType() {
        return mType;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public boolean isOrientationFixed() {
        return mOrientationFixed;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Getter and setter keep the field's m prefix in their names; callers must use these exact
     * names.
     */
    public boolean ismIsNeedDownSample() {
        return mIsNeedDownSample;
    }

    /**
     * Derives the world position from the stored screen position. setPositionScreen must have run
     * first, otherwise mPositionScreen is null and that null is passed to GLUtil. The matrix and
     * screen size come from the caller and are handed through unchanged.
     */
    public void positionTransform3DUI(ProjectionManager.ScreenSize screenSize, float[] matrix) {
        // The result is held only locally; its contents are moved into mPosition below so
        // mPosition keeps its identity where possible.
        d vector = GLUtil.transformScreenToWorld(screenSize, matrix, mPositionScreen);
        // On the first call (or after setPosition(null)) a new object is built from the result; on
        // later calls the existing mPosition object is reused through setAllFrom, so references
        // already handed out stay valid.
        if (this.mPosition == null) {
            this.mPosition = new d(vector);
        } else {
            this.mPosition.setAllFrom(vector);
        }
    }

    public void setAction(GLAction action) {
        mAction = action;
    }

    public void setActionShake(GLAction actionShake) {
        mActionShake = actionShake;
    }

    public void setAnimationSet(GLAnimationSet animationSet) {
        mAnimationSet = animationSet;
    }

    public void setAttribute(GLAttribute attribute) {
        mAttribute = attribute;
    }

    public void setCameraId(String cameraId) {
        mCameraId = cameraId;
    }

    public void setClickable(boolean aClickable) {
        this.mClickable = aClickable;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setDenyKey(String denyKey) {
        mDenyKey = denyKey;
    }

    public void setDynamicRes(GLDynamicRes dynamicRes) {
        mDynamicRes = dynamicRes;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setInstructions(List<GLAtomInstruction> aInstructions) {
        this.mInstructions = aInstructions;
    }

    public void setLights(List<GLLight> ligths) {
        mLights = ligths;
    }

    public void setObjType(String objType) {
        mObjType = objType;
    }

    public void setOrientationFixed(boolean aOrientationFixed) {
        this.mOrientationFixed = aOrientationFixed;
    }

    public void setParser(b_2 parser) {
        mParser = parser;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Stores the caller's object itself. A later positionTransform3DUI will therefore call
     * setAllFrom on that same object, which changes it for the caller too.
     */
    public void setPosition(d position) {
        mPosition = position;
    }

    /**
     * Unlike setPosition, this setter never adopts the caller's reference once a screen position
     * exists. The first call builds a new d from aVector; later calls reuse the held object
     * through setAllFrom, so the caller's aVector is never stored directly.
     */
    public void setPositionScreen(d aVector) {
        // A null field selects the constructor path; once the field is set, this branch is skipped
        // and the same object is reused for the bean's lifetime.
        if (this.mPositionScreen == null) {
            this.mPositionScreen = new d(aVector);
        } else {
            this.mPositionScreen.setAllFrom(aVector);
        }
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setRefkey(String refkey) {
        mRefkey = refkey;
    }

    public void setRotation(d rotation) {
        mRotation = rotation;
    }

    public void setScale(d aScale) {
        this.mScale = aScale;
    }

    public void setSizeX(float sizeX) {
        mSizeX = sizeX;
    }

    public void setSizeY(float sizeY) {
        mSizeY = sizeY;
    }

    public void setSizeZ(float sizeZ) {
        mSizeZ = sizeZ;
    }

    public void setStaticRes(GLStaticRes staticRes) {
        mStaticRes = staticRes;
    }

    public void setStatistic(String aStatistic) {
        this.mStatistic = aStatistic;
    }

    public void setTexture(GLTexture texture) {
        mTexture = texture;
    }

    public void setType(AttrData.ObjectType type) {
        mType = type;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field.
     */
    public void setmIsNeedDownSample(boolean mIsNeedDownSample) {
        this.mIsNeedDownSample = mIsNeedDownSample;
    }

    /**
     * Pairs an ActionType with a URL string; both start null and no check links the type to the
     * presence of a URL.
     */
    public static class GLAction {
        private ActionType mType;
        private String mUrl;

        public GLAction() {
        }

        public ActionType getType() {
            return mType;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setType(ActionType type) {
            mType = type;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    /**
     * Carries the values of one animation step. Start and end poses are GLComplexNumber3D pairs
     * (position, screen position, rotation, scale), while axis, center and rotate are d values.
     * Timing is held in long fields and the interpolator in a separate object. Nothing here checks
     * that from and to values are both present or that durations are positive.
     */
    public static class GLAnimation {
        private d mAxis;
        private d mCenter;
        /**
         * Delay, duration, length, start and update rate are longs that default to 0; their unit
         * is not fixed by this class.
         */
        private long mDelay;
        private int mDirection;
        private float mDistance;
        private long mDuration;
        private GLComplexNumber3D mFromPosition;
        private GLComplexNumber3D mFromPositionScreen3D;
        private GLComplexNumber3D mFromRotate;
        private GLComplexNumber3D mFromScale;
        private GLInterpolator mInterpolator;
        private long mLength;
        private String matrixName;
        /**
         * Repeat count and repeat mode are independent fields; a count of 0 is simply the int
         * default, not a marker set here.
         */
        private int mRepeatCount;
        private AnimationPlayType mRepeatMode;
        private d mRotate;
        /**
         * Only numeric field given a non-zero default: it reads -1 until setSpeed runs, while the
         * other long fields read 0.
         */
        private long mSpeed = -1;
        private long mStart;
        private GLComplexNumber3D mToPosition;
        private GLComplexNumber3D mToPositionScreen3D;
        private GLComplexNumber3D mToRotate;
        private GLComplexNumber3D mToScale;
        private AttrData.AnimationType mType;
        private long mUpdateRate;

        public GLAnimation() {
        }

        public d getAxis() {
            return mAxis;
        }

        public d getCenter() {
            return mCenter;
        }

        public long getDelay() {
            return mDelay;
        }

        public int getDirection() {
            return mDirection;
        }

        public float getDistance() {
            return mDistance;
        }

        public long getDuration() {
            return mDuration;
        }

        public GLComplexNumber3D getFromPosition() {
            return mFromPosition;
        }

        public GLComplexNumber3D getFromPositionScreen3D() {
            return mFromPositionScreen3D;
        }

        public GLComplexNumber3D getFromRotate() {
            return mFromRotate;
        }

        public GLComplexNumber3D getFromScale() {
            return mFromScale;
        }

        public GLInterpolator getInterpolator() {
            return mInterpolator;
        }

        public long getLength() {
            return mLength;
        }

        /**
         * Field lacks the m prefix used by the other fields, but the accessors follow the usual
         * get/set pattern.
         */
        public String getMatrixName() {
            return matrixName;
        }

        public int getRepeatCount() {
            return mRepeatCount;
        }

        public AnimationPlayType getRepeatMode() {
            return mRepeatMode;
        }

        public d getRotate() {
            return mRotate;
        }

        public long getSpeed() {
            return mSpeed;
        }

        public long getStart() {
            return mStart;
        }

        public GLComplexNumber3D getToPosition() {
            return mToPosition;
        }

        public GLComplexNumber3D getToPositionScreen3D() {
            return mToPositionScreen3D;
        }

        public GLComplexNumber3D getToRotate() {
            return mToRotate;
        }

        public GLComplexNumber3D getToScale() {
            return mToScale;
        }

        public AttrData.AnimationType getType() {
            return mType;
        }

        public long getUpdateRate() {
            return mUpdateRate;
        }

        public void setAxis(d axis) {
            mAxis = axis;
        }

        public void setCenter(d center) {
            mCenter = center;
        }

        public void setDelay(long delay) {
            mDelay = delay;
        }

        public void setDirection(int direction) {
            mDirection = direction;
        }

        public void setDistance(float distance) {
            mDistance = distance;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        public void setFromPosition(GLComplexNumber3D fromPosition) {
            mFromPosition = fromPosition;
        }

        public void setFromPositionScreen3D(GLComplexNumber3D fromPostion) {
            mFromPositionScreen3D = fromPostion;
        }

        public void setFromRotate(GLComplexNumber3D fromRotate) {
            mFromRotate = fromRotate;
        }

        public void setFromScale(GLComplexNumber3D fromScale) {
            mFromScale = fromScale;
        }

        public void setInterpolator(GLInterpolator interpolator) {
            mInterpolator = interpolator;
        }

        public void setLength(long length) {
            mLength = length;
        }

        public void setMatrixName(String aMatrixName) {
            this.matrixName = aMatrixName;
        }

        public void setRepeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
        }

        public void setRepeatMode(AnimationPlayType repeatMode) {
            mRepeatMode = repeatMode;
        }

        public void setRotate(d rotate) {
            mRotate = rotate;
        }

        public void setSpeed(long speed) {
            mSpeed = speed;
        }

        public void setStart(long start) {
            mStart = start;
        }

        public void setToPosition(GLComplexNumber3D toPosition) {
            mToPosition = toPosition;
        }

        public void setToPositionScreen3D(GLComplexNumber3D toPostion) {
            mToPositionScreen3D = toPostion;
        }

        public void setToRotate(GLComplexNumber3D toRotate) {
            mToRotate = toRotate;
        }

        public void setToScale(GLComplexNumber3D toScale) {
            mToScale = toScale;
        }

        public void setType(AnimationType type) {
            mType = type;
        }

        public void setUpdateRate(long updateRate) {
            mUpdateRate = updateRate;
        }
    }

    /**
     * Groups five independent animation lists; each starts null, so an absent list and an empty
     * list are different states for readers of this set.
     */
    public static class GLAnimationSet {
        private List<GLAnimation> mAnimListClick;
        private List<GLAnimation> mAnimListEnd;
        private List<GLAnimation> mAnimListRepeat;
        private List<GLAnimation> mAnimListShake;
        private List<GLAnimation> mAnimListStart;

        public GLAnimationSet() {
        }

        public List<GLAnimation> getAnimListClick() {
            return mAnimListClick;
        }

        public List<GLAnimation> getAnimListEnd() {
            return mAnimListEnd;
        }

        public List<GLAnimation> getAnimListRepeat() {
            return mAnimListRepeat;
        }

        public List<GLAnimation> getAnimListShake() {
            return mAnimListShake;
        }

        public List<GLAnimation> getAnimListStart() {
            return mAnimListStart;
        }

        public void setAnimListClick(List<GLAnimation> animListClick) {
            mAnimListClick = animListClick;
        }

        public void setAnimListEnd(List<GLAnimation> animListEnd) {
            mAnimListEnd = animListEnd;
        }

        public void setAnimListRepeat(List<GLAnimation> animListRepeat) {
            mAnimListRepeat = animListRepeat;
        }

        public void setAnimListShake(List<GLAnimation> animListShake) {
            mAnimListShake = animListShake;
        }

        public void setAnimListStart(List<GLAnimation> animListStart) {
            mAnimListStart = animListStart;
        }
    }

    /**
     * Render settings for an object. The constructor sets every field explicitly, so a new
     * instance has sided NONE, no transparency, no local light and the two blend factors below.
     */
    public static class GLAttribute {
        // 绘制的面
        private SidedType mSided;
        private boolean mTransparent;
        private int mBlendSFactor;
        private int mBlendDFactor;
        private boolean mUseLocalLight;

        public GLAttribute() {
            mSided = SidedType.NONE;
            mTransparent = false;
            // The blend factors are plain ints stored and returned unchanged; 770 and 771 are the
            // defaults and no range check applies to later values.
            mBlendSFactor = 770;
            mBlendDFactor = 771;
            mUseLocalLight = false;
        }

        public int getBlendDFactor() {
            return mBlendDFactor;
        }

        public int getBlendSFactor() {
            return mBlendSFactor;
        }

        public SidedType getSided() {
            return mSided;
        }

        public boolean getUseLocalLight() {
            return mUseLocalLight;
        }

        public boolean isTransparent() {
            return mTransparent;
        }

        public void setBlendDFactor(int blendDFactor) {
            mBlendDFactor = blendDFactor;
        }

        public void setBlendSFactor(int blendSFactor) {
            mBlendSFactor = blendSFactor;
        }

        public void setSided(SidedType sided) {
            mSided = sided;
        }

        public void setTransparent(boolean transparent) {
            mTransparent = transparent;
        }

        public void setUseLocalLight(boolean useLocalLight) {
            mUseLocalLight = useLocalLight;
        }
    }

    /**
     * The id and type start null, while the depth bounds have explicit defaults.
     */
    public static class GLCamera {
        private String cameraID;
        private CameraType cameraType;
        /**
         * The defaults give zNear = -100 and zFar = 100, a span of 200 centred on 0; the setters
         * accept any floats, including zNear greater than zFar.
         */
        private float zFar = 100.0f;
        private float zNear = -100.0f;

        public GLCamera() {
        }

        public String getCameraID() {
            return cameraID;
        }

        public CameraType getCameraType() {
            return cameraType;
        }

        public float getzFar() {
            return zFar;
        }

        public float getzNear() {
            return zNear;
        }

        public void setCameraID(String aCameraID) {
            this.cameraID = aCameraID;
        }

        public void setCameraType(CameraType aCameraType) {
            this.cameraType = aCameraType;
        }

        public void setzFar(float zFar) {
            this.zFar = zFar;
        }

        public void setzNear(float zNear) {
            this.zNear = zNear;
        }
    }

    /**
     * Wraps a single ClickableType for a change-property instruction; the field and accessors keep
     * the Clickale spelling, which callers must match.
     */
    public static class GLChangeClickableInstructionParam implements GLAtomInstructionParam {
        private ClickableType mClickaleType;

        public GLChangeClickableInstructionParam() {
        }

        public ClickableType getClickaleType() {
            return mClickaleType;
        }

        public void setClickaleType(ClickableType clickaleType) {
            mClickaleType = clickaleType;
        }
    }

    /**
     * Generic over the number type; GLChangePropertyInstructParam uses it with d. All six values
     * start null and are independent, so nothing checks that the low limit is below the high limit
     * or that a step is given.
     */
    public static class GLChangeNumberInstructParam<T> implements GLAtomInstructionParam {
        private ChangeNumberPropertyType changeType;
        private T mHighLimit;
        private T mLowLimit;
        private T mRandomHigh;
        private T mRandomLow;
        private T mStepNumber;
        private T mToNumber;

        public GLChangeNumberInstructParam() {
        }

        public ChangeNumberPropertyType getChangeType() {
            return changeType;
        }

        /**
         * Getters carry an m prefix (getmHighLimit) while setters do not (setHighLimit), so the
         * pairs differ in name.
         */
        public T getmHighLimit() {
            return mHighLimit;
        }

        public T getmLowLimit() {
            return mLowLimit;
        }

        public T getmRandomHigh() {
            return mRandomHigh;
        }

        public T getmRandomLow() {
            return mRandomLow;
        }

        public T getmStepNumber() {
            return mStepNumber;
        }

        public T getmToNumber() {
            return mToNumber;
        }

        public void setChangeType(ChangeNumberPropertyType aChangeNumberPropertyType) {
            this.changeType = aChangeNumberPropertyType;
        }

        public void setHighLimit(T aHighLimit) {
            this.mHighLimit = aHighLimit;
        }

        public void setLowLimit(T aLowLimit) {
            this.mLowLimit = aLowLimit;
        }

        public void setRandomHigh(T aRandHigh) {
            this.mRandomHigh = aRandHigh;
        }

        public void setRandomLow(T aRandLow) {
            this.mRandomLow = aRandLow;
        }

        public void setStepNumber(T aStepNumber) {
            this.mStepNumber = aStepNumber;
        }

        public void setToNumber(T aToNumber) {
            this.mToNumber = aToNumber;
        }
    }

    /**
     * Holds its own play-status param, separate from any param field on the base class, which has
     * none.
     */
    public static class GLChangePlayStatusInstruction extends GLAtomInstruction {

        private GLChangePlayStatusInstructionParam param;

        public GLChangePlayStatusInstructionParam getParam() {
            return param;
        }

        public void setParam(GLChangePlayStatusInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Both enum fields are filled from strings through the enums' getValueOf methods rather than
     * being set directly, and both read null until set.
     */
    public static class GLChangePlayStatusInstructionParam implements GLAtomInstructionParam {
        private MediaAction action;
        private MediaType type;

        public MediaAction getAction() {
            return action;
        }

        public MediaType getType() {
            return type;
        }

        /**
         * The setter takes a String, while getAction returns the converted MediaAction; the raw
         * string is not kept.
         */
        public void setAction(String value) {
            action = MediaAction.getValueOf(value);
        }

        /**
         * Same pattern as setAction: the tag is converted through MediaType.getValueOf and only
         * the result is stored.
         */
        public void setType(String tag) {
            type = MediaType.getValueOf(tag);
        }
    }


    /**
     * Base for the visible, position, rotate and scale change instructions below, which add no
     * fields and so share this single param slot.
     */
    public static class GLChangePropertyInstruction extends GLAtomInstruction {
        private GLChangePropertyInstructParam param;

        public GLChangePropertyInstruction() {
        }

        public GLChangePropertyInstructParam getParam() {
            return param;
        }

        public void setParam(GLChangePropertyInstructParam param) {
            this.param = param;
        }
    }

    /**
     * Bundles the possible property changes: a change type plus three sub-params. All are set
     * independently and may be null; nothing here ties changeType to which sub-param is filled.
     */
    public static class GLChangePropertyInstructParam implements GLAtomInstructionParam {
        private ChangePropertyType changeType;
        private GLChangeClickableInstructionParam mClickableParam;
        private GLChangeNumberInstructParam<d> numberParam;
        private GLChangeVisibleInstructionParam visibleParam;

        public GLChangePropertyInstructParam() {
        }

        public ChangePropertyType getChangeType() {
            return changeType;
        }

        public GLChangeClickableInstructionParam getClickableParam() {
            return mClickableParam;
        }

        public GLChangeNumberInstructParam<d> getNumberParam() {
            return numberParam;
        }

        public GLChangeVisibleInstructionParam getVisibleParam() {
            return visibleParam;
        }

        public void setChangeType(ChangePropertyType changeType) {
            this.changeType = changeType;
        }

        public void setClickableParam(GLChangeClickableInstructionParam aClickableParam) {
            this.mClickableParam = aClickableParam;
        }

        public void setNumberParam(GLChangeNumberInstructParam<d> numberParam) {
            this.numberParam = numberParam;
        }

        public void setVisibleParam(GLChangeVisibleInstructionParam aVisibleParam) {
            this.visibleParam = aVisibleParam;
        }
    }

    /**
     * Adds no state; it differs from GLChangePropertyInstruction only by class, so code that needs
     * the distinction must test the runtime type.
     */
    public static class GLChangeVisibleInstruction extends GLChangePropertyInstruction {
        public GLChangeVisibleInstruction() {
        }
    }

    /**
     * Holds one VisibleType, null until setVisibleType runs.
     */
    public static class GLChangeVisibleInstructionParam implements GLAtomInstructionParam {
        private VisibleType visibleType;

        public GLChangeVisibleInstructionParam() {
        }

        public VisibleType getVisibleType() {
            return visibleType;
        }

        public void setVisibleType(VisibleType visibleType) {
            this.visibleType = visibleType;
        }
    }

    /**
     * Inherits the single animation param slot from GLAnimationInstruction without overriding it.
     */
    public static class GLAnimPostureIterpolateInstruction extends GLAnimationInstruction {
        public GLAnimPostureIterpolateInstruction() {
        }
    }


    /**
     * Declares no members; it only marks a type as a param.
     */
    public static class GLAnimPostureIterpolateInstructionParam implements GLAtomInstructionParam {
    }

    /**
     * Parent of GLAnimPostureIterpolateInstruction and GLPlayMatrixAnimInstruction; only the
     * former stores its param in this class's field.
     */
    public static class GLAnimationInstruction extends GLAtomInstruction {
        private GLAnimationInstructionParam param;

        public GLAnimationInstruction() {
        }

        public GLAnimationInstructionParam getParam() {
            return param;
        }

        public void setParam(GLAnimationInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Wraps one GLAnimation by reference; edits to that animation after setAnimation are visible
     * through getAnimation.
     */
    public static class GLAnimationInstructionParam implements GLAtomInstructionParam {
        private GLAnimation animation;

        public GLAnimationInstructionParam() {
        }

        public GLAnimation getAnimation() {
            return animation;
        }

        public void setAnimation(GLAnimation animation) {
            this.animation = animation;
        }
    }

    /**
     * Common base for every instruction here. It holds ids, category, type, forward and backward
     * logic, a delay and the list of trigger instruction ids. It also implements
     * GLAtomInstructionParam, so any instruction can stand where a param is expected and can sit
     * in GLComplexInstruction's child list.
     */
    public static class GLAtomInstruction implements GLAtomInstructionParam {
        private BackwardLogic backlogic;
        private InstructionCategory category;
        //  指令延迟执行的时间
        private long mDelay;
        private ForwardLogic forwardlogic;
        private String instructID;
        private String objID;
        //  触发指令 ID 列表
        private List<String> mTriggerInstructIdList;
        private InstructionType type;

        public GLAtomInstruction() {
        }

        /**
         * Creates the list lazily on the first add, so getTriggerInstructIdList returns null until
         * an id is added or a list is set. ArrayList keeps duplicates and nulls, so adding the
         * same id twice stores it twice.
         */
        public void addTriggerInstructId(String aTriggerInstructId) {
            if (this.mTriggerInstructIdList == null) {
                this.mTriggerInstructIdList = new ArrayList<String>();
            }
            // Appends in call order, after any ids that were already present.
            this.mTriggerInstructIdList.add(aTriggerInstructId);
        }

        /**
         * Same lazy creation as addTriggerInstructId, then appends every element in the argument's
         * order. Passing null makes ArrayList.addAll throw NullPointerException.
         */
        public void addTriggerInstructIdList(List<String> aTriggerInstructIdList) {
            if (this.mTriggerInstructIdList == null) {
                this.mTriggerInstructIdList = new ArrayList<String>();
            }
            // If the list came from setTriggerInstructIdList, this appends into the caller's own
            // list object, not a copy.
            this.mTriggerInstructIdList.addAll(aTriggerInstructIdList);
        }

        public BackwardLogic getBacklogic() {
            return backlogic;
        }

        public InstructionCategory getCategory() {
            return category;
        }

        public long getDelay() {
            return mDelay;
        }

        public ForwardLogic getForwardlogic() {
            return forwardlogic;
        }

        public String getInstructID() {
            return instructID;
        }

        public String getObjID() {
            return objID;
        }

        /**
         * Returns the held list itself, so callers that modify it change this instruction's
         * triggers.
         */
        public List<String> getTriggerInstructIdList() {
            return mTriggerInstructIdList;
        }

        public InstructionType getType() {
            return type;
        }

        public void setBacklogic(BackwardLogic backlogic) {
            this.backlogic = backlogic;
        }

        public void setCategory(InstructionCategory category) {
            this.category = category;
        }

        public void setDelay(long aDelay) {
            this.mDelay = aDelay;
        }

        public void setForwardlogic(ForwardLogic forwardlogic) {
            this.forwardlogic = forwardlogic;
        }

        public void setInstructID(String instructID) {
            this.instructID = instructID;
        }

        public void setObjID(String objID) {
            this.objID = objID;
        }

        /**
         * Replaces the whole list by reference, discarding ids added earlier; passing null makes
         * the next add method create a fresh list.
         */
        public void setTriggerInstructIdList(List<String> mTriggerInstructIdList) {
            this.mTriggerInstructIdList = mTriggerInstructIdList;
        }

        public void setType(InstructionType type) {
            this.type = type;
        }
    }

    /**
     * Has no methods; it only groups param classes and GLAtomInstruction under one type.
     */
    public static interface GLAtomInstructionParam {
    }

    /**
     * Holds a reset-scene param, which itself carries no data.
     */
    public static class GLResetSceneInstruction extends GLAtomInstruction {
        private GLResetSceneInstructionParam param;


        public GLResetSceneInstructionParam getParam() {
            return param;
        }

        public void setParam(GLResetSceneInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Has no fields; an instance only signals the kind of param.
     */
    public static class GLResetSceneInstructionParam implements GLAtomInstructionParam {
        public GLResetSceneInstructionParam() {
        }

    }

    /**
     * The target scene is named by the sceneID in its param, which is null until set.
     */
    public static class GLChangeSceneInstruction extends GLAtomInstruction {

        private GLChangeSceneInstructionParam param;

        public GLChangeSceneInstructionParam getParam() {
            return param;
        }

        public void setParam(GLChangeSceneInstructionParam param) {
            this.param = param;
        }
    }

    public static class GLChangeSceneInstructionParam implements GLAtomInstructionParam {
        private String sceneID;

        public String getSceneID() {
            return sceneID;
        }

        public void setSceneID(String sceneID) {
            this.sceneID = sceneID;
        }
    }

    /**
     * Position, rotate and scale instructions add nothing to GLChangePropertyInstruction; the
     * class alone tells them apart, as with GLChangeVisibleInstruction.
     */
    public static class GLChangePositionInstruction extends GLChangePropertyInstruction {
        public GLChangePositionInstruction() {
        }
    }

    public static class GLChangeRotateInstruction extends GLChangePropertyInstruction {
        public GLChangeRotateInstruction() {
        }
    }

    public static class GLChangeScaleInstruction extends GLChangePropertyInstruction {
        public GLChangeScaleInstruction() {
        }
    }

    /**
     * An instruction whose payload is a list of child instructions rather than a single param
     * object.
     */
    public static class GLComplexInstruction extends GLAtomInstruction {

        private List<GLAtomInstruction> params;

        /**
         * Explicitly sets the list to null, the same as the field default, so getParams returns
         * null until setParams runs.
         */
        public GLComplexInstruction() {
            this.params = null;
        }

        /**
         * Returns the list passed to setParams itself, by reference.
         */
        public List<GLAtomInstruction> getParams() {
            return params;
        }

        public void setParams(List<GLAtomInstruction> params) {
            this.params = params;
        }
    }

    /**
     * A three-part value made of a base number, a low and high limit, and a low and high random
     * bound, all d values that start null. How they combine is not decided here; type and
     * randomEqual are stored for the code that reads them.
     */
    public static class GLComplexNumber3D {
        private d highLimitNum;
        private d highRandomNum;
        private d lowLimitNum;
        private d lowRandomNum;
        private d number;
        /**
         * Defaults to false, the same as the Java default, and is changed only through
         * setRandomEqual.
         */
        private boolean randomEqual = false;
        private AnimationDataType type;

        public GLComplexNumber3D() {
        }

        public d getHighLimitNum() {
            return highLimitNum;
        }

        public d getHighRandomNum() {
            return highRandomNum;
        }

        public d getLowLimitNum() {
            return lowLimitNum;
        }

        public d getLowRandomNum() {
            return lowRandomNum;
        }

        public d getNumber() {
            return number;
        }

        public AnimationDataType getType() {
            return type;
        }

        public boolean isRandomEqual() {
            return randomEqual;
        }

        public void setHighLimitNum(d highLimitNum) {
            this.highLimitNum = highLimitNum;
        }

        public void setHighRandomNum(d highRandomNum) {
            this.highRandomNum = highRandomNum;
        }

        public void setLowLimitNum(d lowLimitNum) {
            this.lowLimitNum = lowLimitNum;
        }

        public void setLowRandomNum(d lowRandomNum) {
            this.lowRandomNum = lowRandomNum;
        }

        public void setNumber(d number) {
            this.number = number;
        }

        public void setRandomEqual(boolean randomEqual) {
            this.randomEqual = randomEqual;
        }

        public void setType(AnimationDataType type) {
            this.type = type;
        }
    }

    /**
     * Same shape as GLOpenUrlInstruction: an atom instruction carrying a URL-and-quit-flag param.
     */
    public static class GLDialInstruction extends GLAtomInstruction {
        private GLDialInstructionParam param;

        public GLDialInstruction() {
        }

        public GLDialInstructionParam getParam() {
            return param;
        }

        public void setParam(GLDialInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Holds a URL and a quit flag; the flag defaults to false and is read through isQuit, not a
     * getQuitFlag method.
     */
    public static class GLDialInstructionParam implements GLAtomInstructionParam {
        private boolean quitFlag;
        private String url;

        public GLDialInstructionParam() {
        }

        public String getUrl() {
            return url;
        }

        public boolean isQuit() {
            return quitFlag;
        }

        public void setQuitFlag(boolean quitFlag) {
            this.quitFlag = quitFlag;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Describes a dynamic resource by path and type, with optional MD2 parameters held by
     * reference in a separate object.
     */
    public static class GLDynamicRes {
        /**
         * Marked deprecated along with its accessors; per-instruction play types live in
         * GLPlayMd2AnimInstructionParam.
         */
        @Deprecated
        private DynamicPlayType mPlayType;

        private String mResource;

        private DynamicObjType mType;

        /**
         * Null until setMd2ResParam runs; the defaults set in GLMD2ResParam's constructor apply
         * only once an instance is created and attached.
         */
        private GLMD2ResParam mMd2ResParam;

        public GLMD2ResParam getMd2ResParam() {
            return mMd2ResParam;
        }

        @Deprecated
        public DynamicPlayType getPlayType() {
            return mPlayType;
        }

        public String getResource() {
            return mResource;
        }

        public DynamicObjType getType() {
            return mType;
        }

        public void setMd2ResParam(GLMD2ResParam aGLMD2ReSParam) {
            this.mMd2ResParam = aGLMD2ReSParam;
        }

        @Deprecated
        public void setPlayType(DynamicPlayType playType) {
            mPlayType = playType;
        }

        public void setResource(String resource) {
            mResource = resource;
        }

        public void setType(DynamicObjType type) {
            mType = type;
        }
    }

    /**
     * Holds an interpolator type plus three float tuning values, all defaulting to 0.0f; which
     * values matter for which type is not decided here.
     */
    public static class GLInterpolator {
        private float mCycles;
        private float mFactor;
        private float mTension;
        private InterpolatorType mType;

        public GLInterpolator() {
        }

        public float getCycles() {
            return mCycles;
        }

        public float getFactor() {
            return mFactor;
        }

        public float getTension() {
            return mTension;
        }

        public InterpolatorType getType() {
            return mType;
        }

        public void setCycles(float cycles) {
            mCycles = cycles;
        }

        public void setFactor(float factor) {
            mFactor = factor;
        }

        public void setTension(float tension) {
            mTension = tension;
        }

        public void setType(InterpolatorType type) {
            mType = type;
        }
    }

    /**
     * A light's type, power and direction; power defaults to 0.0f and is not range-checked.
     */
    public static class GLLight {
        private d mDirection;
        private float mPower;
        private LightType mType;

        public GLLight() {
        }

        public d getDirection() {
            return mDirection;
        }

        public float getPower() {
            return mPower;
        }

        public LightType getType() {
            return mType;
        }

        public void setDirection(d direction) {
            this.mDirection = direction;
        }

        public void setPower(float power) {
            this.mPower = power;
        }

        public void setType(LightType type) {
            this.mType = type;
        }
    }


    /**
     * The constructor sets the norm type to SPEEDUP and the frame to 0, so these values hold until
     * the setters change them.
     */
    public static class GLMD2ResParam {
        private int mMd2NormFrame;
        private AttrData.MD2NormType mMd2NormType;

        public GLMD2ResParam() {
            mMd2NormType = AttrData.MD2NormType.SPEEDUP;
            mMd2NormFrame = 0;
        }

        public int getMd2NormFrame() {
            return mMd2NormFrame;
        }

        public AttrData.MD2NormType getMd2NormType() {
            return mMd2NormType;
        }

        public void setMd2NormFrame(int normFrame) {
            this.mMd2NormFrame = normFrame;
        }

        public void setMd2NormType(AttrData.MD2NormType normType) {
            this.mMd2NormType = normType;
        }
    }

    /**
     * Carries a single mute flag in its param, false until setMute(true).
     */
    public static class GLMuteInstruction extends GLAtomInstruction {
        private GLMuteInstructionParam param;

        public GLMuteInstruction() {
        }

        public GLMuteInstructionParam getParam() {
            return param;
        }

        public void setParam(GLMuteInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Holds one boolean; isMute returns false for a newly created param.
     */
    public static class GLMuteInstructionParam implements GLAtomInstructionParam {
        private boolean mMute;

        public GLMuteInstructionParam() {
        }

        public boolean isMute() {
            return mMute;
        }

        public void setMute(boolean mute) {
            mMute = mute;
        }
    }

    /**
     * Same layout as GLDialInstruction, with its own param class.
     */
    public static class GLOpenUrlInstruction extends GLAtomInstruction {
        private GLOpenUrlInstructionParam param;

        public GLOpenUrlInstruction() {
        }

        public GLOpenUrlInstructionParam getParam() {
            return param;
        }

        public void setParam(GLOpenUrlInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * The quit flag defaults to false and the URL to null; isQuit returns the flag.
     */
    public static class GLOpenUrlInstructionParam implements GLAtomInstructionParam {
        private boolean quitFlag;
        private String url;

        public GLOpenUrlInstructionParam() {
        }

        public String getUrl() {
            return url;
        }

        public boolean isQuit() {
            return quitFlag;
        }

        public void setQuitFlag(boolean quitFlag) {
            this.quitFlag = quitFlag;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Plays an MD2 animation named in its param.
     */
    public static class GLPlayMd2AnimInstruction extends GLAtomInstruction {
        private GLPlayMd2AnimInstructionParam param;


        public GLPlayMd2AnimInstruction() {
        }

        public GLPlayMd2AnimInstructionParam getParam() {
            return param;
        }

        public void setParam(GLPlayMd2AnimInstructionParam param) {
            this.param = param;
        }

    }

    /**
     * The play type starts as SINGLE in the constructor, so a param with only a name set still has
     * a play type.
     */
    public static class GLPlayMd2AnimInstructionParam implements GLAtomInstructionParam {
        private String md2AnimationName;
        private AttrData.DynamicPlayType mPlayType;

        public GLPlayMd2AnimInstructionParam() {
            mPlayType = AttrData.DynamicPlayType.SINGLE;
        }

        public String getMd2AnimationName() {
            return md2AnimationName;
        }

        public AttrData.DynamicPlayType getPlayType() {
            return mPlayType;
        }

        public void setMd2AnimationName(String md2AnimationName) {
            this.md2AnimationName = md2AnimationName;
        }

        public void setPlayType(AttrData.DynamicPlayType playType) {
            mPlayType = playType;
        }

    }

    /**
     * Keeps a second param field of its own. The overrides below make both accessors use it, so
     * the private field inherited from GLAnimationInstruction is not read or written through
     * getParam or setParam on this class.
     */
    public static class GLPlayMatrixAnimInstruction extends GLAnimationInstruction {
        private GLAnimationInstructionParam param;

        public GLPlayMatrixAnimInstruction() {
        }

        /**
         * Calls through a GLAnimationInstruction reference also dispatch here, so they see this
         * class's field.
         */
        @Override
        public GLAnimationInstructionParam getParam() {
            return param;
        }

        @Override
        public void setParam(GLAnimationInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Plays audio described by its param: a resource path, a player id and a play type.
     */
    public static class GLPlayMusicInstruction extends GLAtomInstruction {

        private GLPlayMusicInstructionParam param;

        public GLPlayMusicInstruction() {
        }

        public GLPlayMusicInstructionParam getParam() {
            return param;
        }

        public void setParam(GLPlayMusicInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Reuses VideoPlayType for audio playback; the constructor sets it to SINGLE, while the path
     * and player id start null.
     */
    public static class GLPlayMusicInstructionParam implements GLAtomInstructionParam {
        private VideoPlayType mMediaPlayType;
        private String mMediaPlayerId;
        private String resPath;

        public GLPlayMusicInstructionParam() {
            mMediaPlayType = VideoPlayType.SINGLE;
        }

        public VideoPlayType getMediaPlayType() {
            return mMediaPlayType;
        }

        public String getMediaPlayerId() {
            return mMediaPlayerId;
        }

        public String getResPath() {
            return resPath;
        }

        public void setMediaPlayType(VideoPlayType mediaPlayType) {
            mMediaPlayType = mediaPlayType;
        }

        public void setMediaPlayerId(String mediaPlayerId) {
            mMediaPlayerId = mediaPlayerId;
        }

        public void setResPath(String resPath) {
            this.resPath = resPath;
        }

    }

    /**
     * Adds nothing to GLAtomInstruction; only its class marks it.
     */
    public static class GLQuitFinishInstruct   extends GLAtomInstruction {
    }

    /**
     * A complex instruction whose children come from the inherited list, null until setParams
     * runs.
     */
    public static class GLQuitInstructSet extends GLComplexInstruction {
    }

    /**
     * Carries a URL and a JSON payload in its param.
     */
    public static class GLSubmitFormGetInstruction extends GLAtomInstruction {
        private GLSubmitFormGetInstructionParam param;

        public GLSubmitFormGetInstruction() {
        }

        public GLSubmitFormGetInstructionParam getParam() {
            return param;
        }

        public void setParam(GLSubmitFormGetInstructionParam param) {
            this.param = param;
        }
    }

    /**
     * Both values start null and are stored by reference.
     */
    public static class GLSubmitFormGetInstructionParam implements GLAtomInstructionParam {
        private JSONObject mJSONObject;
        private String url;

        public GLSubmitFormGetInstructionParam() {
        }

        public JSONObject getJSONObject() {
            return mJSONObject;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the caller's JSONObject itself, so later edits to it change what getJSONObject
         * returns.
         */
        public void setJSONObject(JSONObject aJSONObject) {
            this.mJSONObject = aJSONObject;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Pairs a resource string with a StaticObjType; both start null.
     */
    public static class GLStaticRes {
        private String mResource;

        private StaticObjType mType;

        public GLStaticRes() {
        }

        public String getResource() {
            return mResource;
        }

        public StaticObjType getType() {
            return mType;
        }

        public void setResource(String resource) {
            mResource = resource;
        }

        public void setType(StaticObjType type) {
            mType = type;
        }
    }

    /**
     * Texture settings. The list fields start null, the play type and start mode start as NONE,
     * and colorHandle starts as a non-null string, so only the lists need null checks before
     * setters run.
     */
    public static class GLTexture {
        private String colorHandle = "";
        private List<Integer> mColorList;
        private List<String> mImageList;
        private TextureType mType;
        private List<GLVideo> mVideoList;
        /**
         * This texture-wide play type is separate from each GLVideo's own mPlayType; nothing here
         * keeps the two in sync.
         */
        private VideoPlayType mVideoPlayType = VideoPlayType.NONE;
        private VideoStartMode mVideoStartMode = VideoStartMode.NONE;

        public GLTexture() {
        }

        public String getColorHandle() {
            return colorHandle;
        }

        public List<Integer> getColorList() {
            return mColorList;
        }

        public List<String> getImageList() {
            return mImageList;
        }

        public TextureType getType() {
            return mType;
        }

        public List<GLVideo> getVideoList() {
            return mVideoList;
        }

        public VideoPlayType getVideoPlayType() {
            return mVideoPlayType;
        }

        public VideoStartMode getVideoStartMode() {
            return mVideoStartMode;
        }

        public void setColorHandle(String aColorHandle) {
            this.colorHandle = aColorHandle;
        }

        public void setColorList(List<Integer> colorList) {
            mColorList = colorList;
        }

        public void setImageList(List<String> imageList) {
            mImageList = imageList;
        }

        public void setType(TextureType type) {
            mType = type;
        }

        public void setVideoList(List<GLVideo> videoList) {
            mVideoList = videoList;
        }

        public void setVideoPlayType(VideoPlayType videoPlayType) {
            mVideoPlayType = videoPlayType;
        }

        public void setVideoStartMode(VideoStartMode videoStartMode) {
            mVideoStartMode = videoStartMode;
        }
    }

    /**
     * One video entry: a resource string and a play type that starts as NONE until setPlayType
     * runs.
     */
    public static class GLVideo {
        private VideoPlayType mPlayType = VideoPlayType.NONE;
        private String mResource;

        public GLVideo() {
        }

        public VideoPlayType getPlayType() {
            return mPlayType;
        }

        public String getResource() {
            return mResource;
        }

        public void setPlayType(VideoPlayType playType) {
            mPlayType = playType;
        }

        public void setResource(String resource) {
            mResource = resource;
        }
    }
}
