package com.baidu.bainuo.player;

/**
 * The callbacks a {@link VideoPlayerView} hands its holder: progress, end of the video, the
 * play-more overlay, the player being chosen, and the user dragging the seek bar.
 */
public class VideoPlayerListeners {

    public interface ProgressListener {
        void onProgress(int percent, long position, long length);
    }

    public interface CompletionListener {
        void onVideoCompletion();
    }

    public interface PlayMoreListener {
        void onPlayMore(boolean isShown);
    }

    public interface VideoSelectedListener {
        void onVideoSelected();
    }

    public interface SeekBarChangeListener {
        void onSeekStart();

        void onSeekEnd();
    }
}
