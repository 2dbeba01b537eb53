/*
 * Gives ZXing a crop rectangle of the Y plane of a camera frame, as rows and as a matrix of grey
 * levels. The Y plane comes first in the frame with dataWidth bytes per row. Pixel (x, y) of the
 * crop is therefore at (y + top) * dataWidth + left + x.
 */
package com.baidu.cyvoto.component.context.qrcode.camera;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y plane) of a camera preview frame, cropped to a rectangle, for the decoder.
 */
public final class YuvLuminanceSource extends LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    public YuvLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width,
            int height) {
        super(width, height);
        // The crop's right and bottom edges must fall inside the frame.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's buffer is reused when it is long enough; otherwise a new one is returned,
        // so callers must use the returned array.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        // Coordinates are relative to this crop. Passing this crop's bottom as the data height
        // keeps the new crop from reaching below it.
        return new YuvLuminanceSource(yuvData, dataWidth, this.top + getHeight(), this.left + left, this.top + top,
                width, height);
    }
}
