/*
 * Collects the attribute and instruction field names used for data, along with a set of nested
 * enums that each wrap one fixed string. Every enum follows the same pattern. A private final
 * string is set by the constructor and returned by getValue. A static getValueOf scans values() in
 * declaration order and returns the first constant whose string equals the input, ignoring case. A
 * null or unmatched input falls back to a default, which is NONE for most enums, SPEEDUP for
 * MD2NormType and CAMERA_3D_TARGET_FIX for CameraType, which has no NONE constant. A few enums add
 * static helpers that turn a constant into a boolean or an android ValueAnimator repeat mode.
 */
package com.baidu.augmentreality.bean;

import android.animation.ValueAnimator;

/**
 * 数据相关的一些通用属性定义
 */
public final class AttrData {
    // 字符串类型定义开始//

    public static final String ATTR_UPDATE_RATE = "updateRate";
    /**
     * These are static final String fields initialised with literals, so Java treats them as
     * constant variables and inlines their text into any class that reads them. After editing a
     * value here, every class that uses it must be recompiled, or that class keeps the old text.
     */
    public static final String ATTR_STATISTIC = "statistic";
    public static final String ATTR_TARGET_NOT_FIND_HINT = "notFindHint";
    public static final String ATTR_TARGET_TOO_NEAR_HINT = "tooNearHint";
    public static final String ATTR_TARGET_TOO_FAR_HINT = "tooFarHint";
    public static final String ATTR_HINT = "hint";
    public static final String ATTR_TARGET_NAME = "targetName";
    public static final String ATTR_TARGET_NEAR_THRESHOLD = "nearThreshold";
    public static final String ATTR_TARGET_FAR_THRESHOLD = "farThreshold";
    public static final String ATTR_TARGET_HEIGHT = "targetHeight";
    public static final String ATTR_TARGET_WIDTH = "targetWidth";
    public static final String ATTR_MARGIN_RIGHT = "marginRight";
    public static final String ATTR_MARGIN_LEFT = "marginLeft";
    public static final String ATTR_MARGIN_BOTTOM = "marginBottom";
    public static final String ATTR_ALIGN_PARENT_RIGHT = "alignParentRight";
    public static final String ATTR_ALIGN_PARENT_LEFT = "alignParentLeft";
    public static final String ATTR_ALIGN_PARENT_TOP = "alignParentTop";
    public static final String ATTR_ALIGN_PARENT_BOTTOM = "alignParentBottom";
    public static final String ATTR_CENTER_HORIZONTAL = "centerHorizontal";
    public static final String ATTR_CENTER_VERTICAL = "centerVertical";
    public static final String ATTR_RADIUS = "radius";
    public static final String ATTR_DISTANCE = "distance";
    public static final String ATTR_LENGTH = "length";
    public static final String ATTR_ID = "id";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_PRIORITY = "priority";
    /**
     * Both the constant name and its value use the spelling screenOritation. Renaming the constant
     * only affects Java references, but editing the string changes the key text itself.
     */
    public static final String ATTR_SCREEN_ORITATION = "screenOritation";
    public static final String ATTR_COMMENT = "comment";
    public static final String ATTR_REPEAT_COUNT = "repeatCount";
    public static final String ATTR_REPEAT_MODE = "repeatMode";
    public static final String ATTR_START = "start";
    public static final String ATTR_START_MODE = "startMode";
    public static final String ATTR_PLAY_TYPE = "playType";
    public static final String ATTR_NORMALIZE_HEIGHT = "normalizeHeight";
    public static final String ATTR_NORMALIZE_WIDTH = "normalizeWidth";
    public static final String ATTR_NORMALIZE_WIDTH_HEIGHT = "normalizeWidthHeight";
    public static final String ATTR_DIRECTION = "direction";
    public static final String ATTR_FACTOR = "factor";
    public static final String ATTR_POWER = "power";
    public static final String ATTR_CYCLES = "cycles";
    public static final String ATTR_POSITION_SCREEN = "positionScreen";
    public static final String ATTR_POSITION = "position";
    public static final String ATTR_WIDTH_AND_HEIGHT = "widthAndHeight";
    public static final String ATTR_DEFAULT_TRANSFORM = "defaultTransform";
    public static final String ATTR_CENTERMATRIX = "centerMatrix";
    /**
     * The value "action" is also held by INS_PARAM_MEDIA_ACTION and INS_ACTION, so a plain string
     * comparison cannot tell these three keys apart.
     */
    public static final String ATTR_ACTION = "action";
    public static final String ATTR_ACTION_SHAKE = "actionShake";
    public static final String ATTR_DEFAULT_ACTION = "defaultAction";
    public static final String ATTR_ROTATION = "rotation";
    public static final String ATTR_SCALE = "scale";
    public static final String ATTR_CHANGE_CLICKABLE_TYPE = "clickableType";
    public static final String ATTR_CHANGE_VISIBLE_TYPE = "visibleType";
    public static final String ATTR_ABSOLUTE_NUM = "absoluteNum";
    public static final String ATTR_LIMIT_NUM = "limitNum";
    public static final String ATTR_RANDOM_NUM = "randomNum";
    public static final String ATTR_RANDOM_EQUAL = "randomEqual";
    public static final String ATTR_CHANGE_NUM_TYPE = "changeType";
    public static final String ATTR_ANIM_SET = "animSet";
    public static final String ATTR_ANIM_LIST_SHAKE = "animListShake";
    public static final String ATTR_ANIM_LIST_START = "animListStart";
    public static final String ATTR_ANIM_LIST_CLICK = "animListClick";
    public static final String ATTR_ANIM_LIST_END = "animListEnd";
    public static final String ATTR_ANIM_LIST_REPEAT = "animListRepeat";
    public static final String ATTR_ANIM_DATA_TYPE = "animDataType";
    public static final String ATTR_PERCENT = "percent";
    public static final String ATTR_TO_SCALE = "toScale";
    public static final String ATTR_FROM_SCALE = "fromScale";
    public static final String ATTR_TO_ROTATE = "toRotate";
    public static final String ATTR_FROM_ROTATE = "fromRotate";
    /**
     * Its value "target" is the same text as INS_TARGET further down.
     */
    public static final String ATTR_TRAGET = "target";
    public static final String ATTR_TO_POSITION_SCREEN_3D = "toPositionScreen3D";
    public static final String ATTR_FROM_POSITION_SCREEN_3D = "fromPositionScreen3D";
    public static final String ATTR_TO_POSITION = "toPosition";
    public static final String ATTR_FROM_POSITION = "fromPosition";
    public static final String ATTR_DYNAMIC_RES = "dynamicRes";
    /**
     * The value "resource" is shared with ATTR_BGM_RESOURCE, so both names produce the same key.
     */
    public static final String ATTR_RESOURCE = "resource";
    public static final String ATTR_STATIC_RES = "staticRes";
    public static final String ATTR_USE_LOCAL_LIGHT = "localLight";
    public static final String ATTR_COLOR_HANDLE = "colorHandle";
    public static final String ATTR_OBJ_LIST = "objList";
    public static final String ATTR_IMAGE_LIST = "imageList";
    public static final String ATTR_VIDEO_LIST = "videoList";
    public static final String ATTR_COLOR_LIST = "colorList";
    /**
     * The limitLow/limitHigh keys here and the randomLow/randomHigh keys below form two low-high
     * pairs. Nothing in this class checks that the low value stays at or below the high one.
     */
    public static final String ATTR_LMT_VAL_LOW_NUM3D = "limitLow";
    public static final String ATTR_LMT_VAL_HIGH_NUM3D = "limitHigh";
    public static final String ATTR_RND_VAL_LOW_NUM3D = "randomLow";
    public static final String ATTR_RND_VAL_HIGH_NUM3D = "randomHigh";
    public static final String ATTR_TO_VAL_NUM3D = "toValue";
    public static final String ATTR_STEP_VAL_NUM3D = "stepValue";
    public static final String ATTR_MATRIX_NAME = "matrixName";
    public static final String ATTR_SHOW_IMMEDIATELY = "showImmediately";
    public static final String ATTR_ROTATE = "rotate";
    public static final String ATTR_AXIS = "axis";
    public static final String ATTR_FEATURE_IMAGE = "featureImage";
    public static final String ATTR_ORIGIN_IMAGE = "originImage";
    public static final String ATTR_SCENE_LIST = "sceneList";
    public static final String ATTR_SIDED = "sided";
    public static final String ATTR_SIZE_X = "sizeX";
    public static final String ATTR_SIZE_Y = "sizeY";
    public static final String ATTR_SIZE_Z = "sizeZ";
    public static final String ATTR_SIZE_WIDTH = "sizeWidth";
    public static final String ATTR_SIZE_HEIGHT = "sizeHeight";
    /**
     * The value "url" is the same text as INS_PARAM_URL in the instruction block.
     */
    public static final String ATTR_URL = "url";
    public static final String ATTR_TEXTURE = "texture";
    public static final String ATTR_PLANE_POSITION = "planePosition";
    public static final String ATTR_DEPTH_RANGE = "depthRange";
    // md2 animation ,example:md2NormFrame="0-10"
    public static final String ATTR_MD2_NORM = "md2Norm";
    public static final String ATTR_MD2_NORM_FRAME = "md2NormFrame";
    public static final String ATTR_MARGIN_TOP = "marginTop";
    public static final String ATTR_MARGIN_BY_PERCENT = "isMarginByPercent";
    public static final String ATTR_CAMERA_LIST = "cameraList";
    public static final String ATTR_CAMERA_ID = "cameraId";
    public static final String ATTR_NEED_DOWN_SAMPLE = "isNeedDownSample";
    public static final String ATTR_CAMERA_TYPE = "cameraType";
    public static final String ATTR_Z_NEAR = "zNear";
    public static final String ATTR_Z_FAR = "zFar";
    /**
     * The 2D near and far keys are separate strings from zNear and zFar, so each pair can be set
     * independently.
     */
    public static final String ATTR_Z_NEAR_2D = "zNear2D";
    public static final String ATTR_Z_FAR_2D = "zFar2D";
    public static final String ATTR_CLICKABLE = "clickable";
    public static final String ATTR_CENTER = "center";
    /**
     * The value "delay" is the same text as INS_DELAY.
     */
    public static final String ATTR_DELAY = "delay";
    public static final String ATTR_DURATION = "duration";
    public static final String ATTR_INTERPOLATOR = "interpolator";
    // 0-1.0
    public static final String ATTR_TENSION = "tension";
    // 0-1f
    public static final String ATTR_TRANSPARENT = "transparent";
    // 设置object所使用的光
    public static final String ATTR_LIGHT = "lights";
    public static final String ATTR_ENABLE = "enable";
    public static final String ATTR_ATTRIBUTE = "attribute";
    public static final String ATTR_MODEL = "model";
    public static final String ATTR_VISIBLE = "visible";
    public static final String ATTR_BLEND_S_FACTOR = "blendSFactor";
    public static final String ATTR_BLEND_D_FACTOR = "blendDFactor";
    /**
     * 方向固定，代表如果请求的方向与显示的方向不一致的时候，图像以图像显示出来的为准，
     * 而不是以与摄像头请求打开的图片方向一致
     */
    public static final String ATTR_ORIENTATION_FIXED = "orientFixed";
    public static final String ATTR_BGM = "backgroundMusic";
    /**
     * This constant holds the same "resource" text as ATTR_RESOURCE, so the name alone decides
     * which meaning a reader intends.
     */
    public static final String ATTR_BGM_RESOURCE = "resource";
    public static final String ATTR_SPEED = "speed";
    /**
     * The value "type" is also held by INS_PARAM_MEDIA_TYPE.
     */
    public static final String ATTR_TYPE = "type";
    // 字符串类型的定义结束//

