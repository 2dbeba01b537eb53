/*
 * Turns the JSON documents behind an AR experience into bean objects: the server reply, a track
 * description made of a target and its scenes, the objects in each scene with their textures,
 * animations and instructions, first- and second-level menus, and prize replies. Each parser
 * creates its result first and then sets one field for each key that is present, so a missing key
 * leaves that field at the bean's default. Most parsers catch any exception, print it, and return
 * the partly filled object. Vectors arrive as comma strings such as "1,0,0" and go through
 * str2Number3D. Callers pass a file path, and several parsers cut it back to its directory before
 * passing it down.
 */
package com.baidu.augmentreality.parser;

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
import com.baidu.augmentreality.bean.AttrData.MD2NormType;
import com.baidu.augmentreality.bean.AttrData.ObjectType;
import com.baidu.augmentreality.bean.AttrData.SidedType;
import com.baidu.augmentreality.bean.AttrData.StaticObjType;
import com.baidu.augmentreality.bean.AttrData.TextureType;
import com.baidu.augmentreality.bean.AttrData.VideoPlayType;
import com.baidu.augmentreality.bean.AttrData.VideoStartMode;
import com.baidu.augmentreality.bean.AttrData.VisibleType;
import com.baidu.augmentreality.bean.AttrDataLBS.MenuSecondCategory;
import com.baidu.augmentreality.bean.AttrDataLBS.OrientationType;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.BaseBean.GLAction;
import com.baidu.augmentreality.bean.BaseBean.GLAnimation;
import com.baidu.augmentreality.bean.BaseBean.GLAnimationInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLAnimationInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLAnimationSet;
import com.baidu.augmentreality.bean.BaseBean.GLAtomInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLAttribute;
import com.baidu.augmentreality.bean.BaseBean.GLCamera;
import com.baidu.augmentreality.bean.BaseBean.GLChangeClickableInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLChangeNumberInstructParam;
import com.baidu.augmentreality.bean.BaseBean.GLChangePlayStatusInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLChangePlayStatusInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLChangePropertyInstructParam;
import com.baidu.augmentreality.bean.BaseBean.GLChangePropertyInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLChangeSceneInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLChangeSceneInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLChangeVisibleInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLComplexInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLComplexNumber3D;
import com.baidu.augmentreality.bean.BaseBean.GLDialInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLDialInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLDynamicRes;
import com.baidu.augmentreality.bean.BaseBean.GLInterpolator;
import com.baidu.augmentreality.bean.BaseBean.GLLight;
import com.baidu.augmentreality.bean.BaseBean.GLMD2ResParam;
import com.baidu.augmentreality.bean.BaseBean.GLMuteInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLMuteInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLOpenUrlInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLOpenUrlInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLPlayMatrixAnimInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLPlayMd2AnimInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLPlayMd2AnimInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLPlayMusicInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLPlayMusicInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLQuitFinishInstruct;
import com.baidu.augmentreality.bean.BaseBean.GLResetSceneInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLResetSceneInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLStaticRes;
import com.baidu.augmentreality.bean.BaseBean.GLSubmitFormGetInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLSubmitFormGetInstructionParam;
import com.baidu.augmentreality.bean.BaseBean.GLTexture;
import com.baidu.augmentreality.bean.BaseBean.GLVideo;
import com.baidu.augmentreality.bean.MenuFirst;
import com.baidu.augmentreality.bean.MenuFirst.ItemValue;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.bean.MenuModelSecond;
import com.baidu.augmentreality.bean.MenuModelSecond.BaseBeanNode;
import com.baidu.augmentreality.bean.MenuModelSecond.LinearLayout;
import com.baidu.augmentreality.bean.MenuSecond;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.bean.PrizeBean;
import com.baidu.augmentreality.bean.SceneBean;
import com.baidu.augmentreality.bean.TargetBean;
import com.baidu.augmentreality.bean.TargetBean.BGMBean;
import com.baidu.augmentreality.bean.TargetBean.DefaultTransformBean;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.plugin.ArPrizeResponseListener;
import com.baidu.augmentreality.spirit.parser.SpiritParserJson;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.h.d;

/**
 * Holds no mutable state. Every parser builds new objects from its arguments alone, and the only
 * helper object it creates, Parse2DUtils, is made fresh inside parseBaseBean on each call.
 */
public final class ParserJson {
    /**
     * Compile-time switch that gates the debug logs of parsed results and of base-bean failures.
     * The logs in parseSceneList, parseSceneTarget and parseTrackRes are written without checking
     * it.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = ParserJson.class.getSimpleName();

    /**
     * Private so the class cannot be instantiated; all parsers are static.
     */
    private ParserJson() {

    }

