package com.journeyapps.barcodescanner;

/**
 * A width and height in pixels, as the camera's preview sizes and the viewfinder give them.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size turned by 90 degrees. */
    public Size bpl() {
        return new Size(height, width);
    }

    /** This size scaled, keeping its aspect ratio, to fit inside into. */
    public Size c(Size into) {
        if (width * into.height >= into.width * height) {
            return new Size(into.width, height * into.width / width);
        }
        return new Size(width * into.height / height, into.height);
    }

    /** This size scaled, keeping its aspect ratio, to cover all of into. */
    public Size d(Size into) {
        if (width * into.height <= into.width * height) {
            return new Size(into.width, height * into.width / width);
        }
        return new Size(width * into.height / height, into.height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
