/*
 * Submits form data by url. For every 3D object in the scene, it spawns a quit instruction set.
 * For each object whose id is a key in the parameter's JSON, it reads the listed attributes
 * (position, scale, rotation) from the object's target and writes them as comma-joined values
 * rounded to two decimals. The collected values are wrapped under formData, URL-encoded into an
 * ar_render_data query parameter added to the url, and sent in a message on mMessageList. The
 * instruction pool is then set to WAITQUIT.
 */
package com.baidu.augmentreality.executor.scene;

import android.os.Bundle;
import android.os.Message;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.executor.InstructionFactory;
import com.baidu.augmentreality.scene.RajawaliTrackScene;
import com.baidu.augmentreality.util.StatisticsUtils;
import com.baidu.augmentreality.util.Utils;
import com.baidu.augmentreality.widget.GLBaseObject3D;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.b_2;
import rajawali.h.d;

/**
 * 提交FormGet表单的指令执行类
 * 
 */
public class InsExecutorSubmitFormGet extends BaseInsExecutorScene {
    // 表单数据的JSON字段名
    private static final String JSON_FORM_DATA = "formData";
    /**
     * These three names are matched ignoring case against the attribute names listed in the input
     * JSON, and they also serve as the output keys.
     */
    private static final String JSON_FORM_POSITION = "position";
    private static final String JSON_FORM_SCALE = "scale";
    private static final String JSON_FORM_ROTATION = "rotation";

    /**
     * Returns the url unchanged when data is null or when building the JSON throws. Otherwise the
     * wrapper {"formData": data} is URL-encoded, prefixed with ar_render_data= and passed to
     * addParamToUrl. performRun always passes an object, so even an empty result is sent as
     * {"formData":{}}.
     */
    private String addFormDataToUrl(String url, JSONObject data) {
        String result = url;
        if (data != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(JSON_FORM_DATA, data);
                String formData = "ar_render_data=" + StatisticsUtils.urlEncode(jsonObject.toString());
                result = StatisticsUtils.addParamToUrl(url, formData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same message layout as the open-url executor, but carrying the submit-form parameter;
     * actionResource holds the url with the form data already added.
     */
    private Message generateMessage(BaseBean.GLSubmitFormGetInstructionParam param, String actionResource) {
        Message msg = new Message();
        Bundle data = new Bundle();

        // 回调信息的传递目前采用Bundle的方式
        msg.obj = param;
        msg.what = 201;
        data.putString("actionResource", actionResource);
        msg.setData(data);

        return msg;
    }

    /**
     * 保留两位小数即可
     * 
     * @param value
     * @return
     */
    private float processPrecision(float value) {
        // Multiplies by 100, rounds to the nearest integer and divides back: 1.234 becomes 123.4,
        // then 123, then 1.23; -1.236 becomes -1.24.
        return Math.round(value * 100) / 100.0f;
    }

    @Override
    protected void performRun(RajawaliTrackScene scene) {
        // 从scene拿到所有的3D组件列表
        List<GLBaseObject3D> list = (List<GLBaseObject3D>) (List) scene.get3DObjects();

        // 从实例化对象拿到相关的参数信息
        BaseBean.GLSubmitFormGetInstructionParam param =
                ((BaseBean.GLSubmitFormGetInstruction) mInstructBean).getParam();
        if (param == null) {
            mRunningStatus = InstructRunningStatus.DONE;
            return;
        }

        String url = param.getUrl();

        // Maps object ids to arrays of attribute names to report; formData collects one output
        // object per matching id.
        JSONObject forminputJson = param.getJSONObject();
        JSONObject formData = new JSONObject();

        for (GLBaseObject3D object : list) {
            // 处理退出指令
            BaseBean.GLComplexInstruction instruction =
                    (BaseBean.GLComplexInstruction) InstructionFactory.getInstruction(null,
                            AttrData.InstructionCategory.QUIT_INSTRUCT_SET, null);
            if (instruction != null) {
                instruction.setObjID(object.getId());
                // 场景退出指令
                mInstructSpawn.add(instruction);
            }

            // Objects whose id is absent from the input JSON get a quit instruction but add
            // nothing to formData.
            if (forminputJson.has(object.getId())) {
                b_2 target = object.getTarget();

                try {
                    JSONArray formJsonArray = forminputJson.getJSONArray((object.getId()));
                    int index = 0;
                    int count = formJsonArray.length();
                    JSONObject jsonObject = new JSONObject();

                    // Empty names and unknown names are skipped. A name repeated in the array just
                    // overwrites the same key.
                    for (index = 0; index < count; index++) {
                        String attrs = formJsonArray.getString(index);
                        if (Utils.isEmpty(attrs)) {
                            continue;
                        }
                        if (attrs.equalsIgnoreCase(JSON_FORM_POSITION)) {
                            d position = target.getPosition();
                            // A position of (1.234, 2, -0.5) is written as "1.23,2.0,-0.5".
                            jsonObject.put(JSON_FORM_POSITION, processPrecision(position.x) + "," +
                                    processPrecision(position.y) + "," + processPrecision(position.z));
                        } else if (attrs.equalsIgnoreCase(JSON_FORM_SCALE)) {
                            // needs improvement
                            d scale = target.getScale();
                            jsonObject.put(JSON_FORM_SCALE, processPrecision(scale.x) + "," +
                                    processPrecision(scale.y) + "," + processPrecision(scale.z));
                        } else if (attrs.equalsIgnoreCase(JSON_FORM_ROTATION)) {
                            // needs improvement
                            d rotation = target.getRotation();
                            jsonObject.put(JSON_FORM_ROTATION,
                                    processPrecision(rotation.x) + "," +
                                            processPrecision(rotation.y) + "," +
                                            processPrecision(rotation.z));
                        }
                    }
                    // Written even when no attribute matched, so the id then maps to an empty
                    // object. A JSONException for one object drops only that object's entry; its
                    // quit instruction has already been added.
                    formData.put(object.getId(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        url = addFormDataToUrl(url, formData);

        // The message is queued on mMessageList rather than the real-time list, in the same order
        // as the pool switch to WAITQUIT that follows.
        Message msg = generateMessage(param, url);
        mMessageList.add(msg);
        scene.setInstructionPoolStatus(RajawaliTrackScene.InstructionPoolStatus.WAITQUIT);
        mRunningStatus = InstructRunningStatus.DONE;
    }
}
