/*
 * Turns a scene JSON string into a SpiritSceneBean. parseScene reads the top-level object and
 * hands "sceneConfig" and "config" to parseSceneConfig and parseGameConfig. It turns each
 * "objList" entry into a SpiritBean through parseGLObject, which fills base fields via ParserJson
 * and then spirit fields via parseSpiritBean. Nested objects (click config, action params, spirit
 * config, default proportions) each get their own helper that fills a fresh bean. Helpers read
 * only keys that are present and parse numbers from their string form. Caught exceptions are
 * printed, so malformed input gives partly filled beans rather than an exception out of
 * parseScene.
 */
package com.baidu.augmentreality.spirit.parser;

import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.spirit.bean.AttrDataSpirit;
import com.baidu.augmentreality.spirit.bean.SpiritBean;
import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.h.f;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class SpiritParserJson {

    private final static String TAG = SpiritParserJson.class.getSimpleName();

    private final static boolean DEBUG = Constants.DEBUG & true;

    private SpiritParserJson() {
    };

    /**
     * Keys each proportion by its spiritId, taken from "coupon_name", and skips entries whose id
     * Utils.isEmpty reports as empty. A repeated id replaces the earlier entry, since HashMap.put
     * keeps the last value. A JSONException at entry i ends the loop but keeps entries 0 to i-1.
     */
    private static Map<String, SpiritSceneBean.Proportion> parseDefaultPropotion(JSONArray jSONArray) {
        Map<String, SpiritSceneBean.Proportion> proportions = new HashMap<String, SpiritSceneBean.Proportion>();
        int i = 0;
        try {
            for (; i < jSONArray.length(); i++) {
                SpiritSceneBean.Proportion proportion = parseSpiritPropotion(jSONArray.getJSONObject(i));
                if (!Utils.isEmpty(proportion.getSpiritId())) {
                    proportions.put(proportion.getSpiritId(), proportion);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return proportions;
    }

    public static SpiritBean parseGLObject(JSONObject jsonObject, String pathPrefix) {
        SpiritBean infoBean = new SpiritBean();
        // Spirit-specific fields are parsed only when the base parse reports success; otherwise
        // the bean is still returned, holding whatever parseBaseBean set.
        boolean iRet = ParserJson.parseBaseBean(infoBean, jsonObject, pathPrefix);
        if (iRet) {
            parseSpiritBean(infoBean, jsonObject, pathPrefix);
        } else {
            ARLog.e("parserBaseBean ERROR...");
        }
        return infoBean;
    }

    private static SpiritBean.SpiritGameActionParams parseGameActionParam(JSONObject jsonObject) {
        // Only "url" is read; without it the params keep their defaults.
        SpiritBean.SpiritGameActionParams params = new SpiritBean.SpiritGameActionParams();

        try {
            if (jsonObject.has("url")) {
                params.setUrl(jsonObject.getString("url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static SpiritSceneBean.SpiritGameConfig parseGameConfig(JSONObject jsonObject, String pathPrefix) {
        SpiritSceneBean.SpiritGameConfig gConfig = new SpiritSceneBean.SpiritGameConfig();

        // Keys are applied in order inside one catch of Exception, so the first failure skips the
        // rest. For example, a non-numeric "totalNum" leaves defaultProportion, help_url and
        // numReduceFlag unset. This catch also stops a NumberFormatException that
        // parseSpiritPropotion and parseDefaultPropotion let through.
        try {
            if (jsonObject.has("catchType")) {
                String catchType = jsonObject.getString("catchType");
                gConfig.setCatchSpiritType(AttrDataSpirit.CatchSpiritType.getValueOf(catchType));
            }

            if (jsonObject.has("totalNum")) {
                gConfig.setTotalNum(Integer.parseInt(jsonObject.getString("totalNum")));
            }

            if (jsonObject.has("defaultProportion")) {
                Map<String, SpiritSceneBean.Proportion> proportions = parseDefaultPropotion(jsonObject
                        .getJSONArray("defaultProportion"));
                gConfig.setSpiritProportion(proportions);
            }
            if (jsonObject.has("help_url")) {
                gConfig.setHelpUrl(jsonObject.getString("help_url"));
            }
            if (jsonObject.has("numReduceFlag")) {
                // Any positive value sets the flag: "2" gives true, while "0" or "-1" give false.
                gConfig.setNumReduceFlag(Integer.parseInt(jsonObject.getString("numReduceFlag")) > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gConfig;
    }

    public static SpiritSceneBean.MarketingConfig parseMarketingConfig(JSONObject jsonObject) {
        // Copies the four string keys when present; a failing key leaves the later ones unset.
        SpiritSceneBean.MarketingConfig marketingConfig = new SpiritSceneBean.MarketingConfig();
        try {
            if (jsonObject.has("public_key")) {
                marketingConfig.setPublicKey(jsonObject.getString("public_key"));
            }
            if (jsonObject.has("ac_id")) {
                marketingConfig.setAcId(jsonObject.getString("ac_id"));
            }
            if (jsonObject.has("draw_url")) {
                marketingConfig.setDrawUrl(jsonObject.getString("draw_url"));
            }
            if (jsonObject.has("ar_name")) {
                marketingConfig.setArName(jsonObject.getString("ar_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marketingConfig;
    }

    private static SpiritBean.OnClickConfig parseOnclickConfig(JSONObject jsonObject) {
        SpiritBean.OnClickConfig config = new SpiritBean.OnClickConfig();
        try {
            // The action string is mapped through SpiritGameAction.getValueOf before the params
            // are read. If "param" is not an object, the JSONException is caught with the action
            // already set.
            if (jsonObject.has("action")) {
                String action = jsonObject.getString("action");
                config.setGameAction(AttrDataSpirit.SpiritGameAction.getValueOf(action));
            }

            if (jsonObject.has("param")) {
                JSONObject param = jsonObject.getJSONObject("param");
                SpiritBean.SpiritGameActionParams params = parseGameActionParam(param);
                config.setParams(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * parse scene data from json string
     */
    public static SpiritSceneBean parseScene(String jsonStr, String pathPrefix) {
        SpiritSceneBean sBean = new SpiritSceneBean();
        // The path is set before the try so the bean keeps it even when jsonStr cannot be parsed.
        sBean.setPath(pathPrefix);

        try {
            // A malformed or null string ends in the catch, returning a bean with only the path.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("sceneConfig")) {
                JSONObject confObject = jsonObject.getJSONObject("sceneConfig");
                SpiritSceneBean.SpiritSceneConfig sceneConfig = parseSceneConfig(confObject);
                sBean.setSpiritSceneConfig(sceneConfig);
            }
            if (jsonObject.has("config")) {
                SpiritSceneBean.SpiritGameConfig gConfig = parseGameConfig(jsonObject.getJSONObject("config"), pathPrefix);
                sBean.setSpiritGameConfig(gConfig);
            }
            if (jsonObject.has("objList")) { // parse glObjInfo
                JSONArray jsonArray = jsonObject.getJSONArray("objList");
                // An exception at element i leaves objects 0 to i-1 in the list and drops the
                // rest. This includes a NumberFormatException passed up from parseSpiritBean.
                for (int i = 0; i < jsonArray.length(); i++) {
                    SpiritBean infoBean = parseGLObject(jsonArray.getJSONObject(i), pathPrefix);
                    sBean.getObjList().add(infoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sBean;
    }

    public static SpiritSceneBean.SpiritSceneConfig parseSceneConfig(JSONObject jsonObject) {
        // Each value is read as a string and parsed, and the first bad one stops the keys after
        // it. For example, zNear "abc" keeps zFar but leaves zFar2D, zNear2D, queueCapacity and
        // netSize unset.
        SpiritSceneBean.SpiritSceneConfig sConfig = new SpiritSceneBean.SpiritSceneConfig();

        try {
            if (jsonObject.has("isVibrate")) {
                sConfig.setVibrate(Integer.parseInt(jsonObject.getString("isVibrate")));
            }
            if (jsonObject.has("zFar")) {
                sConfig.setZFar(Float.parseFloat(jsonObject.getString("zFar")));
            }
            if (jsonObject.has("zNear")) {
                sConfig.setZNear(Float.parseFloat(jsonObject.getString("zNear")));
            }
            if (jsonObject.has("zFar2D")) {
                sConfig.setmFar2D(Float.parseFloat(jsonObject.getString("zFar2D")));
            }
            if (jsonObject.has("zNear2D")) {
                sConfig.setmNear2D(Float.parseFloat(jsonObject.getString("zNear2D")));
            }
            if (jsonObject.has("queueCapacity")) {
                sConfig.setCatchingQueueCapacity(Integer.parseInt(jsonObject.getString("queueCapacity")));
            }
            if (jsonObject.has("netSize")) {
                sConfig.setNetSize(str2Vector2D(jsonObject.getString("netSize")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sConfig;
    }

    /**
     * parse the spirit specific fields of a json object into the spirit bean
     */
    private static void parseSpiritBean(SpiritBean glObjInfo, JSONObject jsonObject, String pathPrefix) {
        // Only JSONException is caught here, so a non-numeric "isNest" throws
        // NumberFormatException out through parseGLObject to its caller. Fields read before it
        // stay set.
        try {
            if (jsonObject.has("coupon_type")) {
                glObjInfo.setCouponType(jsonObject.getString("coupon_type"));
            }

            if (jsonObject.has("category")) {
                glObjInfo.setCategory(jsonObject.getString("category"));
            }

            if (jsonObject.has("status")) {
                String status = jsonObject.getString("status");
                glObjInfo.setSpiritStatus(AttrDataSpirit.SpiritStatus.getValueOf(status));
            }
            if (jsonObject.has("isNest")) {
                // Values of 1 or more mean true: "1" or "3" give true, "0" gives false.
                if (Integer.parseInt(jsonObject.getString("isNest")) >= 1) {
                    glObjInfo.setIsNest(true);
                } else {
                    glObjInfo.setIsNest(false);
                }
            }

            if (jsonObject.has("onClickConfig")) {
                JSONObject confObject = jsonObject.getJSONObject("onClickConfig");
                SpiritBean.OnClickConfig config = parseOnclickConfig(confObject);
                glObjInfo.setOnClickConfig(config);
            }

            if (jsonObject.has("spiritConfig")) {
                JSONObject sConfig = jsonObject.getJSONObject("spiritConfig");
                SpiritBean.SpiritConfig spiritConfig = parseSpiritConfig(sConfig);
                glObjInfo.setSpiritConfig(spiritConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static SpiritBean.SpiritConfig parseSpiritConfig(JSONObject jsonObject) {

        SpiritBean.SpiritConfig sConfig = new SpiritBean.SpiritConfig();
        // Both JSON and number errors are caught. The first failing key still stops the ones after
        // it, so the bean is returned partly filled.
        try {
            if (jsonObject.has("flySpeedMin")) {
                sConfig.setFlySpeedMin(Integer.parseInt(jsonObject.getString("flySpeedMin")));
            }
            if (jsonObject.has("flySpeedMax")) {
                sConfig.setFlySpeedMax(Integer.parseInt(jsonObject.getString("flySpeedMax")));
            }

            if (jsonObject.has("flySpeedRandom")) {
                // Treated like isNest: "1" or more enables random speed, and anything lower
                // disables it.
                if (Integer.parseInt(jsonObject.getString("flySpeedRandom")) >= 1) {
                    sConfig.setFlySpeedRandom(true);
                } else {
                    sConfig.setFlySpeedRandom(false);
                }
            }
            if (jsonObject.has("flySpeed")) {
                sConfig.setFlySpeed(Integer.parseInt(jsonObject.getString("flySpeed")));
            }

            if (jsonObject.has("flyRadiusStart")) {
                sConfig.setFlyRadiusStart(Integer.parseInt(jsonObject.getString("flyRadiusStart")));
            }
            if (jsonObject.has("flyRadiusInterval")) {
                sConfig.setFlyRadiusInterval(Integer.parseInt(jsonObject.getString("flyRadiusInterval")));
            }
            if (jsonObject.has("pathPointNum")) {
                sConfig.setPathPointNum(Integer.parseInt(jsonObject.getString("pathPointNum")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return sConfig;
    }

    private static SpiritSceneBean.Proportion parseSpiritPropotion(JSONObject jsonObject) {
        // The "coupon_name" value becomes the spiritId that parseDefaultPropotion uses as the map
        // key.
        SpiritSceneBean.Proportion propor = new SpiritSceneBean.Proportion();
        try {
            if (jsonObject.has("coupon_name")) {
                propor.setSpiritId(jsonObject.getString("coupon_name"));
            }

            if (jsonObject.has("coupon_probability")) {
                // A NumberFormatException here is not caught by this method or by
                // parseDefaultPropotion; it reaches parseGameConfig's catch.
                int propo = Integer.parseInt(jsonObject.getString("coupon_probability"));
                propor.setProbability(propo);
            }

            if (jsonObject.has("coupon_type")) {
                propor.setType(jsonObject.getString("coupon_type"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return propor;
    }

    /**
     * convert string to vector2D object
     */
    private static f str2Vector2D(String tmpStr) {
        // Splits on commas and parses the first two parts. "3,4" gives 3.0 and 4.0. "3" assigns
        // the first value, then the missing second index throws and is caught, leaving the second
        // unassigned.
        f vector2d = new f();
        try {
            String[] _temp = tmpStr.split(",");
            vector2d.a = Float.valueOf(_temp[0]);
            vector2d.b = Float.valueOf(_temp[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vector2d;
    }
}
