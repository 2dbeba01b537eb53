/*
 * Holds the string keys used to read spirit, game and scene attributes, and four enums that turn
 * configuration strings into typed values. Each enum keeps its string in mValue. Its getValueOf
 * scans values() with a case-insensitive compare and falls back to a fixed default (IMU, NONE,
 * CLICK or IDLE), so parsing never returns null. The private constructor keeps the class from
 * being instantiated; it is only a namespace for these members.
 */
package com.baidu.augmentreality.spirit.bean;

/**
 * 精灵AR相关属性值定义。
 */

public final class AttrDataSpirit {

    //CHECKSTYLE:OFF

    public static final String ATTR_SPIRIT_CATEGORY = "category";
    /**
     * These per-spirit keys share their names with fields of SpiritBean: category, coupon type,
     * click config, nest flag, status and spirit config.
     */
    public static final String ATTR_SPIRIT_COUPON_TYPE = "coupon_type";
    public static final String ATTR_SPIRIT_ONCLICK_CONFIG = "onClickConfig";
    /**
     * The key text is the short "param", not "onClickConfig"-prefixed, so lookups must use this
     * exact string rather than one derived from the constant name.
     */
    public static final String ATTR_SPIRIT_ONCLICK_PARAM = "param";
    public static final String ATTR_SPIRIT_IS_NEST = "isNest";
    public static final String ATTR_SPIRIT_STATUS = "status";
    public static final String ATTR_SPIRIT_CONFIG = "spiritConfig";

    /**
     * Flight keys line up with the fields of SpiritBean.SpiritConfig, whose numeric fields stay at
     * -1 until a setter stores a value.
     */
    public static final String ATTR_SPIRIT_FLY_SPEED = "flySpeed";
    public static final String ATTR_SPIRIT_FLY_SPEED_MIN = "flySpeedMin";
    public static final String ATTR_SPIRIT_FLY_SPEED_MAX = "flySpeedMax";
    public static final String ATTR_SPIRIT_FLY_SPEED_RANDOM = "flySpeedRandom";
    public static final String ATTR_SPIRIT_FLY_RADIUS_INTERVAL = "flyRadiusInterval";
    public static final String ATTR_SPIRIT_FLY_RADIUS_START = "flyRadiusStart";
    /**
     * These keys match the fields of SpiritSceneBean.SpiritGameConfig: total count, catch type,
     * count-reduce flag and help URL.
     */
    public static final String ATTR_SPIRITS_TOTAL_NUM = "totalNum";
    public static final String ATTR_SPIRITS_CATCH_TYPE = "catchType";
    public static final String ATTR_SPIRITS_NUM_REDUCE_FLAG = "numReduceFlag";
    public static final String ATTR_SPIRITS_HELP_URL = "help_url";
    /**
     * The catched-music key matches SpiritConfig.mCatchedMusic, even though it sits next to the
     * game-level keys.
     */
    public static final String ATTR_SPIRIT_CATCHED_MUSIC = "catchedMusic";

    public static final String ATTR_GAME_CONFIG = "config";
    /**
     * Matches Proportion.mProbability, the per-spirit integer that
     * SpiritSceneBean.checkConfigValid adds up.
     */
    public static final String ATTR_SPIRIT_PROBABILITY = "coupon_probability";
    /**
     * Matches SpiritSceneConfig.mNetSize.
     */
    public static final String ATTR_SPIRIT_NET_SIZE = "netSize";

    public static final String ATTR_SCENE_CONFIG = "sceneConfig";

    public static final String ATTR_SPIRITS_DEFAULT_PROPORTION = "defaultProportion";

    /**
     * Matches SpiritSceneConfig, whose setVibrate takes an int and treats any nonzero value as
     * true.
     */
    public static final String ATTR_SPIRITS_CATCHED_VIBRATE = "isVibrate";

    public static final String ATTR_SPIRIT_COUPON_NAME = "coupon_name";

    /**
     * Matches SpiritGameActionParams.mUrl.
     */
    public static final String ATTR_SPIRIT_ACTION_PARAM_URL = "url";

    /**
     * Matches SpiritSceneConfig.mCatchingQueueCapacity, which defaults to 5 when not set.
     */
    public static final String ATTR_SPIRIT_QUEUE_CAPACITY = "queueCapacity";

    public static final String ATTR_SPIRIT_PATH_POINT_NUM = "pathPointNum";

    //CHECKSTYLE:ON

    /**
     * 精灵相机类型。
     */
    public enum SpiritCameraType {
        /**
         * IMU类型相机。
         */
        IMU("imu"),
        /**
         * 2D类型相机。
         */
        UI2D("ui2d")
        ;

        /**
         * 构造方法。
         *
         * @param value 相机类型的string值。
         */
        SpiritCameraType(final String value) {
            // The stored string is both what getValue returns and what getValueOf compares input
            // against.
            mValue = value;
        }

