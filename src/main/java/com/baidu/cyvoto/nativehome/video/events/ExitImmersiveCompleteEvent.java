/*
 * Video message event whose serializable ImmersiveData payload has no fields, so only the event
 * type carries meaning.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class ExitImmersiveCompleteEvent
        extends VideoMessageEvent<ExitImmersiveCompleteEvent.ImmersiveData> {
    public ExitImmersiveCompleteEvent(ImmersiveData data) {
        super(data);
    }


    public static class ImmersiveData implements Serializable {

    }
}
