/*
 * Tracks the media stream volume for the app and passes each change to registered listeners.
 * onCreate must run first: it stores the application context, registers a settings observer and
 * records the starting volume. Until then the audio manager lookup returns null, and every other
 * method does nothing. Observer callbacks arrive on the main thread and lead to onVolumeChanged,
 * which compares the new value with the last one seen and notifies listeners. The last non-zero
 * volume is kept so that restoreVolume can unmute to an audible level.
 */
package com.baidu.cyvoto.nativehome.video.e;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class VolumeMonitor {

    public interface VolumeListener {
        /**
         * 系统音量变化事件
         * 
         * @param oldVolume
         *            变化前的音量值
         * @param currVolume
         *            当前系统音量值
         */
        void onVolumeChange(int oldVolume, int currVolume);
    }

    private static VolumeMonitor instance;
    private Context context;
    /**
     * -1 until onCreate reads the actual stream volume.
     */
    private int startVolume = -1;
    private int currentVolume;
    /**
     * Also starts at -1, but onCreate forces it to at least 1, so a device that starts muted
     * unmutes to level 1.
     */
    private int lastNonZeroVolume = -1;
    private List<VolumeListener> volumeListeners = new ArrayList<VolumeMonitor.VolumeListener>();
    /**
     * Any Settings.System change fires this observer, not only volume changes, so onVolumeChanged
     * filters out calls where the volume is unchanged.
     */
    private ContentObserver volumeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

        // 声明该ContentObserver是否应传递给自身已由客户端进行的更改
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            onVolumeChanged();
        }
    };

    private VolumeMonitor() {
    }

    public static VolumeMonitor getInstance() {
        if (instance == null) {
            synchronized (VolumeMonitor.class) {
                if (instance == null) {
                    instance = new VolumeMonitor();
                }
            }
        }
        return instance;
    }

    public void onCreate(Context c) {
        if (c != null) {
            context = c.getApplicationContext();
            try {
                // Observes the whole Settings.System tree, including descendants. A failed
                // registration is swallowed so that the starting volume is still read below.
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                        volumeObserver);
            } catch (Throwable e) {
            }
            AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            lastNonZeroVolume = Math.max(startVolume, 1);
            currentVolume = startVolume;
        }
    }

    public void release(Context c) {
        if (c != null) {
            if (context != null) {
                try {
                    // 移除ContentObserver(系统音量改变)
                    context.getContentResolver().unregisterContentObserver(volumeObserver);
                } catch (Throwable e) {
                }
            }
            // Clearing the singleton makes the next getInstance build a fresh monitor with no
            // listeners and no stored volumes. A null argument skips all of this.
            instance = null;
        }
    }

    private AudioManager getAudioManager() {
        if (context != null) {
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            return null;
        }
    }

    public void restoreVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            // Clamps the target to between 1 and the stream maximum, so a saved 20 on a stream
            // whose maximum is 15 is set to 15. Flags 0 means no system volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.min(Math.max(1, lastNonZeroVolume), audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                    /* flags */0);
        }
    }

    public boolean isMuted() {
        boolean result = false;
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Reading the volume here also refreshes lastNonZeroVolume, so a later restore uses
            // the latest audible level.
            if (volume > 0) {
                lastNonZeroVolume = volume;
            }
            result = volume <= 0;
        }
        return result;
    }

    public void addListener(VolumeListener lsn) {
        // Duplicates are ignored, so a listener is called at most once per change.
        if (lsn != null && !volumeListeners.contains(lsn)) {
            volumeListeners.add(lsn);
        }
    }

    public void removeListener(VolumeListener lsn) {
        if (lsn != null) {
            volumeListeners.remove(lsn);
        }
    }

    private void onVolumeChanged() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            try {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int previousVolume = currentVolume;
                currentVolume = volume;
                if (currentVolume > 0) {
                    lastNonZeroVolume = currentVolume;
                }
                // For example, a change from 5 to 0 fires onVolumeChange(5, 0) but leaves
                // lastNonZeroVolume at 5.
                if (volume != previousVolume && !volumeListeners.isEmpty()) {
                    // LIFO(last input first output)
                    for (int i = volumeListeners.size() - 1; i > -1; i--) {
                        volumeListeners.get(i).onVolumeChange(previousVolume, volume);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