    // 指令相关属性定义开始//
    public static final String INSTRUCTIONS = "instructions";
    public static final String INS_CATEGORY = "instructCategory";
    public static final String INS_TYPE = "instructType";
    public static final String INS_INSTRUCT_ID = "instructId";
    public static final String INS_FOR_LOGIC = "forwardLogic";
    public static final String INS_BACK_LOGIC = "backwardLogic";
    public static final String INS_PARAM = "param";
    public static final String INS_PARAM_QUIT_FLAG = "quitFlag";
    public static final String INS_PARAM_MEDIA_TYPE = "type";
    public static final String INS_PARAM_MEDIA_ACTION = "action";
    public static final String INS_PARAM_MUTE = "mute";
    public static final String INS_PARAM_RESPATH = "resPath";
    public static final String INS_PARAM_SCENE_ID = "sceneId";
    public static final String INS_PARAM_STATIC_ITEMS = "staticItems";
    public static final String INS_PARAM_MD2_ANIM_NAME = "md2AnimName";
    /**
     * The value "start" equals ATTR_START. These short lowercase names are different text from the
     * InstructionCategory values such as "StartInstructSet", so one cannot be parsed as the other.
     */
    public static final String INS_NAME_START = "start";
    public static final String INS_NAME_QUIT = "quit";
    /**
     * The value keeps the spelling "idel", matching IDEL_INSTRUCT_SET's "IdelInstructSet" below.
     */
    public static final String INS_NAME_IDEL = "idel";
    public static final String INS_NAME_SHAKE = "shake";
    public static final String INS_NAME_CLICK = "click";
    public static final String INS_PARAM_URL = "url";
    public static final String INS_ACTION = "action";
    public static final String INS_TARGET = "target";
    public static final String INS_TRIGGER_INSTRUCTS = "triggerInstructs";
    public static final String INS_DELAY = "delay";

