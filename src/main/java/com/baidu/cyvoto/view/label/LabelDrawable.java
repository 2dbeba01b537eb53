package com.baidu.cyvoto.view.label;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * Contract for a label graphic with a size, a start/stop lifecycle, drawing and a background id.
 */
public interface LabelDrawable {

    int getWidth();

    int getHeight();

    void start(Resources resources);

    void stop();

    boolean hasStopped();

    void draw(Canvas canvas);

    int getBackgroundId();
}
