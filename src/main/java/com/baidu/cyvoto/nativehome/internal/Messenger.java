/*
 * Static in-process message bus. register records, for each receiver object, the event classes it
 * accepts; post delivers to every receiver whose list holds the event's exact runtime class.
 * Delivery calls the receiver's handleMessage(Object) by reflection, passing the event's data
 * field rather than the event itself. Receivers stay referenced by the static map until unregister
 * is called.
 */
package com.baidu.cyvoto.nativehome.internal;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Messenger {

    public static class MessageEvent<Message> implements Serializable {
        private static final long serialVersionUID = 1L;
        public Message data;

        public MessageEvent(Message message) {
            this.data = message;
        }
    }

    public static class DefaultMessageEvent extends MessageEvent<DefaultMessageEvent.NoticeData> {

        public DefaultMessageEvent(NoticeData noticeData) {
            super(noticeData);
        }

        public static class NoticeData implements Serializable {

        }
    }

    private static final Map<Object, List<Class>> receivers = new HashMap<>();
    private static final List<MessageEvent> events = new ArrayList<>();

    public static void post(MessageEvent data) {
        for (Map.Entry<Object, List<Class>> entry : receivers.entrySet()) {
            Object object = entry.getKey();
            List<Class> eventTypes = entry.getValue();
            for (Class eventType : eventTypes) {
                // Matching uses ==, so a receiver registered for MessageEvent.class does not get a
                // DefaultMessageEvent.
                if (eventType == data.getClass()) {
                    try {
                        // getDeclaredMethod searches only the receiver's own class, not its
                        // superclasses. If the method is missing, the exception is printed and the
                        // remaining receivers are still called.
                        Method declaredMethod = object.getClass().getDeclaredMethod("handleMessage", Object.class);
                        declaredMethod.setAccessible(true);
                        declaredMethod.invoke(object, data.data);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void register(Object object, Class eventType) {
        List<Class> eventTypes;
        if (receivers.containsKey(object)) {
            eventTypes = receivers.get(object);
        } else {
            eventTypes = new ArrayList<>();
        }
        // Registering the same event type twice for one receiver has no further effect.
        if (!eventTypes.contains(eventType)) {
            eventTypes.add(eventType);
            receivers.put(object, eventTypes);
        }
    }

    public static void unregister(Object receiver) {
        receivers.remove(receiver);
    }
}
