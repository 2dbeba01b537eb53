/*
 * Network response bean for voice-search hot words, holding a count and the word array in a nested
 * data object.
 */
package com.baidu.cyvoto.voice;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class VoiceSearchHotword extends BaseNetBean {

    public VoiceSearchHotwordData data;

    public VoiceSearchHotword() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public class VoiceSearchHotwordData implements KeepAttr, Serializable {
        /**
         * Stored separately from hotwordList; nothing here checks that it matches the array
         * length.
         */
        public int hotwordNum;
        public String[] hotwordList;

        static {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }
    }
}
