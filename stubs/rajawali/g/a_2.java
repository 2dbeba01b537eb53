/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a material (the shader an object is drawn
 * with). c(true) colours by vertex colours, b(true) lights with the object's own lights, e() marks it
 * to be built, d(f)/k(i)/l(i) take a key-frame blend and the two frames' buffers.
 */
package rajawali.g;

public class a_2 {
    protected boolean mUseVertexColors;
    protected boolean mUseLocalLight;
    protected boolean mDirty;
    protected float mInterpolation;

    public void c(boolean useVertexColors) {
        mUseVertexColors = useVertexColors;
    }

    public void b(boolean useLocalLight) {
        mUseLocalLight = useLocalLight;
    }

    public void e() {
        mDirty = true;
    }

    public void d(float interpolation) {
        mInterpolation = interpolation;
    }

    public void k(int nextFrameVertices) {
    }

    public void l(int nextFrameNormals) {
    }
}
