/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an object animated by vertex key frames
 * (an MD2 model). play(name, loop) plays the frames whose names are the name followed by digits
 * ("run" plays run001, run002, ...); play(null, loop) plays all. Its geometry is that of the
 * current frame.
 */
package rajawali.a.a;

import rajawali.SerializedObject3D;

public class k extends a_2 {
    protected int mElementsBufferType;

    public k() {
    }

    public k(SerializedObject3D serialized) {
        setData(serialized.getVertices(), serialized.getNormals(), serialized.getTextureCoords(),
                serialized.getColors(), serialized.getIndices());
    }

    public void play(String sequenceName) {
        play(sequenceName, mLoop);
    }

    public void play(String sequenceName, boolean loop) {
        if (sequenceName == null) {
            play(loop);
            return;
        }
        int start = -1;
        int end = -1;
        for (int i = 0; i < mNumFrames; i++) {
            String name = mFrames.get(i).b();
            if (name != null && name.startsWith(sequenceName)
                    && name.substring(sequenceName.length()).matches("\\d*")) {
                if (start < 0) {
                    start = i;
                }
                end = i;
            }
        }
        if (start >= 0) {
            playRange(start, end, loop);
        }
    }

    public void setShaderParams(rajawali.d_2 camera) {
    }

    public k clone(boolean copyMaterial) {
        k copy = new k();
        copy.mGeometry.a(mGeometry);
        copy.isContainer(mIsContainerOnly);
        if (copyMaterial) {
            copy.setMaterial(mMaterial, false);
        }
        for (int i = 0; i < mNumFrames; i++) {
            copy.addFrame(getFrame(i));
        }
        copy.setRotation(getRotation());
        copy.setScale(getScale());
        copy.setFps(mFps);
        return copy;
    }
}
