/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): a model's vertex data as a Java-serialized
 * file keeps it (vertices, normals, texture coordinates, colours, indices).
 */
package rajawali;

import java.io.Serializable;

public class SerializedObject3D implements Serializable {
    private static final long serialVersionUID = 1L;

    private float[] mVertices = new float[0];
    private float[] mNormals = new float[0];
    private float[] mTextureCoords = new float[0];
    private float[] mColors = new float[0];
    private int[] mIndices = new int[0];

    public SerializedObject3D(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
        mVertices = vertices;
        mNormals = normals;
        mTextureCoords = textureCoords;
        mColors = colors;
        mIndices = indices;
    }

    public float[] getVertices() {
        return mVertices;
    }

    public float[] getNormals() {
        return mNormals;
    }

    public float[] getTextureCoords() {
        return mTextureCoords;
    }

    public float[] getColors() {
        return mColors;
    }

    public int[] getIndices() {
        return mIndices;
    }
}
