/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an object's geometry, the vertex data that the
 * real engine keeps in GL buffers (kept here in arrays). a(other) copies another's, a(vertices) takes
 * new vertices, m() is the bounding box of the vertices.
 */
package rajawali;

import rajawali.c.a_2;

public class h_2 {
    protected float[] mVertices = new float[0];
    protected float[] mNormals = new float[0];

    public void a(h_2 other) {
        mVertices = other.mVertices.clone();
        mNormals = other.mNormals.clone();
    }

    public void a(float[] vertices) {
        mVertices = vertices;
    }

    public void b(float[] normals) {
        mNormals = normals;
    }

    public float[] a() {
        return mVertices;
    }

    public float[] b() {
        return mNormals;
    }

    public a_2 m() {
        return new a_2(mVertices);
    }
}
