/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): the colour picker that tells which object was
 * touched. The real one draws every object in its own colour off screen and reads the touched pixel;
 * nothing is drawn here, so a touch (a(x, y)) finds no object and the listener hears
 * onNoneObjectPicked. a_2 is the request that a render pass hands on; a() rebuilds the off-screen
 * buffer, c() binds it, d() unbinds it.
 */
package rajawali.l;

public class d {
    public static class a_2 {
        private final d mPicker;
        private final float mX;
        private final float mY;

        public a_2(d picker, float x, float y) {
            mPicker = picker;
            mX = x;
            mY = y;
        }

        public d a() {
            return mPicker;
        }

        public float b() {
            return mX;
        }

        public float c() {
            return mY;
        }
    }

    private final Object mScene;
    private e mListener;

    public d(Object scene) {
        mScene = scene;
    }

    public void a(e listener) {
        mListener = listener;
    }

    public void a(float x, float y) {
        a(new a_2(this, x, y));
    }

    /** Reads the pick at the request's point: nothing was drawn, so nothing is found. */
    public void a(a_2 pickerInfo) {
        if (mListener != null) {
            mListener.onNoneObjectPicked();
        }
    }

    public void a() {
    }

    public void c() {
    }

    public void d() {
    }
}