    /**
     * Returns null only when the text cannot be turned into a JSONObject, because nothing has been
     * created yet at that point. Once the JSON is valid, the JSONObject overload always returns a
     * non-null resource, even if some of its fields are malformed.
     */
    public static ARResource parseARResource(String content) {
        ARResource res = null;

        try {
            res = parseARResource(new JSONObject(content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Reads err_code and err_msg from the top level, then the remaining fields from the nested ret
     * object. All keys are read in a fixed order inside one try block, so the first key that fails
     * to convert stops the rest. Fields read before the failure stay set, and fields after it keep
     * the defaults of a fresh ARResource. If ret is missing, only the error fields can be filled.
     */
    public static ARResource parseARResource(JSONObject object) {
        ARResource res = new ARResource();
        try {
            if (object.has("err_code")) {
                res.setErrCode(object.getInt("err_code"));
            }

            if (object.has("err_msg")) {
                res.setErrMsg(object.getString("err_msg"));
            }

            if (object.has("ret")) {
                JSONObject content = object.getJSONObject("ret");

                if (content.has("ar_key")) {
                    res.setKey(content.getString("ar_key"));
                }

                // The marketing object goes to SpiritParserJson as a whole. Its ar_settings child,
                // when present, is parsed a second time on its own into the game config, with null
                // as the second argument.
                if (content.has("marketing")) {
                    JSONObject marketing = content.getJSONObject("marketing");
                    res.setMarketingConfig(SpiritParserJson.parseMarketingConfig(marketing));

                    // GET THREED Game Config
                    if (marketing.has("ar_settings")) {
                        JSONObject settingObject = marketing.getJSONObject("ar_settings");
                        res.setSpiritGameConfig(SpiritParserJson.parseGameConfig(settingObject, null));
                    }
                }

                if (content.has("ar_resource")) {
                    res.setResourceUrl(content.getString("ar_resource"));
                }

                // version_code is read with getString and stored as a string, not converted to a
                // number.
                if (content.has("version_code")) {
                    res.setVerionCode(content.getString("version_code"));
                }

                if (content.has("ar_type")) {
                    // ar_type is read as a string and then converted with Integer.parseInt. For
                    // example "2" gives 2, while "abc" throws NumberFormatException and skips md5,
                    // hardware_satisfied, ac_id and refused.
                    res.setType(Integer.parseInt(content.getString("ar_type")));
                }

                if (content.has("md5")) {
                    res.setZipMD5(content.getString("md5"));
                }

                // hardware_satisfied is read with getBoolean. A value that cannot be read as a
                // boolean throws and skips ac_id and refused.
                if (content.has("hardware_satisfied")) {
                    res.setHardwareSatisfied(content.getBoolean("hardware_satisfied"));
                }
                
                if (content.has("ac_id")) {
                    res.setAcId(content.getString("ac_id"));
                }

                // refused is compared as an integer. "1" sets true, any other integer such as "0"
                // or "2" sets false, and a non-integer string throws before either setter runs.
                if (content.has("refused")) {
                    if (Integer.parseInt(content.getString("refused")) == 1) {
                        res.setRefused(true);
                    } else {
                        res.setRefused(false);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after the try, so the resource is logged even when parsing stopped part way.
        if (DEBUG) {
            ARLog.d(res.toString());
        }

        return res;
    }

    /**
     * Builds a GLAction from type and url. Either key may be absent, which leaves that field at
     * the GLAction default. The same method handles the action and actionShake entries of beans
     * and the actionShake entry of scenes.
     */
    public static GLAction parseBaseAction(JSONObject object) {
        GLAction action = new GLAction();

        try {
            if (object.has("type")) {
                ActionType type = ActionType.getValueOf(object.getString("type"));
                action.setType(type);
            }
            if (object.has("url")) {
                action.setUrl(object.getString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return action;
    }

    /**
     * Every animation key is optional and read on its own. duration, speed, length, start, delay
     * and updateRate are read as longs, and repeatCount and direction as ints. The from/to
     * position, screen-position, scale and rotate endpoints are nested objects handled by
     * parseGLComplexNumber3D, while axis, center and rotate are flat "x,y,z" strings handled by
     * str2Number3D. Both the ANIMATION_INSTRUCT and PLAY_MATRIX_ANIM_INSTRUCT parameters use this
     * method, so a key added here reaches both.
     */
    public static GLAnimation parseBaseAnimation(JSONObject object) {
        GLAnimation anim = new GLAnimation();

        try {
            if (object.has("type")) {
                AnimationType type = AnimationType.getValueOf(object.getString("type"));
                anim.setType(type);
            }

            if (object.has("duration")) {
                anim.setDuration(object.getLong("duration"));
            }

            if (object.has("speed")) {
                anim.setSpeed(object.getLong("speed"));
            }

            if (object.has("length")) {
                anim.setLength(object.getLong("length"));
            }

            if (object.has("start")) {
                anim.setStart(object.getLong("start"));
            }

            if (object.has("delay")) {
                anim.setDelay(object.getLong("delay"));
            }

            // repeatCount is read with getInt. A value like "twice" throws, ends the whole try,
            // and leaves every key after it unset.
            if (object.has("repeatCount")) {
                anim.setRepeatCount(object.getInt("repeatCount"));
            }

            // repeatMode is converted from its string form by AnimationPlayType.getValueOf before
            // it is stored.
            if (object.has("repeatMode")) {
                AnimationPlayType playType = AnimationPlayType.getValueOf(object
                        .getString("repeatMode"));
                anim.setRepeatMode(playType);
            }

            if (object.has("updateRate")) {
                anim.setUpdateRate(object.getLong("updateRate"));
            }

            if (object.has("direction")) {
                anim.setDirection(object.getInt("direction"));
            }

            // The interpolator is a nested object. parseBaseInterpolator catches its own errors,
            // so a bad interpolator body cannot stop the remaining animation keys. A value here
            // that is not an object still throws at getJSONObject.
            if (object.has("interpolator")) {
                JSONObject interPolatorJson = object.getJSONObject("interpolator");
                GLInterpolator interpolator = parseBaseInterpolator(interPolatorJson);
                anim.setInterpolator(interpolator);
            }

            // Each endpoint key holds an object rather than a string. It may give a fixed triple,
            // a random range and a limit range, as read by parseGLComplexNumber3D.
            if (object.has("fromPosition")) {
                JSONObject numObject = object.getJSONObject("fromPosition");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setFromPosition(num3D);
            }

            if (object.has("toPosition")) {
                JSONObject numObject = object.getJSONObject("toPosition");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setToPosition(num3D);
            }

            // The Screen3D endpoints are read in the same way as the position endpoints above and
            // stored in their own fields.
            if (object.has("fromPositionScreen3D")) {
                JSONObject numObject = object.getJSONObject("fromPositionScreen3D");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setFromPositionScreen3D(num3D);
            }

            if (object.has("toPositionScreen3D")) {
                JSONObject numObject = object.getJSONObject("toPositionScreen3D");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setToPositionScreen3D(num3D);
            }

            if (object.has("fromScale")) {
                JSONObject numObject = object.getJSONObject("fromScale");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setFromScale(num3D);
            }

            if (object.has("toScale")) {
                JSONObject numObject = object.getJSONObject("toScale");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setToScale(num3D);
            }

            if (object.has("fromRotate")) {
                JSONObject numObject = object.getJSONObject("fromRotate");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setFromRotate(num3D);
            }

            if (object.has("toRotate")) {
                JSONObject numObject = object.getJSONObject("toRotate");
                GLComplexNumber3D num3D = parseGLComplexNumber3D(numObject);
                anim.setToRotate(num3D);
            }

            // axis is a comma string such as "0,1,0". str2Number3D passes 0, 1 and 0, in that
            // order, to setAll.
            if (object.has("axis")) {
                anim.setAxis(str2Number3D(object.getString("axis")));
            }

            if (object.has("center")) {
                anim.setCenter(str2Number3D(object.getString("center")));
            }

            // distance is read as a JSON double and narrowed to float.
            if (object.has("distance")) {
                anim.setDistance((float) object.getDouble("distance"));
            }

            if (object.has("rotate")) {
                anim.setRotate(str2Number3D(object.getString("rotate")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return anim;
    }

    /**
     * Parses each element as an animation object, in array order. An element that is not a JSON
     * object throws out of the loop, so the returned list keeps only the animations before it.
     */
    public static List<GLAnimation> parseBaseAnimationList(JSONArray objectArray) {
        List<GLAnimation> animList = new ArrayList<GLAnimation>();

        try {
            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject animObject = objectArray.getJSONObject(i);
                GLAnimation anim = parseBaseAnimation(animObject);
                animList.add(anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return animList;
    }

    /**
     * Fills the five animation lists (start, end, repeat, click and shake), each from its own
     * optional array. The nested parsers catch their own errors, so a malformed animation does not
     * affect the other lists. A key whose value is not an array throws JSONException here, which
     * ends the method and leaves the later lists unset.
     */
    public static GLAnimationSet parseBaseAnimationSet(JSONObject object) {
        GLAnimationSet animSet = new GLAnimationSet();

        try {
            if (object.has("animListStart")) {
                JSONArray startArray = object.getJSONArray("animListStart");
                List<GLAnimation> startList = parseBaseAnimationList(startArray);
                animSet.setAnimListStart(startList);
            }

            if (object.has("animListEnd")) {
                JSONArray endArray = object.getJSONArray("animListEnd");
                List<GLAnimation> endList = parseBaseAnimationList(endArray);
                animSet.setAnimListEnd(endList);
            }

            if (object.has("animListRepeat")) {
                JSONArray repeatArray = object.getJSONArray("animListRepeat");
                List<GLAnimation> repeatList = parseBaseAnimationList(repeatArray);
                animSet.setAnimListRepeat(repeatList);
            }

            if (object.has("animListClick")) {
                JSONArray clickArray = object.getJSONArray("animListClick");
                List<GLAnimation> clickList = parseBaseAnimationList(clickArray);
                animSet.setAnimListClick(clickList);
            }
            if (object.has("animListShake")) {
                JSONArray shapeArray = object.getJSONArray("animListShake");
                List<GLAnimation> shakeList = parseBaseAnimationList(shapeArray);
                animSet.setAnimListShake(shakeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return animSet;
    }

    /**
     * transparent is a string passed through str2bool, so only "true" in any letter case turns it
     * on. localLight is read with getBoolean instead. The blend factors are stored as raw ints
     * with no range check.
     */
    public static GLAttribute parseBaseAttribute(JSONObject object) {
        GLAttribute attr = new GLAttribute();

        try {
            if (object.has("sided")) {
                SidedType type = SidedType.getValueOf(object.getString("sided"));
                attr.setSided(type);
            }

            if (object.has("transparent")) {
                boolean transparent = str2bool(object.getString("transparent"));
                attr.setTransparent(transparent);
            }

            if (object.has("blendSFactor")) {
                int sBlendFactor = object.getInt("blendSFactor");
                attr.setBlendSFactor(sBlendFactor);
            }

            if (object.has("blendDFactor")) {
                int dBlendFactor = object.getInt("blendDFactor");
                attr.setBlendDFactor(dBlendFactor);
            }
            
            if (object.has("localLight")) {
                boolean useLocalLight = object.getBoolean("localLight");
                attr.setUseLocalLight(useLocalLight);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attr;
    }

    /**
     * Fills the fields shared by scene objects, menu models and layouts. The path is stored first,
     * so it is set even when parsing fails. Returns false when any read throws: fields already
     * assigned remain, later keys are skipped, and the callers only log the result. Keys are read
     * in a fixed order, so one bad value, such as a non-numeric priority, prevents everything
     * after it, including instructions.
     */
    public static boolean parseBaseBean(BaseBean bean, JSONObject object, String path) {
        boolean ret = true;
        bean.setPath(path); // SRC PATH

        // Created for each call and used only for planePosition and for the instruction list of 2D
        // UI beans.
        Parse2DUtils baseParse2DUtils = new Parse2DUtils();

        try {
            {
                if (object.has("priority")) {
                    // optString gives the value as text, so both 3 and "3" become "3", which
                    // parses to 3. A non-numeric value throws NumberFormatException, and base
                    // parsing ends with false before any other field is read.
                    String priority = object.optString("priority", "0");
                    if (null != priority) {
                        bean.setPriority(Integer.parseInt(priority));
                    }
                }
                if (object.has("cameraId")) {
                    String cameraId = object.getString("cameraId");
                    bean.setCameraId(cameraId);
                }
            }
            // cameraType is not stored on the bean. It only decides whether the instructions array
            // is later sent to the 2D parser (when the type is CAMERA_2D_UI) or to
            // parseInstructionList. It must therefore be read before the instructions.
            boolean is2DUi = false;
            if (object.has("cameraType")) {
                CameraType cameraType = CameraType.getValueOf(object.getString("cameraType"));
                if (CameraType.CAMERA_2D_UI.equals(cameraType)) {
                    is2DUi = true;
                }
            }
            if (object.has("id")) {
                String id = object.getString("id");
                bean.setId(id);
            }

            if (object.has("comment")) {
                String comment = object.getString("comment");
                bean.setComment(comment);
            }

            // type is converted by ObjectType.getValueOf from its string form before it is stored.
            if (object.has("type")) {
                ObjectType type = ObjectType.getValueOf(object.getString("type"));
                bean.setType(type);
            }

            // position, scale, rotation and positionScreen are comma strings. For example "0,0,-5"
            // gives setAll the values 0, 0 and -5.
            if (object.has("position")) {
                d position = str2Number3D(object.getString("position"));
                bean.setPosition(position);
            }

            if (object.has("scale")) {
                d scale = str2Number3D(object.getString("scale"));
                bean.setScale(scale);
            }

            // isNeedDownSample and orientFixed go through str2bool, so only the text "true" in any
            // letter case turns them on.
            if (object.has("isNeedDownSample")) {
                boolean isNeedDownSample = str2bool(object.getString("isNeedDownSample"));
                bean.setmIsNeedDownSample(isNeedDownSample);
            }

            if (object.has("orientFixed")) {
                boolean orientFixed = str2bool(object.getString("orientFixed"));
                bean.setOrientationFixed(orientFixed);
            }
            {
                if (object.has("rotation")) {
                    d rotation = str2Number3D(object.getString("rotation"));
                    bean.setRotation(rotation);
                }
            }

            // The raw planePosition string is passed, together with the bean, to
            // Parse2DUtils.parseJson.
            if (object.has("planePosition")) {
                baseParse2DUtils.parseJson(bean, object.getString("planePosition"));
            }

            if (object.has("action")) {
                JSONObject actionObject = object.getJSONObject("action");
                GLAction action = parseBaseAction(actionObject);
                bean.setAction(action);
            }

            // 屏幕抖动action
            if (object.has("actionShake")) {
                JSONObject actionObject = object.getJSONObject("actionShake");
                GLAction action = parseBaseAction(actionObject);
                bean.setActionShake(action);
            }

            // lights is an array whose elements each become a GLLight, in the order given.
            if (object.has("lights")) {
                JSONArray lightsArray = object.getJSONArray("lights");
                List<GLLight> lightList = parseBaseLightList(lightsArray);
                bean.setLights(lightList);
            }

            // texture, attribute, staticRes and dynamicRes are each nested objects. Their parsers
            // catch their own errors and always return an object, so a bad body inside one does
            // not end base parsing.
            if (object.has("texture")) {
                JSONObject texObject = object.getJSONObject("texture");
                GLTexture tex = parseBaseTexture(texObject);
                bean.setTexture(tex);
            }

            if (object.has("attribute")) {
                JSONObject attrObject = object.getJSONObject("attribute");
                GLAttribute attr = parseBaseAttribute(attrObject);
                bean.setAttribute(attr);
            }

            // The sizes and the radius are JSON numbers read as doubles and narrowed to float.
            if (object.has("sizeX")) {
                bean.setSizeX((float) object.getDouble("sizeX"));

            }

            if (object.has("sizeY")) {
                bean.setSizeY((float) object.getDouble("sizeY"));

            }

            if (object.has("sizeZ")) {
                bean.setSizeZ((float) object.getDouble("sizeZ"));
            }

            if (object.has("radius")) {
                bean.setRadius((float) object.getDouble("radius"));
            }

            if (object.has("staticRes")) {
                JSONObject staticObject = object.getJSONObject("staticRes");
                GLStaticRes res = parseBaseStaticRes(staticObject);
                bean.setStaticRes(res);
            }

            if (object.has("dynamicRes")) {
                JSONObject dynamicObject = object.getJSONObject("dynamicRes");
                GLDynamicRes res = parseBaseDynamicRes(dynamicObject);
                bean.setDynamicRes(res);
            }

            if (object.has("statistic")) {
                String statistic = object.getString("statistic");
                bean.setStatistic(statistic);
            }

            // For 2D UI beans, the raw array and the bean go to
            // Parse2DUtils.parse2DInstructionList, and setInstructions is not called here. Other
            // beans get their list from parseInstructionList, which can hold null entries for
            // instructions that could not be built.
            if (object.has("instructions")) {
                JSONArray insArray = object.getJSONArray("instructions");
                if (is2DUi) {
                    baseParse2DUtils.parse2DInstructionList(bean, insArray);

                } else {
                    List<GLAtomInstruction> instList = parseInstructionList(insArray);
                    bean.setInstructions(instList);
                }

            }

            // refKey, denyKey and objType are stored as plain strings, with no conversion.
            if (object.has("refKey")) {
                String refKey = null;

                refKey = object.getString("refKey");
            	
                bean.setRefkey(refKey);
            }

            if (object.has("denyKey")) {
                String denyKey = object.getString("denyKey");
                bean.setDenyKey(denyKey);
            }

            if (object.has("objType")) {
                String objType = object.getString("objType");
                bean.setObjType(objType);
            }

            // visible is an integer flag. 0 hides the bean, and any other integer, such as 1 or 2,
            // shows it. A value that cannot be read as an int, such as "yes", throws and ends base
            // parsing with false.
            if (object.has("visible")) {
                int _visible = object.getInt("visible");
                if (_visible == 0) {
                    bean.setVisible(false);
                } else {
                    bean.setVisible(true);
                }
            }
            // Follows the same rule as visible: only 0 turns clicking off.
            if (object.has("clickable")) {
                int _clickable = object.getInt("clickable");
                if (_clickable == 0) {
                    bean.setClickable(false);
                } else {
                    bean.setClickable(true);
                }
            }
            if (object.has("cameraId")) {
                String _id = object.getString("cameraId");
                bean.setCameraId(_id);
            }
            if (object.has("positionScreen")) {
                d positionScreen = str2Number3D(object.getString("positionScreen"));
                bean.setPositionScreen(positionScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * zFar and zNear are read as strings and converted with Float.parseFloat, so "1000" becomes
     * 1000.0f. A non-numeric zFar throws and leaves zNear unset.
     */
    public static GLCamera parseBaseCamera(JSONObject object) {
        GLCamera camera = new GLCamera();

        try {
            if (object.has("cameraId")) {
                camera.setCameraID(object.getString("cameraId"));
            }

            if (object.has("cameraType")) {
                camera.setCameraType(CameraType.getValueOf(object.getString("cameraType")));
            }

            if (object.has("zFar")) {
                camera.setzFar(Float.parseFloat(object.getString("zFar")));
            }

            if (object.has("zNear")) {
                camera.setzNear(Float.parseFloat(object.getString("zNear")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return camera;
    }

    /**
     * Parses each element with parseBaseCamera, in order. An element that is not an object ends
     * the loop, and the cameras parsed before it are returned.
     */
    public static List<GLCamera> parseBaseCameraList(JSONArray objectArray) {
        List<GLCamera> camList = new ArrayList<GLCamera>();

        try {
            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject obj = objectArray.getJSONObject(i);
                GLCamera camera = parseBaseCamera(obj);
                camList.add(camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return camList;
    }

    /**
     * type is read before the MD2 check because the GLMD2ResParam is attached only when the parsed
     * type equals DynamicObjType.MD2. For every other type, md2Norm and md2NormFrame are ignored.
     */
    public static GLDynamicRes parseBaseDynamicRes(JSONObject object) {
        GLDynamicRes res = new GLDynamicRes();

        try {
            if (object.has("type")) {
                DynamicObjType type = DynamicObjType.getValueOf(object
                        .getString("type"));
                res.setType(type);
            }

            if (object.has("resource")) {
                String resPath = object.getString("resource");
                res.setResource(resPath);
            }

            if (DynamicObjType.MD2 == res.getType()) {
                GLMD2ResParam resParam = new GLMD2ResParam();

                if (object.has("md2Norm")) {
                    MD2NormType normType = MD2NormType.getValueOf(object.getString("md2Norm"));
                    resParam.setMd2NormType(normType);
                }

                // md2NormFrame is read with getInt. A non-integer value throws before
                // setMd2ResParam runs, so the param object is then not attached.
                if (object.has("md2NormFrame")) {
                    int frameIndex = object.getInt("md2NormFrame");
                    resParam.setMd2NormFrame(frameIndex);
                }

                res.setMd2ResParam(resParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Builds one instruction. Returns null when instructType or instructCategory is missing, when
     * the pair matches no case, or when a read throws before an object is created. The type
     * chooses between two forms. A set's param is an array of child instructions parsed
     * recursively. An atom's param is an object handled by the parameter parser for its category.
     * Once an object exists, it is returned even if a later read throws, so callers can receive an
     * instruction with only some fields filled.
     */
    public static GLAtomInstruction parseBaseInstruction(JSONObject object) {
        GLAtomInstruction ins = null;

        InstructionType instructType;
        InstructionCategory instructCategory;
        try {
            // Both keys are required. A missing key throws here, before any object is created, so
            // the method returns null.
            instructType = InstructionType.getValueOf(object
                    .getString("instructType"));
            instructCategory = InstructionCategory.getValueOf(object
                    .getString("instructCategory"));

            // InstructionSetInstruction
            // AtomInstruction
            if (instructType == InstructionType.INSTRUCTION_SET) {
                // Every set category is handled the same way: a GLComplexInstruction whose params
                // are the child instructions in array order. For example, a CLICK_INSTRUCT_SET
                // with three entries gets three children.
                switch (instructCategory) {
                case START_INSTRUCTION_SET:
                case QUIT_INSTRUCT_SET:
                case IDEL_INSTRUCT_SET:
                case CLICK_INSTRUCT_SET:
                case SHAKE_INSTRUCT_SET:
                case USER_DEFINE_INSTRUCT_SET:
                case TRACK_LOST_INSTRUCT_SET:
                case TRACK_FOUND_INSTRUCT_SET:
                    ins = new GLComplexInstruction();

                    try {

                        List<GLAtomInstruction> complexIns = new ArrayList<GLAtomInstruction>();
                        JSONArray insSetArray = object.getJSONArray("param");
                        for (int i = 0; i < insSetArray.length(); i++) {
                            JSONObject subObject = insSetArray.getJSONObject(i);
                            // Each child is parsed by this same method, so sets may contain
                            // further sets. A child that cannot be built is added as null rather
                            // than skipped, which keeps the list size equal to the array length.
                            GLAtomInstruction childIns = parseBaseInstruction(subObject);

                            complexIns.add(childIns);
                        }

                        ((GLComplexInstruction) ins).setParams(complexIns);

                    } catch (Exception e) {
                        // A missing or non-array param, or an element that is not an object,
                        // returns the set at once. It then has no params and none of the target,
                        // logic, id, trigger or delay fields that are set further down.
                        e.printStackTrace();
                        return ins;
                    }

                    break;

                default:
                    break;
                }

            } else if (instructType == InstructionType.ATOM_INSTRUCTION) { // 实例化 具体参数

                // Each atom category first creates its instruction and then requires a param
                // object. If param is missing, getJSONObject throws and the outer catch runs, and
                // the instruction is returned without its param and without any of the common
                // fields.
                switch (instructCategory) {
                case ANIMATION_INSTRUCT:

                    ins = new GLAnimationInstruction();

                    GLAnimationInstructionParam params;
                    JSONObject paramObject = object
                            .getJSONObject("param");
                    params = parseInsAnimationParam(paramObject);
                    ((GLAnimationInstruction) ins).setParam(params);

                    break;

                case CHANGE_PLAY_STATUS_INSTRUCT:
                    ins = new GLChangePlayStatusInstruction();
                    GLChangePlayStatusInstructionParam params1;
                    JSONObject paramObject1 = object
                            .getJSONObject("param");
                    params1 = parseInsChangePlayStatusParam(paramObject1);
                    ((GLChangePlayStatusInstruction) ins).setParam(params1);
                    break;

                // The property parameters are built by parseChangeProperty. That method attaches
                // its number, visible and clickable sub-parameters before reading any key.
                case CHANGE_PROPERTY_INSTRUCT:

                    ins = new GLChangePropertyInstruction();

                    GLChangePropertyInstructParam params3;
                    JSONObject paramObject3 = object
                            .getJSONObject("param");
                    params3 = parseChangeProperty(paramObject3);
                    ((GLChangePropertyInstruction) ins).setParam(params3);
                    break;

                case CHANGE_SCENE_INSTRUCT:

                    ins = new GLChangeSceneInstruction();
                    GLChangeSceneInstructionParam params4;
                    JSONObject paramObject4 = object
                            .getJSONObject("param");
                    params4 = parseInsChangeSceneParam(paramObject4);
                    ((GLChangeSceneInstruction) ins).setParam(params4);
                    break;

                case DAIL_INSTRUCT:

                    ins = new GLDialInstruction();
                    GLDialInstructionParam params5;
                    JSONObject paramObject5 = object
                            .getJSONObject("param");
                    params5 = parseInsDialParam(paramObject5);
                    ((GLDialInstruction) ins).setParam(params5);

                    break;

                case MUTE_INSTRUCT:
                    ins = new GLMuteInstruction();
                    GLMuteInstructionParam params6;
                    JSONObject paramObject6 = object
                            .getJSONObject("param");
                    params6 = parseInsMuteParam(paramObject6);
                    ((GLMuteInstruction) ins).setParam(params6);
                    break;

                case OPEN_URL_INSTRUCT:

                    ins = new GLOpenUrlInstruction();
                    GLOpenUrlInstructionParam params7;
                    JSONObject paramObject7 = object
                            .getJSONObject("param");
                    params7 = parseInsOpenUrlParam(paramObject7);
                    ((GLOpenUrlInstruction) ins).setParam(params7);

                    break;

                // The O2O category builds the same GLOpenUrlInstruction with the same parameter
                // parser. The two are told apart only by the category stored further down.
                case OPEN_URL_WITH_O2O_INSTRUCT:
                    ins = new GLOpenUrlInstruction();
                    GLOpenUrlInstructionParam params8;
                    JSONObject paramObject8 = object
                            .getJSONObject("param");
                    params8 = parseInsOpenUrlParam(paramObject8);
                    ((GLOpenUrlInstruction) ins).setParam(params8);
                    break;

                // The matrix variant reuses the animation parameter type and adds a matrixName to
                // the parsed animation.
                case PLAY_MATRIX_ANIM_INSTRUCT:

                    ins = new GLPlayMatrixAnimInstruction();
                    GLAnimationInstructionParam params9;
                    JSONObject paramObject9 = object
                            .getJSONObject("param");
                    params9 = parseInsMatrixAnimParam(paramObject9);
                    ((GLPlayMatrixAnimInstruction) ins).setParam(params9);
                    break;

                case PLAY_MD2_ANIM_INSTRUCT:
                    ins = new GLPlayMd2AnimInstruction();
                    GLPlayMd2AnimInstructionParam params10;
                    JSONObject paramObject10 = object
                            .getJSONObject("param");
                    params10 = parseInsMd2AnimParam(paramObject10);
                    ((GLPlayMd2AnimInstruction) ins).setParam(params10);
                    break;

                case PLAY_MUSIC_INSTRUCT:

                    ins = new GLPlayMusicInstruction();
                    GLPlayMusicInstructionParam params11;
                    JSONObject paramObject11 = object
                            .getJSONObject("param");
                    params11 = parseInsPlayMusicParam(paramObject11);
                    ((GLPlayMusicInstruction) ins).setParam(params11);
                    break;

                // The reset parser never reads its argument, but param must still be present
                // because getJSONObject runs first.
                case RESET_SCENE_INSTRUCT:

                    ins = new GLResetSceneInstruction();
                    GLResetSceneInstructionParam params12;
                    JSONObject paramObject12 = object
                            .getJSONObject("param");
                    params12 = parseInsResetSceneParam(paramObject12);
                    ((GLResetSceneInstruction) ins).setParam(params12);
                    break;

                case SUBMIT_FORM_GET_INSTRUCT:

                    ins = new GLSubmitFormGetInstruction();
                    GLSubmitFormGetInstructionParam params13;
                    JSONObject paramObject13 = object
                            .getJSONObject("param");
                    params13 = parseInsSubmitFormGetParam(paramObject13);
                    ((GLSubmitFormGetInstruction) ins).setParam(params13);
                    break;
                // FINISH_QUIT_INSTRUCT takes no param object, so its JSON needs only the common
                // fields.
                case FINISH_QUIT_INSTRUCT:
                    ins = new GLQuitFinishInstruct();
                    break;
                default:
                    break;

                }
            }

            // The common fields are read after the category-specific part. target, forwardLogic,
            // backwardLogic and instructId are required and read in that order, and the first one
            // missing stops the rest. For example, a missing instructId leaves type and category
            // set but no trigger list and no delay.
            if (null != ins) {
                ins.setObjID(object.getString("target"));
                ins.setForwardlogic(ForwardLogic.getValueOf(object
                        .getString("forwardLogic")));
                ins.setBacklogic(BackwardLogic.getValueOf(object
                        .getString("backwardLogic")));
                ins.setType(instructType);
                ins.setCategory(instructCategory);
                ins.setInstructID(object.getString("instructId"));
                // triggerInstructs holds instruction IDs as strings. Each one is appended in array
                // order through addTriggerInstructId.
                if (object.has("triggerInstructs")) {
                    JSONArray complexInsArray = object
                            .getJSONArray("triggerInstructs");
                    for (int i = 0; i < complexInsArray.length(); i++) {
                        String triggerInstruct = complexInsArray.getString(i);
                        ins.addTriggerInstructId(triggerInstruct);
                    }
                }
                // delay is read as a long and is optional. When it is absent, the instruction
                // keeps its default delay.
                if (object.has("delay")) {
                    ins.setDelay(object.getLong("delay"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ins;
    }

    /**
     * factor, tension and cycles are JSON numbers narrowed to float. Whichever are present are
     * stored, whatever the interpolator type.
     */
    public static GLInterpolator parseBaseInterpolator(JSONObject object) {
        GLInterpolator interpolator = new GLInterpolator();

        try {
            if (object.has("type")) {
                InterpolatorType type = InterpolatorType.getValueOf(object
                        .getString("type"));
                interpolator.setType(type);
            }

            if (object.has("factor")) {
                interpolator
                        .setFactor((float) object.getDouble("factor"));
            }

            if (object.has("tension")) {
                interpolator
                        .setTension((float) object.getDouble("tension"));
            }

            if (object.has("cycles")) {
                interpolator
                        .setCycles((float) object.getDouble("cycles"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return interpolator;
    }

    /**
     * direction is a comma string for str2Number3D, and power is a number narrowed to float. A
     * missing key leaves that GLLight field at its default.
     */
    public static GLLight parseBaseLight(JSONObject object) {

        GLLight light = new GLLight();

        try {
            if (object.has("type")) {
                LightType type = LightType.getValueOf(object.getString("type"));

                light.setType(type);
            }

            if (object.has("direction")) {
                d direction = str2Number3D(object.getString("direction"));
                light.setDirection(direction);
            }

            if (object.has("power")) {
                float power = (float) object.getDouble("power");
                light.setPower(power);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return light;
    }

    /**
     * Parses each element in order. An element that is not an object ends the loop and returns the
     * lights parsed so far.
     */
    public static List<GLLight> parseBaseLightList(JSONArray objectArray) {
        List<GLLight> lightList = new ArrayList<GLLight>();

        try {
            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject obj = objectArray.getJSONObject(i);
                GLLight res = parseBaseLight(obj);
                lightList.add(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lightList;
    }

    /**
     * type and resource are optional and read independently. A bad type string stops only the
     * resource read after it.
     */
    public static GLStaticRes parseBaseStaticRes(JSONObject object) {
        GLStaticRes res = new GLStaticRes();

        try {
            if (object.has("type")) {
                StaticObjType type = StaticObjType.getValueOf(object.getString("type"));
                res.setType(type);
            }

            if (object.has("resource")) {
                res.setResource(object.getString("resource"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * The texture sources are read independently. colorList, imageList and videoList may all be
     * present, and this method does not choose between them. The texture-level startMode and
     * playType are separate from the playType inside each entry of videoList.
     */
    public static GLTexture parseBaseTexture(JSONObject object) {
        GLTexture tex = new GLTexture();

        try {
            if (object.has("type")) {
                TextureType type = TextureType.getValueOf(object.getString("type"));
                tex.setType(type);
            }
            
            if (object.has("colorList")) {
                String tempContent;
                Integer color;
                List<Integer> colorList = new ArrayList<Integer>();
                JSONArray colorArray = object.getJSONArray("colorList");
                for (int i = 0; i < colorArray.length(); i++) {
                    tempContent = colorArray.getString(i);
                    // Each color string is read from the character after its first "0x" and parsed
                    // as a base-16 Integer, so "0xFF0000" gives 16711680. Without "0x", indexOf
                    // returns -1, so parsing starts at index 1 and "#00FF00" gives 65280. Values
                    // above 0x7FFFFFFF, such as "0xFF000000", overflow Integer and throw
                    // NumberFormatException, which ends the texture parse before colorList is
                    // stored.
                    color = Integer.valueOf(tempContent.substring(tempContent.indexOf("0x")+2), 16);
                    colorList.add(color);
                }
                tex.setColorList(colorList);
            }

            // imageList entries are kept as the raw strings, in array order.
            if (object.has("imageList")) {
                String tempContent;
                List<String> textureList = new ArrayList<String>();
                JSONArray imageArray = object.getJSONArray("imageList");
                for (int j = 0; j < imageArray.length(); j++) {
                    tempContent = imageArray.getString(j);
                    textureList.add(tempContent);
                }
                tex.setImageList(textureList);
            }

            if (object.has("colorHandle")) {
                tex.setColorHandle(object
                        .getString("colorHandle"));
            }

            // Each video entry is an object, and its resource and playType are optional. An entry
            // with neither still adds a GLVideo, so the list has one GLVideo per array element.
            if (object.has("videoList")) {
                String tempContent;
                List<GLVideo> videoList = new ArrayList<GLVideo>();
                JSONArray videoArray = object.getJSONArray("videoList");
                for (int k = 0; k < videoArray.length(); k++) {
                    JSONObject tempObject = videoArray.getJSONObject(k);
                    GLVideo glVideo = new GLVideo();
                    if (tempObject.has("resource")) {
                        tempContent = tempObject.getString("resource");
                        glVideo.setResource(tempContent);
                    }
                    if (tempObject.has("playType")) {
                        
                        VideoPlayType _type = VideoPlayType.getValueOf(tempObject.getString("playType"));
                        glVideo.setPlayType(_type);
                    }
                    videoList.add(glVideo);
                }
                tex.setVideoList(videoList);
            }

            // startMode and playType at this level apply to the texture as a whole and are read
            // after every list.
            if (object.has("startMode")) {
                VideoStartMode mode = VideoStartMode.getValueOf(object
                        .getString("startMode"));
                tex.setVideoStartMode(mode);
            }
            
            if (object.has("playType")) {
                VideoPlayType playType = VideoPlayType.getValueOf(object.getString("playType"));
                tex.setVideoPlayType(playType);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return tex;
    }

    /**
     * All three sub-parameters (number, visible and clickable) are created and attached before any
     * key is read, so they are attached even when a read fails. type sets the property category.
     * The number keys fill numberParam, visibleType fills visibleParam and clickableType fills
     * clickableParam, whichever type was chosen.
     */
    public static GLChangePropertyInstructParam parseChangeProperty(JSONObject object) {
        GLChangePropertyInstructParam param = new GLChangePropertyInstructParam();

        GLChangeNumberInstructParam<d> numberParam = new GLChangeNumberInstructParam<d>();
        param.setNumberParam(numberParam);

        GLChangeVisibleInstructionParam visibleParam = new GLChangeVisibleInstructionParam();
        param.setVisibleParam(visibleParam);

        GLChangeClickableInstructionParam clickableParam = new GLChangeClickableInstructionParam();
        param.setClickableParam(clickableParam);

        try {

            if (object.has("type")) {
                ChangePropertyType type = ChangePropertyType.getValueOf(object
                        .getString("type"));
                param.setChangeType(type);
            }

            if (object.has("changeType")) {
                ChangeNumberPropertyType changetype = ChangeNumberPropertyType.getValueOf(object
                        .getString("changeType"));
                numberParam.setChangeType(changetype);
            }

            // toValue, stepValue, randomLow, randomHigh, limitLow and limitHigh are all comma
            // strings. For example, toValue "1,1,1" gives setAll the values 1, 1 and 1.
            if (object.has("toValue")) {
                d number3D = str2Number3D(object
                        .getString("toValue"));
                numberParam.setToNumber(number3D);
            }

            if (object.has("stepValue")) {
                d number3D = str2Number3D(object
                        .getString("stepValue"));
                numberParam.setStepNumber(number3D);
            }

            if (object.has("randomLow")) {
                d number3D = str2Number3D(object
                        .getString("randomLow"));
                numberParam.setRandomLow(number3D);
            }

            if (object.has("randomHigh")) {
                d number3D = str2Number3D(object
                        .getString("randomHigh"));
                numberParam.setRandomHigh(number3D);
            }

            if (object.has("limitLow")) {
                d number3D = str2Number3D(object
                        .getString("limitLow"));
                numberParam.setLowLimit(number3D);
            }

            if (object.has("limitHigh")) {
                d number3D = str2Number3D(object
                        .getString("limitHigh"));
                numberParam.setHighLimit(number3D);
            }

            if (object.has("visibleType")) {
                VisibleType visibleType = VisibleType.getValueOf(object
                        .getString("visibleType"));
                visibleParam.setVisibleType(visibleType);
            }

            if (object.has("clickableType")) {
                ClickableType clickableType = ClickableType.getValueOf(object
                        .getString("clickableType"));
                clickableParam.setClickaleType(clickableType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads one animation endpoint. absoluteNum is a single comma triple. randomNum and limitNum
     * each hold a low and a high triple separated by a colon, so "0,0,0:1,2,3" gives a low from
     * 0,0,0 and a high from 1,2,3. A value that does not split into exactly two parts, such as
     * "1,2,3" or "a:b:c", is ignored and leaves both bounds unset.
     */
    private static GLComplexNumber3D parseGLComplexNumber3D(JSONObject object) {
        GLComplexNumber3D num3D = new GLComplexNumber3D();

        try {

            if (object.has("animDataType")) {
                AnimationDataType type = AnimationDataType.getValueOf(object
                        .getString("animDataType"));
                num3D.setType(type);
            }

            if (object.has("absoluteNum")) {
                d number3D = str2Number3D(object
                        .getString("absoluteNum"));
                num3D.setNumber(number3D);
            }

            // randomEqual goes through str2bool, so only the text "true" in any letter case sets
            // it.
            if (object.has("randomEqual")) {
                boolean randomEqual = str2bool(object.getString("randomEqual"));
                num3D.setRandomEqual(randomEqual);
            }

            if (object.has("randomNum")) {
                String randomNumStr = object.getString("randomNum");

                String[] randStr = randomNumStr.split(":");
                if (randStr.length == 2) {
                    d lowRandomNum = str2Number3D(randStr[0]);
                    d highRandomNum = str2Number3D(randStr[1]);

                    num3D.setLowRandomNum(lowRandomNum);
                    num3D.setHighRandomNum(highRandomNum);
                }
            }

            if (object.has("limitNum")) {
                String limitNumStr = object.getString("limitNum");

                String[] limitStr = limitNumStr.split(":");
                if (limitStr.length == 2) {
                    d lowRandomNum = str2Number3D(limitStr[0]);
                    d highRandomNum = str2Number3D(limitStr[1]);

                    num3D.setLowLimitNum(lowRandomNum);
                    num3D.setHighLimitNum(highRandomNum);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return num3D;
    }

    /**
     * Scene objects carry only the base fields. The bean is returned even when base parsing
     * failed, holding the fields read before the failure.
     */
    public static ObjectBean parseGLObject(JSONObject object, String path) {
        ObjectBean objectBean = new ObjectBean();

        // baseBean
        if (!parseBaseBean(objectBean, object, path)) {
            if (DEBUG) {
                ARLog.e("parserBaseBean ERROR...");
            }
        }

        return objectBean;
    }

    /**
     * The instruction's param object is itself the animation description, so every key read by
     * parseBaseAnimation is taken from it directly.
     */
    public static GLAnimationInstructionParam parseInsAnimationParam(JSONObject object) {
        GLAnimationInstructionParam param = new GLAnimationInstructionParam();

        try {
            GLAnimation animation = parseBaseAnimation(object);
            param.setAnimation(animation);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * type and action are kept as raw strings, not converted to enums.
     */
    public static GLChangePlayStatusInstructionParam parseInsChangePlayStatusParam(
            JSONObject object) {
        GLChangePlayStatusInstructionParam param = new GLChangePlayStatusInstructionParam();

        try {

            if (object.has("type")) {
                String type = object.getString("type");
                param.setType(type);
            }

            if (object.has("action")) {
                String action = object.getString("action");
                param.setAction(action);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Delegates to parseChangeProperty, which catches its own exceptions. The param created
     * locally is replaced by the result of the delegate.
     */
    public static GLChangePropertyInstructParam parseInsChangeProperyParam(JSONObject object) {

        GLChangePropertyInstructParam param = new GLChangePropertyInstructParam();

        try {
            param = parseChangeProperty(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * sceneId is required. If it is missing, the param is returned with no scene ID.
     */
    public static GLChangeSceneInstructionParam parseInsChangeSceneParam(JSONObject object) {

        GLChangeSceneInstructionParam param = new GLChangeSceneInstructionParam();

        try {
            String sceneID = object.getString("sceneId");
            param.setSceneID(sceneID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * url is required and read first. If it is missing, the exception skips quitFlag entirely and
     * setQuitFlag is never called. When url is present, quitFlag is false unless the JSON supplies
     * it.
     */
    public static GLDialInstructionParam parseInsDialParam(JSONObject object) {

        GLDialInstructionParam param = new GLDialInstructionParam();

        try {
            String url = object.getString("url");
            param.setUrl(url);

            boolean quitFlag = false;
            if (object.has("quitFlag")) {
                quitFlag = object.getBoolean("quitFlag");
            }
            param.setQuitFlag(quitFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Unlike parseInsAnimationParam, the animation is parsed outside the try and matrixName is
     * added before the animation is attached. parseBaseAnimation always returns a new object, so
     * anim is never null here.
     */
    public static GLAnimationInstructionParam parseInsMatrixAnimParam(JSONObject object) {
        GLAnimationInstructionParam param = new GLAnimationInstructionParam();

        GLAnimation anim = parseBaseAnimation(object);

        try {
            if (object.has("matrixName")) {
                String name = object.getString("matrixName");
                anim.setMatrixName(name);
            }
            param.setAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Both md2AnimName and playType are required. The name is stored first, so a missing playType
     * leaves a param with a name but no play type.
     */
    public static GLPlayMd2AnimInstructionParam parseInsMd2AnimParam(JSONObject object) {
        GLPlayMd2AnimInstructionParam param = new GLPlayMd2AnimInstructionParam();

        try {
            String name = object.getString("md2AnimName");
            param.setMd2AnimationName(name);

            DynamicPlayType type = DynamicPlayType.getValueOf(object
                    .getString("playType"));
            param.setPlayType(type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * mute must be present as a boolean. Only true calls setMute, so false or a missing key leaves
     * the GLMuteInstructionParam default in place.
     */
    private static GLMuteInstructionParam parseInsMuteParam(JSONObject object) {
        GLMuteInstructionParam param = new GLMuteInstructionParam();

        try {
            if (true == (object.getBoolean("mute"))) {
                param.setMute(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  param;
    }

    /**
     * Follows the same rules as parseInsDialParam: url is required and read first, and quitFlag is
     * false unless present.
     */
    public static GLOpenUrlInstructionParam parseInsOpenUrlParam(JSONObject object) {

        GLOpenUrlInstructionParam param = new GLOpenUrlInstructionParam();

        try {
            String url = object.getString("url");
            param.setUrl(url);

            boolean quitFlag = false;
            if (object.has("quitFlag")) {
                quitFlag = object.getBoolean("quitFlag");
            }
            param.setQuitFlag(quitFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * resPath and playType are optional. playType is converted with the VideoPlayType enum, the
     * same one used for video textures.
     */
    public static GLPlayMusicInstructionParam parseInsPlayMusicParam(JSONObject object) {
        GLPlayMusicInstructionParam param = new GLPlayMusicInstructionParam();

        try {
            if (object.has("resPath")) {
                param.setResPath(object.getString("resPath"));
            }
            if (object.has("playType")) {
                param.setMediaPlayType(VideoPlayType.getValueOf(
                        object.getString("playType")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;

    }

    /**
     * The reset instruction carries no parameters, and the JSON object is not read.
     */
    public static GLResetSceneInstructionParam parseInsResetSceneParam(JSONObject object) {
        return new GLResetSceneInstructionParam();
    }

    /**
     * url must be present before staticItems is read. staticItems is stored as a JSONObject
     * without being converted into fields.
     */
    public static GLSubmitFormGetInstructionParam parseInsSubmitFormGetParam(JSONObject object) {
        GLSubmitFormGetInstructionParam param = new GLSubmitFormGetInstructionParam();

        try {
            String url = object.getString("url");
            param.setUrl(url);

            JSONObject insObject = object
                    .getJSONObject("staticItems");
            param.setJSONObject(insObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Parses each element with parseBaseInstruction, in array order. Null results are kept in the
     * list. An element that is not an object ends the loop and returns what was parsed before it.
     */
    public static List<GLAtomInstruction> parseInstructionList(JSONArray objectArray) {
        List<GLAtomInstruction> insList = new ArrayList<GLAtomInstruction>();

        try {

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject insObject = objectArray.getJSONObject(i);

                GLAtomInstruction ins = parseBaseInstruction(insObject);
                insList.add(ins);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return insList;
    }

    /**
     * Parses a layout node recursively. It reads the base fields through parseBaseBean, then
     * orientation, then objList. Each objList entry is either a nested linearLayout object, which
     * is parsed by recursion, or an obj object, which is parsed as a MenuModel. The children are
     * stored in JSON order, each with this layout as its container and linked to its neighbours.
     */
    public static LinearLayout parseLinearLayout(JSONObject object, String path) {
        LinearLayout layout = new LinearLayout();

        // BaseBean
        try {
            if (!parseBaseBean(layout, object, path)) {
                if (DEBUG) {
                    ARLog.e("parserBaseBean ERROR...");
                }
            }

            if (object.has("orientation")) {
                OrientationType type = OrientationType.getValueOf(object
                        .getString("orientation"));
                layout.setOrientation(type);
            }

            // LinearLayOut ,ModelObjs
            if (object.has("objList")) {
                List<BaseBeanNode> nodeList = new ArrayList<BaseBeanNode>();
                JSONArray objArray = object.getJSONArray("objList");

                BaseBeanNode node = null;
                BaseBeanNode template = null;
                // template holds the previous child, so each new node is linked both ways. For [A,
                // B, C]: A has no previous node, A's next is B, B's previous is A, B's next is C,
                // and C's next is null. An entry with neither key is skipped without breaking the
                // chain.
                for (int i = 0; i < objArray.length(); i++) {
                    JSONObject nodeObejct = objArray.getJSONObject(i);

                    if (nodeObejct.has("linearLayout")) {

                        LinearLayout childLayout = parseLinearLayout(
                                nodeObejct.getJSONObject("linearLayout"), path);

                        node = (BaseBeanNode) childLayout;
                        node.setContainer(layout);
                        if (null == template) {
                            node.setPreBrother(null);
                            template = node;
                        } else {
                            node.setPreBrother(template);
                            template.setNextBrother((BaseBeanNode) node);
                            template = node;
                        }
                        node.setNextBrother(null);
                        nodeList.add(node);
                    } else if (nodeObejct.has("obj")) {
                        JSONObject objObject = nodeObejct.getJSONObject("obj");
                        MenuModel model = parseMenuModel(objObject, path);
                        node = (BaseBeanNode) model;
                        node.setContainer(layout);
                        if (null == template) {
                            node.setPreBrother(null);
                            template = node;
                        } else {
                            node.setPreBrother(template);
                            template.setNextBrother((BaseBeanNode) node);
                            template = node;
                        }
                        node.setNextBrother(null);
                        nodeList.add(node);
                    }
                }
                // The list is stored only after the loop. If any entry throws, the layout gets no
                // child list at all, although the children built so far keep their container link
                // to it.
                layout.setLayoutOrObj(nodeList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return layout;
    }

    /**
     * Turns each array element into an ItemValue, with every key optional. list and key are
     * comma-separated strings split into string lists without trimming, so "a, b" gives "a" and "
     * b". An element that is not an object ends the loop and keeps the items before it.
     */
    public static List<ItemValue> parseList(JSONArray objectArray) {
        List<ItemValue> itemsList = new ArrayList<ItemValue>();

        try {
            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject insObject = objectArray.getJSONObject(i);
                ItemValue itemValue = null;
                itemValue = new ItemValue();

                if (insObject.has("width")) {
                    itemValue.setWidth((float) insObject.getDouble("width"));
                }
                if (insObject.has("height")) {
                    itemValue.setHeight((float) insObject.getDouble("height"));
                }
                if (insObject.has("position")) {
                    d position = str2Number3D(insObject.getString("position"));
                    itemValue.setPosition(position);
                }
                if (insObject.has("fontType")) {
                    itemValue.setFontType(insObject.getString("fontType"));
                }
                if (insObject.has("size")) {
                    itemValue.setSize((float) insObject.getDouble("size"));
                }
                if (insObject.has("limit")) {
                    itemValue.setLimit(insObject.getInt("limit"));
                }
                if (insObject.has("color")) {
                    String string = insObject.getString("color");
                    // The color is read from after "0x" as a base-16 Long, so eight-digit values
                    // fit: "0xFF000000" gives 4278190080.
                    itemValue.setColor(Long.valueOf(string.substring(string.indexOf("0x") + 2), 16));
                }
                if (insObject.has("list")) {
                    List<String> list = new ArrayList<String>();
                    String string = insObject.getString("list");
                    // String.split drops trailing empty parts, so "a,b," gives the two entries a
                    // and b.
                    String[] arr = string.split(",");
                    if (null != arr) {
                        for (int x = 0; x < arr.length; x++) {
                            list.add(arr[x]);
                        }
                        itemValue.setList(list);
                    }
                }
                // Child add KeyValue
                if (insObject.has("key")) {
                    List<String> list = new ArrayList<String>();
                    String string = insObject.getString("key");
                    String[] arr = string.split(",");
                    if (null != arr) {
                        for (int x = 0; x < arr.length; x++) {
                            list.add(arr[x]);
                        }
                        itemValue.setKeyList(list);
                    }
                }
                itemsList.add(itemValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsList;
    }

    /**
     * path is a file path, and everything from its last '/' onward is removed, so
     * "menu/first.json" gives "menu". That directory is stored on the menu and passed to the
     * industry model. This runs before the try, so a non-empty path with no '/' makes substring(0,
     * -1) throw to the caller.
     */
    public static MenuFirst parseMenuFirst(String content, String path) {
        String realPath = "";

        MenuFirst menuFirst = new MenuFirst();

        if (path.length() > 0) {
            realPath = path.substring(0, path.lastIndexOf('/'));
        }
        menuFirst.setPath(realPath);

        try {
            // Invalid JSON is caught below and returns a MenuFirst with only its path set.
            JSONObject object = new JSONObject(content);

            if (object.has("comment")) {
                menuFirst.setComment(object.getString("comment"));
            }

            if (object.has("type")) {
                menuFirst.setType(object.getString("type"));
            }

            if (object.has("background")) {
                menuFirst.setBackground(object.getString("background"));
            }

            // industry is a single model object parsed with the trimmed directory. textlist and
            // iconlist are arrays of ItemValue.
            if (object.has("industry")) {
                MenuModel model = parseMenuModel(object.getJSONObject("industry"), realPath);
                menuFirst.setMenuIndustry(model);
            }

            if (object.has("textlist")) {
                List<ItemValue> textList = parseList(object.getJSONArray("textlist"));
                menuFirst.setTextlist(textList);
            }

            if (object.has("iconlist")) {
                List<ItemValue> iconList = parseList(object.getJSONArray("iconlist"));
                menuFirst.setIconlist(iconList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            ARLog.d(menuFirst.toString());
        }

        return menuFirst;
    }

    /**
     * Trims the path to its directory as parseMenuFirst does, but inside the try, so a non-empty
     * path with no '/' returns an empty list instead of throwing. Each element of industryList is
     * parsed with parseMenuModel, in order.
     */
    public static List<MenuModel> parseMenuIndustryList(String content, String path) {

        List<MenuModel> menuModelList = new ArrayList<MenuModel>();
        MenuModel model = null;
        String realPath = "";
        try {
            if (path.length() > 0) {
                realPath = path.substring(0, path.lastIndexOf('/'));
            }
            JSONObject object = new JSONObject(content);
            if (object.has("industryList")) {
                JSONArray indArray = object.getJSONArray("industryList");
                for (int i = 0; i < indArray.length(); i++) {
                    JSONObject modelObject = indArray.getJSONObject(i);
                    model = parseMenuModel(modelObject, realPath);
                    menuModelList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            ARLog.d(menuModelList.toString());
        }

        return menuModelList;
    }

    /**
     * A MenuModel is a base bean plus optional text and icon item lists. A base-parsing failure is
     * only logged, and the text and icon lists are still read afterwards.
     */
    public static MenuModel parseMenuModel(JSONObject object, String path) {
        MenuModel model = new MenuModel();

        try {
            if (!parseBaseBean(model, object, path)) {
                if (DEBUG) {
                    ARLog.e("parserBaseBean ERROR...");
                }
            }

            if (object.has("textlist")) {
                List<ItemValue> tempTextList = parseList(object.getJSONArray("textlist"));
                model.setTextlist(tempTextList);
            }

            if (object.has("iconlist")) {
                List<ItemValue> tempIconList = parseList(object.getJSONArray("iconlist"));
                model.setIconlist(tempIconList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Only linearLayout is read. Without it, the MenuModelSecond has no layout.
     */
    public static MenuModelSecond parseMenuModelSecond(JSONObject object, String path) {

        MenuModelSecond modelSecond = new MenuModelSecond();

        try {
            if (object.has("linearLayout")) {
                JSONObject layoutObject = object.getJSONObject("linearLayout");
                modelSecond.setLayout(parseLinearLayout(layoutObject, path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelSecond;
    }

    /**
     * Trims the path to its directory before the try, as parseMenuFirst does, so a non-empty path
     * with no '/' throws to the caller. The objects under detail.objList are parsed as ObjectBeans
     * against that same directory.
     */
    public static MenuSecond parseMenuSecond(String content, String path) {
        MenuSecond menuSecond = new MenuSecond();

        String realPath = "";
        if (path.length() > 0) {
            realPath = path.substring(0, path.lastIndexOf('/'));
        }
        menuSecond.setPath(realPath);

        try {
            JSONObject object = new JSONObject(content);
            if (object.has("category")) {
                MenuSecondCategory category = MenuSecondCategory.getValueOf(object
                        .getString("category"));
                menuSecond.setCategory(category);
            }
            if (object.has("type")) {
                menuSecond.setType(object.getString("type"));
            }
            if (object.has("model")) {
                MenuModelSecond secondModel = parseMenuModelSecond(object.getJSONObject("model"),
                        realPath);
                menuSecond.setModelSecond(secondModel);
            }

            // Only the objList inside detail is read. A detail object without it leaves the menu's
            // object list unset.
            if (object.has("detail")) {

                JSONObject detailObject = object.getJSONObject("detail");
                if (detailObject.has("objList")) {
                    JSONArray objListArray = detailObject.getJSONArray("objList");
                    List<ObjectBean> objList = new ArrayList<ObjectBean>();

                    for (int j = 0; j < objListArray.length(); j++) {
                        JSONObject objJsonobject = objListArray.getJSONObject(j);
                        ObjectBean objectBean = ParserJson.parseGLObject(objJsonobject, realPath);
                        objList.add(objectBean);
                    }

                    menuSecond.setObjList(objList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            ARLog.d(menuSecond.toString());
        }

        return menuSecond;
    }

    /**
     * Returns without calling the listener when object is null. Otherwise it calls the listener
     * once, after parsing, even if a read threw part way. The keys come from Constants. The error
     * code is read as a string and converted with Integer.parseInt, so a non-numeric code throws
     * and skips the remaining fields.
     */
    public static void parsePrize(JSONObject object, ArPrizeResponseListener listener) {

        if (null == object) {
            ARLog.d("parsePrize error");
            return;
        }

        PrizeBean prizeBean = new PrizeBean();

        try {
            if (object.has(Constants.PRIZE_ERRODCODE)) {
                prizeBean.setErrorCode(Integer.parseInt(object.optString(Constants.PRIZE_ERRODCODE, "-1")));
            }
            if (object.has(Constants.PRIZE_ERRODMSG)) {
                prizeBean.setErrorMsg(object.optString(Constants.PRIZE_ERRODMSG));
            }
            if (object.has(Constants.PRIZE_SHOW_TYPE)) {
                prizeBean.setShowType(object.optInt(Constants.PRIZE_SHOW_TYPE, 0));
            }
            if (object.has(Constants.PRIZE)) {
                // optJSONObject returns null when the value is not an object. A non-object prize
                // is then skipped, and no Prize is set.
                JSONObject tempObject = object.optJSONObject(Constants.PRIZE);
                if (null != tempObject) {
                    PrizeBean.Prize prize = new PrizeBean.Prize();
                    if (tempObject.has(Constants.PRIZE_ID)) {
                        prize.setId(tempObject.optString(Constants.PRIZE_ID));
                    }
                    if (tempObject.has(Constants.PRIZE_TYPE)) {
                        prize.setType(tempObject.optInt(Constants.PRIZE_TYPE));
                    }
                    if (tempObject.has(Constants.PRIZE_NAME)) {
                        prize.setName(tempObject.optString(Constants.PRIZE_NAME));
                    }
                    if (tempObject.has(Constants.PRIZE_URL)) {
                        prize.setUrl(tempObject.optString(Constants.PRIZE_URL));
                    }
                    prizeBean.setPrize(prize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is outside the try, so the listener receives whatever was filled before any
        // failure.
        listener.onResponsePrize(prizeBean);
    }

    /**
     * Stores path unchanged, because parseSceneList already passes it trimmed to a directory. Each
     * objList element becomes an ObjectBean placed by its parsed priority. Cameras, instructions
     * and the depth range are read after the objects, so a failure among the objects leaves them
     * all unset.
     */
    public static SceneBean parseScene(JSONObject object, String path) {
        SceneBean scenebean = new SceneBean();

        scenebean.setPath(path);

        try {

            if (object.has("name")) {
                String name = object.getString("name");
                scenebean.setName(name);
            }

            if (object.has("actionShake")) {
                JSONObject actionObject = object.getJSONObject("actionShake");
                GLAction action = parseBaseAction(actionObject);
                scenebean.setActionShake(action);
            }

            if (object.has("objList")) {
                JSONArray objListArray = object.getJSONArray("objList");
                for (int j = 0; j < objListArray.length(); j++) {
                    JSONObject objJsonobject = objListArray.getJSONObject(j);
                    ObjectBean objectBean = ParserJson.parseGLObject(objJsonobject, path);
                    // The back-reference is set before insertion, so the object already points to
                    // its scene when insertObj receives it.
                    objectBean.setSceneBean(scenebean);
                    // getPriority returns what parseBaseBean read, so priority "2" inserts at 2.
                    // An object with no priority key is inserted with the ObjectBean default.
                    scenebean.insertObj(objectBean.getPriority(), objectBean);
                }
            }

            if (object.has("cameraList")) {
                JSONArray cameraListArray = object.getJSONArray("cameraList");
                for (int i = 0; i < cameraListArray.length(); i++) {
                    JSONObject cameraObject = cameraListArray.getJSONObject(i);
                    GLCamera camera = parseBaseCamera(cameraObject);
                    // Cameras are appended to the list the scene already holds rather than
                    // replacing it.
                    scenebean.getCameraList().add(camera);
                }
            }

            if (object.has("instructions")) {
                JSONArray insListArray = object.getJSONArray("instructions");
                List<GLAtomInstruction> insList = parseInstructionList(insListArray);
                scenebean.setInstructions(insList);
            }

            // depthRange is an object whose zFar and zNear are JSON numbers narrowed to float.
            // Either may be absent.
            if (object.has("depthRange")) {
                JSONObject depObject = object.getJSONObject("depthRange");

                if (depObject.has("zFar")) {
                    float zFar = (float) depObject.getDouble("zFar");
                    scenebean.setZFar(zFar);
                }

                if (depObject.has("zNear")) {
                    float zNear = (float) depObject.getDouble("zNear");
                    scenebean.setZNear(zNear);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return scenebean;
    }

    /**
     * The directory is computed once, and every scene gets the same one. This happens outside the
     * try, so a non-empty path with no '/' throws to the caller. An element that is not an object
     * ends the loop and keeps the scenes before it.
     */
    public static List<SceneBean> parseSceneList(JSONArray objectArray, String path) {
        List<SceneBean> sceneList = new ArrayList<SceneBean>();
        String realPath = "";
        if (path.length() > 0) {
            realPath = path.substring(0, path.lastIndexOf('/'));
        }

        try {

            for (int i = 0; i < objectArray.length(); i++) {
                JSONObject obj = objectArray.getJSONObject(i);
                SceneBean scene = parseScene(obj, realPath);
                sceneList.add(scene);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged without checking DEBUG.
        for (SceneBean bean : sceneList) {
            ARLog.d(bean.toString());
        }

        return sceneList;
    }

    /**
     * Receives the full file path and stores only its directory. Here the trim is inside the try,
     * so a path with no '/' ends parsing before any field is set. Every key is optional and read
     * in order, so the first key that fails stops those after it.
     */
    public static TargetBean parseSceneTarget(JSONObject object, String path) {
        TargetBean bean = new TargetBean();

        try {
            if (path.length() > 0) {
                bean.setPath(path.substring(0, path.lastIndexOf('/')));
            }

            if (object.has("model")) {
                bean.setModel(object.getString("model"));
            }

            if (object.has("hint")) {
                bean.setHint(object.getString("hint"));
            }

            // originImage gives only a width and a height. featureImage also carries position,
            // targetWidth and targetHeight.
            if (object.has("originImage")) {
                JSONObject originObject = object.getJSONObject("originImage");

                if (originObject.has("sizeWidth")) {
                    bean.setOriginSizeWidth((float) originObject
                            .getDouble("sizeWidth"));
                }

                if (originObject.has("sizeHeight")) {
                    bean.setOriginSizeHeight((float) originObject
                            .getDouble("sizeHeight"));
                }
            }

            if (object.has("featureImage")) {
                JSONObject featureObject = object.getJSONObject("featureImage");

                if (featureObject.has("sizeWidth")) {
                    bean.setFeatureSizeWidth((float) featureObject
                            .getDouble("sizeWidth"));
                }

                if (featureObject.has("sizeHeight")) {
                    bean.setFeatureSizeHeight((float) featureObject
                            .getDouble("sizeHeight"));
                }

                if (featureObject.has("position")) {
                    d position = str2Number3D(featureObject
                            .getString("position"));
                    bean.setPosition(position);
                }

                if (featureObject.has("targetWidth")) {
                    bean.setTargetWidth((float) featureObject
                            .getDouble("targetWidth"));
                }

                if (featureObject.has("targetHeight")) {
                    bean.setTargetHeight((float) featureObject
                            .getDouble("targetHeight"));
                }

            }

            if (object.has("defaultAction")) {
                JSONObject actionObject = object.getJSONObject("defaultAction");

                if (actionObject.has("enable")) {
                    // enable is read as a string through str2bool, so only "true" in any letter
                    // case turns on the default action.
                    bean.setActionEnable(str2bool(actionObject.getString("enable")));
                }

                if (actionObject.has("delay")) {
                    bean.setActionDelay(actionObject.getLong("delay"));
                }

                if (actionObject.has("type")) {
                    bean.setActionType(ActionType.getValueOf(actionObject
                            .getString("type")));
                }

                if (actionObject.has("url")) {
                    bean.setActionUrl(actionObject.getString("url"));
                }
            }

            // backgroundMusic becomes a BGMBean, which is attached even if neither resource nor
            // playType is present.
            if (object.has("backgroundMusic")) {
                JSONObject musicObject = object.getJSONObject("backgroundMusic");
                BGMBean bgm = new BGMBean();

                if (musicObject.has("resource")) {
                    bgm.setResourcePath(musicObject.getString("resource"));
                }

                if (musicObject.has("playType")) {
                    bgm.setMediaPlayType(VideoPlayType.getValueOf(musicObject
                            .getString("playType")));
                }

                bean.setBGM(bgm);
            }

            if (object.has("defaultTransform")) {
                JSONObject transObject = object.getJSONObject("defaultTransform");
                DefaultTransformBean dfTransformBean = new DefaultTransformBean();
                if (transObject.has("position")) {
                    d num = str2Number3D(transObject.getString("position"));
                    dfTransformBean.setPosition(num);
                }
                if (transObject.has("scale")) {
                    d num = str2Number3D(transObject.getString("scale"));
                    dfTransformBean.setScale(num);
                }
                if (transObject.has("rotation")) {
                    d num = str2Number3D(transObject.getString("rotation"));
                    dfTransformBean.setRotation(num);
                }
                if (transObject.has("centerMatrix")) {
                    // centerMatrix is a comma string of any length, turned into a float array by
                    // str2Array, so "1,0,0,1" gives four floats. A non-numeric entry throws out of
                    // str2Array, ends target parsing here, and leaves the transform bean
                    // unattached.
                    float[] array = str2Array(transObject.getString("centerMatrix"));
                    dfTransformBean.setCenterMatrix(array);                	
                }
                bean.setDfTransformBean(dfTransformBean);
            }
            if (object.has("showImmediately")) {
                bean.setShowImmediately(str2bool(object.getString("showImmediately")));
            }            
                        
            if (object.has("tooFarHint")) {
                bean.setTooFarHint(object.getString("tooFarHint"));
            }
            if (object.has("tooNearHint")) {
                bean.setTooNearHint(object.getString("tooNearHint"));
            }
            if (object.has("notFindHint")) {
                bean.setNotFindHint(object.getString("notFindHint"));
            }
            if (object.has("targetName")) {
                bean.setTargetName(object.getString("targetName"));
            }
            if (object.has("farThreshold")) {
                // The thresholds are read as strings and converted with Float.parseFloat, so "0.5"
                // gives 0.5f.
                bean.setFarThreshold(Float.parseFloat(object.getString("farThreshold")));
            }
            if (object.has("nearThreshold")) {
                bean.setNearThreshold(Float.parseFloat(object.getString("nearThreshold")));
            }                        
        } catch (Exception e) {
            e.printStackTrace();
        }

        ARLog.d(bean.toString());

        return bean;

    }

    /**
     * Entry point for a track description. content is the JSON text and path is the file it came
     * from. The target and the scene list each receive the untrimmed path and cut it to its
     * directory themselves. Invalid JSON returns a TrackRes with nothing set, which is still
     * logged.
     */
    public static TrackRes parseTrackRes(String content, String path) {

        TrackRes trackRes = new TrackRes();

        try {
            JSONObject object = new JSONObject(content);

            // TARGET
            if (object.has("target")) {
                TargetBean bean = parseSceneTarget(object.getJSONObject("target"), path);
                trackRes.setTargetBean(bean);
            }

            // SCENELIST
            if (object.has("sceneList")) {
                // parseSceneList trims the path outside its own try, so a non-empty path with no
                // '/' throws here. The target set above is kept, and the catch below runs.
                List<SceneBean> sceneList = parseSceneList(object.getJSONArray("sceneList"),
                        path);
                trackRes.setSceneList(sceneList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ARLog.d(trackRes.toString());

        return trackRes;
    }
    /**
     * Has no try, unlike str2Number3D, so a NumberFormatException goes to the caller. It splits on
     * commas only, so "1,2,3" gives {1.0, 2.0, 3.0}, and the array length equals the number of
     * parts.
     */
    private static float[] str2Array(String data) {
        String[] temp = data.split(",");
        float[] croods = new float[temp.length];
        for (int i = 0; i < temp.length; i++) {
            croods[i] = Float.parseFloat(temp[i]);
        }
        return croods;
    }

    /**
     * Splits the string on commas and passes the first three parts to setAll on a new d, so
     * "1.5,0,-2" gives 1.5, 0 and -2. Parts beyond the third are ignored. Fewer than three parts,
     * a non-number, or a null string throws inside the try, and the new d is returned without
     * setAll having been called.
     */
    private static d str2Number3D(String data) {
        d croods = new d();

        try {
            String[] temp = data.split(",");

            croods.setAll(Float.valueOf(temp[0]).floatValue(), Float.valueOf(temp[1]).floatValue(),
                    Float.valueOf(temp[2]).floatValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return croods;
    }

    /**
     * Only "true" in any letter case returns true. "1", "yes" or null return false, since
     * equalsIgnoreCase(null) is false.
     */
    private static boolean str2bool(String data) {
        boolean result = false;

        try {
            if ("true".equalsIgnoreCase(data)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
