/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): the axis-aligned bounding box of some vertices
 * (x, y, z triples): b() the smallest corner, c() the largest; a(matrix) moves it by a model matrix.
 */
package rajawali.c;

import android.opengl.Matrix;

import rajawali.h.d;

public class a_2 {
    private final d mMin = new d();
    private final d mMax = new d();
    private final float[] mVertices;

    public a_2(float[] vertices) {
        mVertices = vertices;
        fit(vertices);
    }

    private void fit(float[] vertices) {
        if (vertices.length < 3) {
            return;
        }
        mMin.setAll(vertices[0], vertices[1], vertices[2]);
        mMax.setAll(vertices[0], vertices[1], vertices[2]);
        for (int i = 3; i + 2 < vertices.length; i += 3) {
            mMin.setAll(Math.min(mMin.x, vertices[i]), Math.min(mMin.y, vertices[i + 1]), Math.min(mMin.z, vertices[i + 2]));
            mMax.setAll(Math.max(mMax.x, vertices[i]), Math.max(mMax.y, vertices[i + 1]), Math.max(mMax.z, vertices[i + 2]));
        }
    }

    /** The box of the vertices moved by the model matrix. */
    public void a(float[] modelMatrix) {
        float[] moved = new float[mVertices.length];
        float[] in = new float[4];
        float[] out = new float[4];
        for (int i = 0; i + 2 < mVertices.length; i += 3) {
            in[0] = mVertices[i];
            in[1] = mVertices[i + 1];
            in[2] = mVertices[i + 2];
            in[3] = 1;
            Matrix.multiplyMV(out, 0, modelMatrix, 0, in, 0);
            moved[i] = out[0];
            moved[i + 1] = out[1];
            moved[i + 2] = out[2];
        }
        fit(moved);
    }

    public d b() {
        return mMin;
    }

    public d c() {
        return mMax;
    }
}
