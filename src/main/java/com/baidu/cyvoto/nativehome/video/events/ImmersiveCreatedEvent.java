/*
 * Video message event carrying an empty serializable Data payload; the event type itself is the
 * signal.
 */
package com.baidu.cyvoto.nativehome.video.events;

import java.io.Serializable;

public class ImmersiveCreatedEvent extends VideoMessageEvent<ImmersiveCreatedEvent.Data> {
    public ImmersiveCreatedEvent(Data data) {
        super(data);
    }


    public static class Data implements Serializable {

    }

}
