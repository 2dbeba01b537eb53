/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an object's geometry, the vertex data that the
 * real engine keeps in GL buffers (kept here in Java buffers). p() is the vertex buffer, t() the
 * normal buffer (b_3: handle a, data c); a(info, data, index) replaces a buffer's data; m() is the
 * bounding box of the vertices, o() the bounding sphere; u() whether the indices fit in shorts.
 */
package rajawali;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import rajawali.c.a_2;
import rajawali.c.b_2;

public class h_2 {
    /** A buffer of the geometry: its GL handle (none here) and its data. */
    public static class b_3 {
        public int a;
        public Buffer c;

        public b_3(Buffer data) {
            c = data;
        }
    }

    protected b_3 mVertexBufferInfo = new b_3(FloatBuffer.allocate(0));
    protected b_3 mNormalBufferInfo = new b_3(FloatBuffer.allocate(0));
    protected a_2 mBoundingBox;
    protected b_2 mBoundingSphere;
    protected boolean mOnlyShortIndices = true;

    public void a(h_2 other) {
        mVertexBufferInfo = other.mVertexBufferInfo;
        mNormalBufferInfo = other.mNormalBufferInfo;
        mOnlyShortIndices = other.mOnlyShortIndices;
    }

    public void a(float[] vertices) {
        a(FloatBuffer.wrap(vertices));
    }

    public void a(FloatBuffer vertices) {
        mVertexBufferInfo = new b_3(vertices);
        mBoundingBox = null;
        mBoundingSphere = null;
    }

    public void b(float[] normals) {
        mNormalBufferInfo = new b_3(FloatBuffer.wrap(normals));
    }

    public void a(int[] indices) {
        mOnlyShortIndices = true;
        for (int index : indices) {
            if (index > 0xffff) {
                mOnlyShortIndices = false;
            }
        }
    }

    public void a(b_3 vertexBufferInfo) {
        mVertexBufferInfo = vertexBufferInfo;
        mBoundingBox = null;
    }

    public void b(b_3 normalBufferInfo) {
        mNormalBufferInfo = normalBufferInfo;
    }

    public void a(b_3 bufferInfo, Buffer data, int index) {
        bufferInfo.c = data;
    }

    public b_3 p() {
        return mVertexBufferInfo;
    }

    public b_3 t() {
        return mNormalBufferInfo;
    }

    public FloatBuffer d() {
        return (FloatBuffer) mVertexBufferInfo.c;
    }

    public boolean u() {
        return mOnlyShortIndices;
    }

    /** Makes the GL buffers (none here). */
    public void c() {
    }

    public a_2 m() {
        if (mBoundingBox == null) {
            mBoundingBox = new a_2(vertices());
        }
        return mBoundingBox;
    }

    public void a(a_2 boundingBox) {
        mBoundingBox = boundingBox;
    }

    public b_2 o() {
        if (mBoundingSphere == null) {
            mBoundingSphere = new b_2(vertices());
        }
        return mBoundingSphere;
    }

    public void a(b_2 boundingSphere) {
        mBoundingSphere = boundingSphere;
    }

    private float[] vertices() {
        FloatBuffer buffer = d().duplicate();
        buffer.rewind();
        float[] values = new float[buffer.remaining()];
        buffer.get(values);
        return values;
    }
}