    // 指令相关属性定义结束//

    public static enum SidedType {
        /**
         * Each constant's text is lowercase, and all three texts differ from each other, so the
         * order of the lookup scan never changes which constant is found.
         */
        NONE("none"), DOUBLE("double"), BACK("back");

        /**
         * This field holds the text that getValueOf matches against and getValue returns. It is
         * final and set once per constant when the enum class initialises, so it never changes
         * afterwards.
         */
        private final String mValue;

        SidedType(String value) {
            mValue = value;
        }

        /**
         * Worked cases: "DOUBLE" and "Double" both return DOUBLE, while "front", "" and null all
         * return NONE. Each call to values() copies the constant array, so the cost grows with the
         * number of constants.
         */
        public static SidedType getValueOf(String str) {
            if (str != null) {
                for (SidedType type : SidedType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                // A non-null string with no match gets the same NONE as null does. A caller
                // therefore cannot tell a misspelled value from an absent one, or either of those
                // from an explicit "none".
                return SidedType.NONE;
            } else {
                return SidedType.NONE;
            }
        }

        /**
         * Returns the declared text in its original case, not the string that was passed to
         * getValueOf. For example, getValueOf("DOUBLE").getValue() returns "double".
         */
        public String getValue() {
            return mValue;
        }

    }

