/*
 * Exercises Messenger's dispatch by event class with a local receiver. The receiver registers
 * twice for the weather event class. It gets one weather post and ignores an update event of
 * another class. After unregistering it gets nothing. Registration is global, so the receiver is
 * unregistered in finally to keep it out of later tests.
 */
package com.baidu.cyvoto.nativehome.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.baidu.cyvoto.nativehome.actionbar.ActionBarUpdateEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarWeatherEvent;
import com.baidu.cyvoto.nativehome.actionbar.WeatherBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The home page's sections talk through Messenger: an event reaches the receivers registered for its class. */
public class MessengerTest {

    /**
     * The receiver records each payload. The test casts the first entry to WeatherData, so what
     * reaches handleMessage is the event's data object, not the event itself.
     */
    static class ActionBar {
        final List<Object> received = new ArrayList<Object>();

        private void handleMessage(Object message) {
            received.add(message);
        }
    }

    @Test
    public void eventsReachOnlyReceiversOfTheirClassUntilUnregistered() {
        ActionBar bar = new ActionBar();
        Messenger.register(bar, ActionBarWeatherEvent.class);
        // Registering the same receiver twice must not double delivery: after one weather post,
        // the size must still be 1.
        Messenger.register(bar, ActionBarWeatherEvent.class);
        try {
            WeatherBean weather = new WeatherBean();
            Messenger.post(new ActionBarWeatherEvent(new ActionBarWeatherEvent.WeatherData(weather)));
            // This event is of a class bar never registered for, so it must not add to received.
            Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(0, ActionBarUpdateEvent.SHOW_TIPS)));
            assertEquals(1, bar.received.size());
            assertSame(weather, ((ActionBarWeatherEvent.WeatherData) bar.received.get(0)).weather);
        } finally {
            // Unregistering in finally keeps the receiver from staying registered if an assertion
            // above fails.
            Messenger.unregister(bar);
        }
        // Posted after unregistering, so the count staying at 1 shows no further delivery.
        Messenger.post(new ActionBarWeatherEvent(new ActionBarWeatherEvent.WeatherData(null)));
        assertEquals(1, bar.received.size());
    }
}