        /**
         * 获取相机类型枚举。
         *
         * @param value 相机类型的string值。
         * @return 相机类型枚举。
         */
        public static SpiritCameraType getValueOf(final String value) {
            // Null and unmatched input both give IMU. For example "UI2D" or "Ui2d" map to UI2D
            // because case is ignored, while "2d" falls through to IMU.
            if (value != null) {
                for (final SpiritCameraType cameraType : SpiritCameraType.values()) {
                    if (cameraType.getValue().equalsIgnoreCase(value)) {
                        return cameraType;
                    }
                }
                // Any string that is not a known camera type also falls back to IMU rather than
                // failing.
                return IMU;
            } else {
                return IMU;
            }
        }

        /**
         * 获取类型的对应string值。
         *
         * @return 类型的对应string值。
         */
        public String getValue() {
            return mValue;
        }

        private final String mValue;
    }

    /**
     * 精灵响应事件动作。
     */
    public enum SpiritGameAction {
        /**
         * 无操作事件。
         */
        NONE("none"),
        /**
         * 开始捕捉精灵事件。
         */
        STARTCATCH("startCatch"),
        /**
         * 继续游戏事件。
         */
        CONTINUEGAME("continueGame"),
        /**
         * 查看结果事件。
         */
        CHECKRESULTS("checkResults");

        /**
         * 构造方法。
         *
         * @param value 响应事件的string值。
         */
        SpiritGameAction(final String value) {
            mValue = value;
        }

        /**
         * 获取响应事件枚举。
         *
         * @param value 响应事件的string值。
         * @return 响应事件枚举。
         */
        public static SpiritGameAction getValueOf(final String value) {
            // Matching ignores case, so "STARTCATCH" and "startcatch" both give STARTCATCH. Null
            // or unknown input gives NONE.
            if (value != null) {
                for (final SpiritGameAction gameAction : SpiritGameAction.values()) {
                    if (gameAction.getValue().equalsIgnoreCase(value)) {
                        return gameAction;
                    }
                }
                // An unknown action string becomes NONE, which callers cannot tell apart from an
                // explicit "none".
                return NONE;
            } else {
                return NONE;
            }
        }

        /**
         * 获取响应事件的对应string值。
         *
         * @return 响应事件的对应string值。
         */
        public String getValue() {
            return mValue;
        }

        private final String mValue;
    }

    /**
     * 精灵捕捉点击类型。
     */
    public enum CatchSpiritType {
        /**
         * 点击类型。
         */
        CLICK("click"),
        /**
         * 晃动类型。
         */
        SHAKE("shake");

        /**
         * 构造方法。
         *
         * @param value 捕捉点击类型的string值。
         */
        CatchSpiritType(final String value) {
            mValue = value;
        }

        /**
         * 获取捕捉点击类型枚举。
         *
         * @param value 捕捉点击类型的string值。
         * @return 捕捉点击类型枚举。
         */
        public static CatchSpiritType getValueOf(final String value) {
            // Null or unknown input gives CLICK. "Shake" in any letter case gives SHAKE.
            if (value != null) {
                for (final CatchSpiritType spiritType : CatchSpiritType.values()) {
                    if (spiritType.getValue().equalsIgnoreCase(value)) {
                        return spiritType;
                    }
                }
                return CLICK;
            } else {
                return CLICK;
            }
        }

        /**
         * 获取捕捉点击类型的对应string值。
         *
         * @return 捕捉点击类型的对应string值。
         */
        public String getValue() {
            return mValue;
        }

        private final String mValue;
    }

    /**
     * 精灵状态枚举。
     */
    public enum SpiritStatus {
        /**
         * 空闲状态。
         */
        IDLE("idle"),
        /**
         * 不开心状态。
         */
        UNHAPPY("unhappy"),
        /**
         * 开心状态。
         */
        HAPPY("happy"),
        /**
         * 被击中状态。
         */
        HIT("hit"),
        ;

        /**
         * 构造方法。
         *
         * @param value 精灵状态的string值。
         */
        SpiritStatus(final String value) {
            mValue = value;
        }

        /**
         * 获得对应类型的精灵状态枚举。
         *
         * @param value 精灵状态的string值。
         * @return 精灵状态枚举。
         */
        public static SpiritStatus getValueOf(final String value) {
            // Null or unknown input gives IDLE, so a misspelled status such as "hapy" reads as
            // IDLE rather than HAPPY.
            if (value != null) {
                for (final SpiritStatus status : SpiritStatus.values()) {
                    if (status.getValue().equalsIgnoreCase(value)) {
                        return status;
                    }
                }
                return IDLE;
            } else {
                return IDLE;
            }
        }

        /**
         * 获取精灵状态的对应string值。
         *
         * @return 精灵状态的string值。
         */
        public String getValue() {
            return mValue;
        }

        /**
         * Set once in the constructor and never changed.
         */
        private final String mValue;
    }

    /**
     * 私有构造方法。
     */
    private AttrDataSpirit() {
    }
}