    /**
     * The constant names do not match their texts: SWITCH_CLICKABLE is spelled "switch" and
     * RANDOM_CLICKABLE is spelled "random". Data must use those short texts.
     */
    public static enum ClickableType {
        NONE("none"), CLICKABLE("clickable"), UNCLICKABLE("unclickable"), SWITCH_CLICKABLE("switch"), RANDOM_CLICKABLE(
                "random");

        private final String mValue;

        ClickableType(String value) {
            mValue = value;
        }

        /**
         * "Switch" returns SWITCH_CLICKABLE, but "switch_clickable" returns NONE, because the
         * comparison is against the declared text and never against the constant name.
         */
        public static ClickableType getValueOf(String str) {
            if (str != null) {
                for (ClickableType type : ClickableType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ClickableType.NONE;
            } else {
                return ClickableType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts "switch" and "random" also appear in ClickableType. The same string therefore
     * yields different constants depending on which enum's getValueOf reads it.
     */
    public static enum VisibleType {
        NONE("none"), VISIBLE("visible"), INVISIBLE("invisible"), SWITCH_VISIBLE("switch"), RANDOM_VISIBLE("random");

        private final String mValue;

        VisibleType(String value) {
            mValue = value;
        }

        /**
         * "random" returns RANDOM_VISIBLE and "INVISIBLE" returns INVISIBLE. Any text other than
         * the five declared ones returns NONE.
         */
        public static VisibleType getValueOf(String str) {
            if (str != null) {
                for (VisibleType type : VisibleType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return VisibleType.NONE;
            } else {
                return VisibleType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The random variants use the abbreviation "rnd" in their text. RANDOM_LIMIT_INCREASE matches
     * only "rnd_limit_increase".
     */
    public static enum ChangeNumberPropertyType {
        NONE("none"), ABSOLUTE("absolute"), INCREASE("increase"), LIMIT_INCREASE("limit_increase"), RANDOM_INCREASE(
                "rnd_increase"), RANDOM_LIMIT_INCREASE("rnd_limit_increase");

        private final String mValue;

        ChangeNumberPropertyType(String value) {
            mValue = value;
        }

        /**
         * "rnd_increase" returns RANDOM_INCREASE, while "random_increase" returns NONE, because
         * the lookup compares whole strings.
         */
        public static ChangeNumberPropertyType getValueOf(String str) {
            if (str != null) {
                for (ChangeNumberPropertyType type : ChangeNumberPropertyType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ChangeNumberPropertyType.NONE;
            } else {
                return ChangeNumberPropertyType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts combine a base mode (absolute, random or increase) with optional _random and
     * _limit suffixes, and the word order is fixed by each constant's declared text.
     */
    public static enum AnimationDataType {
        NONE("none"), ABSOLUTE("absolute"), ABSOLUTE_LIMIT("absolute_limit"), RANDOM("random"), RANDOM_LIMIT(
                "random_limit"), INCREASE("increase"), INCREASE_LIMIT("increase_limit"), INCREASE_RANDOM(
                "increase_random"), INCREASE_RANDOM_LIMIT("increase_random_limit");

        private final String mValue;

        AnimationDataType(String value) {
            mValue = value;
        }

        /**
         * "increase_random_limit" returns INCREASE_RANDOM_LIMIT, but "increase_limit_random"
         * returns NONE, because equalsIgnoreCase needs the whole string in the declared order.
         */
        public static AnimationDataType getValueOf(String str) {
            if (str != null) {
                for (AnimationDataType type : AnimationDataType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return AnimationDataType.NONE;
            } else {
                return AnimationDataType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * Every non-NONE text starts with "change_". CHANGE_POSITION_SCREEN's text begins with
     * CHANGE_POSITION's text.
     */
    public static enum ChangePropertyType {
        NONE("none"), CHANGE_VISIBLE("change_visible"), CHANGE_POSITION("change_position"), CHANGE_SCALE(
                "change_scale"), CHANGE_ROTATION("change_rotation"), CHANGE_CLICKABLE("change_clickable"), CHANGE_POSITION_SCREEN(
                "change_position_screen");

        private final String mValue;

        ChangePropertyType(String value) {
            mValue = value;
        }

        /**
         * Because matching uses whole-string equality, "change_position" returns CHANGE_POSITION
         * and "change_position_screen" returns CHANGE_POSITION_SCREEN, even though one text is a
         * prefix of the other.
         */
        public static ChangePropertyType getValueOf(String str) {
            if (str != null) {
                for (ChangePropertyType type : ChangePropertyType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ChangePropertyType.NONE;
            } else {
                return ChangePropertyType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    // 播放多媒体类型
    public static enum MediaType {
        /**
         * Only VIDEO is distinct from the NONE fallback, so every other text collapses to NONE.
         */
        NONE("none"), VIDEO("video");

        private final String mValue;

        MediaType(String value) {
            mValue = value;
        }

        /**
         * "Video" returns VIDEO, while "audio", null and "none" all return NONE.
         */
        public static MediaType getValueOf(String str) {
            if (str != null) {
                for (MediaType type : MediaType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return MediaType.NONE;
            } else {
                return MediaType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    // 播放多媒体动作
    public static enum MediaAction {
        /**
         * The texts start, pause, restart and reverse are all distinct. "restart" and "reverse"
         * also appear as texts in AnimationPlayType.
         */
        NONE("none"), START("start"), PAUSE("pause"), RESTART("restart"), REVERSE("reverse");

        private final String mValue;

        MediaAction(String value) {
            mValue = value;
        }

        /**
         * "PAUSE" returns PAUSE. Unknown or null input returns NONE, which is also what the
         * explicit text "none" gives.
         */
        public static MediaAction getValueOf(String str) {
            if (str != null) {
                for (MediaAction type : MediaAction.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return MediaAction.NONE;
            } else {
                return MediaAction.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The three texts are none, auto and trigger. Only AUTO is treated as automatic by
     * isVideoPlayAuto.
     */
    public static enum VideoStartMode {
        NONE("none"), AUTO("auto"), TRIGGER("trigger");

        private final String mValue;

        VideoStartMode(String value) {
            mValue = value;
        }

        /**
         * Returns true only for AUTO. NONE, TRIGGER and null all return false, and the null check
         * comes before the switch so a null argument cannot throw. For example,
         * isVideoPlayAuto(getValueOf("Auto")) is true, but
         * isVideoPlayAuto(getValueOf("automatic")) is false because that lookup gives NONE.
         */
        public static boolean isVideoPlayAuto(VideoStartMode mode) {
            boolean isAuto = false;
            if (mode != null) {
                switch (mode) {
                case AUTO:
                    isAuto = true;
                    break;
                default:
                    break;
                }
            }
            return isAuto;
        }

        /**
         * "trigger" returns TRIGGER, and anything unmatched returns NONE.
         */
        public static VideoStartMode getValueOf(String str) {
            if (str != null) {
                for (VideoStartMode type : VideoStartMode.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return VideoStartMode.NONE;
            } else {
                return VideoStartMode.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts are none, single and repeat. These are the same three strings DynamicPlayType
     * uses.
     */
    public static enum VideoPlayType {
        NONE("none"), SINGLE("single"), REPEAT("repeat");

        private final String mValue;

        VideoPlayType(String value) {
            mValue = value;
        }

        /**
         * Returns true only for REPEAT, and false for SINGLE and NONE. The argument must be
         * non-null, because switching on a null enum reference throws NullPointerException. A
         * value taken directly from getValueOf is never null, so it meets this rule.
         */
        public static boolean getVideoPlayRepeat(VideoPlayType repeat) {
            boolean isRepeat = false;
            switch (repeat) {
            case REPEAT:
                isRepeat = true;
                break;
            default:
                break;
            }
            return isRepeat;
        }

        /**
         * "REPEAT" returns REPEAT, and unmatched or null input returns NONE, which
         * getVideoPlayRepeat maps to false.
         */
        public static VideoPlayType getValueOf(String str) {
            if (str != null) {
                for (VideoPlayType type : VideoPlayType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return VideoPlayType.NONE;
            } else {
                return VideoPlayType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * This enum has the same texts as VideoPlayType, but it is a separate type, so a VideoPlayType
     * cannot be passed where a DynamicPlayType is expected.
     */
    public static enum DynamicPlayType {
        NONE("none"), SINGLE("single"), REPEAT("repeat");

        private final String mValue;

        DynamicPlayType(String value) {
            mValue = value;
        }

        /**
         * Returns true only for REPEAT. The argument must not be null, because the switch throws
         * NullPointerException on a null enum reference.
         */
        public static boolean getDynamicPlayRepeat(DynamicPlayType repeat) {
            boolean isRepeat = false;
            switch (repeat) {
            case REPEAT:
                isRepeat = true;
                break;
            default:
                break;
            }
            return isRepeat;
        }

        /**
         * "single" returns SINGLE, and null or unknown text returns NONE.
         */
        public static DynamicPlayType getValueOf(String str) {
            if (str != null) {
                for (DynamicPlayType type : DynamicPlayType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return DynamicPlayType.NONE;
            } else {
                return DynamicPlayType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * This enum has no NONE constant. Every lookup therefore resolves to a real mode, and a
     * missing value is treated as SPEEDUP.
     */
    public static enum MD2NormType {
        ORIGINAL("original"), SPEEDUP("speedup"), SINGLE("single"),
        /** speedup only for single fire shortest result */
        SINGLEFILE("singlefile");

        private final String mValue;

        MD2NormType(String value) {
            mValue = value;
        }

        /**
         * null, "" and "fast" all return SPEEDUP, so ORIGINAL is used only when the text
         * "original" is given, in any case.
         */
        public static MD2NormType getValueOf(String str) {
            if (str != null) {
                for (MD2NormType type : MD2NormType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                // An unmatched non-null string falls back to SPEEDUP rather than ORIGINAL. A
                // misspelled mode therefore still selects speedup.
                return MD2NormType.SPEEDUP;
            } else {
                return MD2NormType.SPEEDUP;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts fbx, md2 and md5 name dynamic model formats. Static formats such as "obj" belong
     * to StaticObjType and return NONE here.
     */
    public static enum DynamicObjType {
        NONE("none"), FBX("fbx"), MD2("md2"),
        MD5("md5");

        private final String mValue;

        DynamicObjType(String value) {
            mValue = value;
        }

        /**
         * "FBX" returns FBX and "md5" returns MD5, while "obj" returns NONE from this enum.
         */
        public static DynamicObjType getValueOf(String str) {
            if (str != null) {
                for (DynamicObjType type : DynamicObjType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return DynamicObjType.NONE;
            } else {
                return DynamicObjType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * OBJSER's text starts with OBJ's text "obj", but the lookup compares whole strings so the two
     * stay separate.
     */
    public static enum StaticObjType {
        NONE("none"), OBJ("obj"), STL("stl"), OBJSER("objser");

        private final String mValue;

        StaticObjType(String value) {
            mValue = value;
        }

        /**
         * "obj" returns OBJ, "OBJSER" returns OBJSER and "stl" returns STL. Any other text returns
         * NONE.
         */
        public static StaticObjType getValueOf(String str) {
            if (str != null) {
                for (StaticObjType type : StaticObjType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return StaticObjType.NONE;
            } else {
                return StaticObjType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts are in PascalCase, such as "AccelerateDecelerate". Because the match ignores case,
     * data may use any casing of the same letters.
     */
    public static enum InterpolatorType {
        NONE("none"),
        /** 默认的线性插值器 */
        LINEAR("Linear"),
        /** 一开始慢，然后加速 */
        ACCELERATE_DECELERATE("AccelerateDecelerate"),
        /** 一直加速 */
        ACCELERATE("Accelerate"),
        /** 一开始往回拉，然后正向前进 */
        ANTICIPATE("Anticipate"),
        /** 超过到2，然后再返回到1；2可以用户配置 */
        ANTICIPATE_OVERSHOOT("AnticipateOvershoot"),
        /** 从大弹到小 */
        BOUNCE("Bounce"),
        /** 重复播放一个正弦函数 */
        CYCLE("Cycle"),
        /** 一直减速 */
        DECELERATE("Decelerate"),
        /** 超过一点，然后再返回 */
        OVERSHOOT("Overshoot");

        private final String mValue;

        InterpolatorType(String value) {
            mValue = value;
        }

        /**
         * "linear" and "LINEAR" both return LINEAR. "accelerate_decelerate" returns NONE, because
         * the underscore is not part of the declared text.
         */
        public static InterpolatorType getValueOf(String str) {
            if (str != null) {
                for (InterpolatorType type : InterpolatorType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return InterpolatorType.NONE;
            } else {
                return InterpolatorType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts are none, restart and reverse. getAnimationRepeatMode turns these into
     * ValueAnimator repeat-mode ints.
     */
    public static enum AnimationPlayType {
        NONE("none"), RESTART("restart"), REVERSE("reverse");

        private final String mValue;

        AnimationPlayType(String value) {
            mValue = value;
        }

        /**
         * Starts from ValueAnimator.RESTART and changes it only for REVERSE, so null and NONE both
         * produce RESTART. For example, getAnimationRepeatMode(getValueOf("reverse")) returns
         * ValueAnimator.REVERSE, and getAnimationRepeatMode(getValueOf("loop")) returns
         * ValueAnimator.RESTART. The int result is suitable for ValueAnimator.setRepeatMode.
         */
        public static int getAnimationRepeatMode(AnimationPlayType player) {
            int mode = ValueAnimator.RESTART;
            if (player != null) {
                switch (player) {
                case REVERSE:
                    mode = ValueAnimator.REVERSE;
                    break;
                case RESTART:
                    // This assigns the same value the variable was initialised with. RESTART and
                    // the default branch therefore produce the same result.
                    mode = ValueAnimator.RESTART;
                    break;
                default:
                    break;
                }
            }
            return mode;
        }

        /**
         * "Reverse" returns REVERSE, and null or unknown text returns NONE, which the repeat-mode
         * helper still maps to RESTART.
         */
        public static AnimationPlayType getValueOf(String str) {
            if (str != null) {
                for (AnimationPlayType type : AnimationPlayType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return AnimationPlayType.NONE;
            } else {
                return AnimationPlayType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * Some texts are camelCase, such as "rotateAround" and "translateScreen3D". Matching ignores
     * case, so the capitals are only for readability.
     */
    public static enum AnimationType {
        NONE("none"), TRANSLATE("translate"), SCALE("scale"), ROTATE("rotate"), ROTATE_AROUND("rotateAround"), ROTATION(
                "rotation"), POSTURE("posture"), MATRIX("matrix"), TRANSLATE_SCREEN_3D("translateScreen3D"), POSTURE_SCREEN_3D(
                "postureScreen3D");

        private final String mValue;

        AnimationType(String value) {
            mValue = value;
        }

        /**
         * "rotatearound" returns ROTATE_AROUND and "ROTATE" returns ROTATE. Whole-string equality
         * keeps "rotate" from matching ROTATE_AROUND or ROTATION.
         */
        public static AnimationType getValueOf(String str) {
            if (str != null) {
                for (AnimationType type : AnimationType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return AnimationType.NONE;
            } else {
                return AnimationType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts are plane, sphere and cube, plus static and dynamic. Those last two pair with the
     * StaticObjType and DynamicObjType enums defined above.
     */
    public static enum ObjectType {
        NONE("none"), PLANE("plane"), SPHERE("sphere"), CUBE("cube"), STATIC("static"), DYNAMIC("dynamic");

        private final String mValue;

        ObjectType(String value) {
            mValue = value;
        }

        /**
         * "Sphere" returns SPHERE and "cylinder" returns NONE.
         */
        public static ObjectType getValueOf(String str) {
            if (str != null) {
                for (ObjectType type : ObjectType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ObjectType.NONE;
            } else {
                return ObjectType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts none, color, image and video name where a texture's content comes from. "video" is
     * also MediaType's text.
     */
    public static enum TextureType {
        NONE("none"), COLOR("color"), IMAGE("image"), VIDEO("video");

        private final String mValue;

        TextureType(String value) {
            mValue = value;
        }

        /**
         * "IMAGE" returns IMAGE, and null or unmatched text returns NONE.
         */
        public static TextureType getValueOf(String str) {
            if (str != null) {
                for (TextureType type : TextureType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return TextureType.NONE;
            } else {
                return TextureType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * This enum has no NONE constant. CAMERA_3D_TARGET_FIX's text is "camera_target_fix" without
     * "3d", and CAMERA_3D_TARGET_MOVEABLE's text has a capital D, which the case-insensitive match
     * makes irrelevant.
     */
    public static enum CameraType {
        CAMERA_2D_UI("camera_2d_ui"), CAMERA_3D_UI("camera_3d_ui"), CAMERA_3D_TARGET_FIX("camera_target_fix"), CAMERA_3D_TARGET_MOVEABLE(
                "camera_3D_target_moveable"), CAMERA_IMU("camera_imu");

        private final String mValue;

        CameraType(String value) {
            mValue = value;
        }

        /**
         * "camera_imu" returns CAMERA_IMU and "CAMERA_3D_TARGET_MOVEABLE" returns that constant.
         * "camera_3d_target_fix" does not equal any declared text, so it also reaches the
         * fallback.
         */
        public static CameraType getValueOf(String str) {
            if (str != null) {
                for (CameraType type : CameraType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                // An unknown non-null string gives CAMERA_3D_TARGET_FIX, exactly as null does, so
                // every input resolves to a real camera type.
                return CameraType.CAMERA_3D_TARGET_FIX;
            } else {
                return CameraType.CAMERA_3D_TARGET_FIX;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts drop the "_light" suffix that the constant names carry.
     */
    public static enum LightType {
        NONE("none"), DIRECTIONAL_LIGHT("directional"), POINT_LIGHT("point"), SPOT_LIGHT("spot");

        private final String mValue;

        LightType(String value) {
            mValue = value;
        }

        /**
         * "spot" returns SPOT_LIGHT, while "spot_light" returns NONE because the match is against
         * the declared text.
         */
        public static LightType getValueOf(String str) {
            if (str != null) {
                for (LightType type : LightType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return LightType.NONE;
            } else {
                return LightType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts name user-triggered actions, and every text is distinct.
     */
    public static enum ActionType {
        NONE("none"), BROWSER("browser"), SHARE("share"), DIAL("dial"), SOUND("sound"), ANIMATION("animation"), SCENE(
                "scene"), CLOSE("close");

        private final String mValue;

        ActionType(String value) {
            mValue = value;
        }

        /**
         * "Dial" returns DIAL and "call" returns NONE.
         */
        public static ActionType getValueOf(String str) {
            if (str != null) {
                for (ActionType type : ActionType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ActionType.NONE;
            } else {
                return ActionType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * The texts are PascalCase: "InstructionSet" and "AtomInstruction".
     */
    public static enum InstructionType {
        NONE("none"), INSTRUCTION_SET("InstructionSet"), ATOM_INSTRUCTION("AtomInstruction");

        private final String mValue;

        InstructionType(String value) {
            mValue = value;
        }

        /**
         * "instructionset" returns INSTRUCTION_SET, and any other unmatched text returns NONE.
         */
        public static InstructionType getValueOf(String str) {
            if (str != null) {
                for (InstructionType type : InstructionType.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return InstructionType.NONE;
            } else {
                return InstructionType.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Set categories end in "InstructSet" and single instructions end in "Instruct".
     * PLAY_MATRIX_ANIM_INSTRUCT's text is "PlayMatrixAnimationInstruct", which spells out the word
     * the constant name shortens.
     */
    public static enum InstructionCategory {
        NONE("none"), START_INSTRUCTION_SET("StartInstructSet"), QUIT_INSTRUCT_SET("QuitInstructSet"), IDEL_INSTRUCT_SET(
                "IdelInstructSet"), CLICK_INSTRUCT_SET("ClickInstructSet"), SHAKE_INSTRUCT_SET("ShakeInstructSet"), USER_DEFINE_INSTRUCT_SET(
                "UserDefineInstructSet"), TRACK_LOST_INSTRUCT_SET("TrackLostInstructSet"), TRACK_FOUND_INSTRUCT_SET(
                "TrackFoundInstructSet"), CHANGE_SCENE_INSTRUCT("ChangeSceneInstruct"), RESET_SCENE_INSTRUCT(
                "ResetSceneInstruct"), PLAY_MUSIC_INSTRUCT("PlayMusicInstruct"), CHANGE_PROPERTY_INSTRUCT(
                "ChangePropertyInstruct"), PLAY_MD2_ANIM_INSTRUCT("PlayMd2AnimInstruct"), PLAY_MATRIX_ANIM_INSTRUCT(
                "PlayMatrixAnimationInstruct"), ANIMATION_INSTRUCT("AnimationInstruct"), OPEN_URL_INSTRUCT(
                "OpenUrlInstruct"), DAIL_INSTRUCT("DailInstruct"), FINISH_QUIT_INSTRUCT("FinishQuitInstruct"), SUBMIT_FORM_GET_INSTRUCT(
                "SubmitFormGetInstruct"), CHANGE_PLAY_STATUS_INSTRUCT("ChangePlayStatusInstruct"), MUTE_INSTRUCT(
                "MuteInstruct"), OPEN_URL_WITH_O2O_INSTRUCT("OpenUrlWithO2OInstruct");

        private final String mValue;

        InstructionCategory(String value) {
            mValue = value;
        }

        /**
         * "openurlinstruct" returns OPEN_URL_INSTRUCT and never OPEN_URL_WITH_O2O_INSTRUCT,
         * because whole-string equality means one text being contained in another does not cause a
         * match.
         */
        public static InstructionCategory getValueOf(String str) {
            if (str != null) {
                for (InstructionCategory type : InstructionCategory.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return InstructionCategory.NONE;
            } else {
                return InstructionCategory.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts keep the spellings "Cancle" and "CacleSelf", and data must use those exact
     * letters, in any case, to match.
     */
    public static enum ForwardLogic {
        NONE("none"), CANCLE_FORWARD("CancleForward"), FORCE_CANCLE_FORWARD("ForceCancleForward"), WAIT_FORWARD(
                "WaitForward"), CACLE_SELF("CacleSelf"), CANCLE_ALL_FORWARD("CancleAllForward"), WAIT_ALL_FORWARD(
                "WaitAllForward");

        private final String mValue;

        ForwardLogic(String value) {
            mValue = value;
        }

        /**
         * "cancleforward" returns CANCLE_FORWARD, while "CancelForward", spelled with "el",
         * returns NONE.
         */
        public static ForwardLogic getValueOf(String str) {
            if (str != null) {
                for (ForwardLogic type : ForwardLogic.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return ForwardLogic.NONE;
            } else {
                return ForwardLogic.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * The texts are "CanBeCancled", "CanNotBeCancled" and "CancleBackward", spelled exactly as
     * declared.
     */
    public static enum BackwardLogic {
        NONE("none"), CAN_BE_CANCLED("CanBeCancled"), CANNOT_BE_CANCLED("CanNotBeCancled"), CANCLE_BACKWARD(
                "CancleBackward");

        private final String mValue;

        BackwardLogic(String value) {
            mValue = value;
        }

        /**
         * "CANNOTBECANCLED" returns CANNOT_BE_CANCLED, and null or unknown text returns NONE.
         */
        public static BackwardLogic getValueOf(String str) {
            if (str != null) {
                for (BackwardLogic type : BackwardLogic.values()) {
                    if (type.getValue().equalsIgnoreCase(str)) {
                        return type;
                    }
                }
                return BackwardLogic.NONE;
            } else {
                return BackwardLogic.NONE;
            }
        }

        public String getValue() {
            return mValue;
        }

    }

    /**
     * A private constructor means no instance of this class can be created. Every field and nested
     * enum here is static and is used through the class name.
     */
    private AttrData() {

    }

};
