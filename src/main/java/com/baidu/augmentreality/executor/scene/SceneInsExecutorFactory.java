/*
 * Maps an instruction's category to a new scene-level executor. The seven set categories from
 * START_INSTRUCTION_SET to TRACK_FOUND_INSTRUCT_SET all share the instruction-set executor.
 */
package com.baidu.augmentreality.executor.scene;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;

/**
 * Scene级指令工厂
 */
public class SceneInsExecutorFactory {

    /**
     * Creates a new executor on each call. Categories not listed, such as QUIT_INSTRUCT_SET,
     * return null. A null category makes the switch throw a NullPointerException.
     */
    public static BaseInsExecutorScene getExecutor(BaseBean.GLAtomInstruction instructBean) {
        AttrData.InstructionCategory cat = instructBean.getCategory();
        switch (cat) {
            case CHANGE_SCENE_INSTRUCT:
                return new InsExecutorChangeScene();
            case RESET_SCENE_INSTRUCT:
                return new InsExecutorResetScene();
            case FINISH_QUIT_INSTRUCT:
                return new InsExecutorFinishQuitScene();
            case START_INSTRUCTION_SET:
            case IDEL_INSTRUCT_SET:
            case CLICK_INSTRUCT_SET:
            case SHAKE_INSTRUCT_SET:
            case USER_DEFINE_INSTRUCT_SET:
            case TRACK_LOST_INSTRUCT_SET:
            case TRACK_FOUND_INSTRUCT_SET:
                return new InsExecutorSceneInsSet();
            case OPEN_URL_INSTRUCT:
                return new InsExecutorOpenUrl();
            case DAIL_INSTRUCT:
                return new InsExecutorDial();
            case SUBMIT_FORM_GET_INSTRUCT:
                return new InsExecutorSubmitFormGet();
            case MUTE_INSTRUCT:
                return new InsExecutorMute();
            case OPEN_URL_WITH_O2O_INSTRUCT:
                return new InsExecutorOpenUrlWithO2O();
            default:
                return null;
        }
    }

}
