/*
 * Reads an OBJ text file line by line, storing position, texture and normal records in their own
 * lists and keeping each face as a fan of triangles whose corners stay as raw reference strings.
 * Once the file is read, each corner is resolved against those lists and written out as a vertex
 * of its own, so no vertex is shared and the index array is simply 0 to n-1. The texture V
 * coordinate is flipped and every vertex colour is opaque white. Until parse() has run,
 * getParsedObject() returns null.
 */
package com.baidu.augmentreality.parser;

import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rajawali.i.b_2;

/**
 * Reads a Wavefront OBJ model: its positions (v), texture coordinates (vt) and normals (vn), and its
 * faces (f), which are cut into triangles round their first corner. getParsedObject() is the
 * object with one vertex per face corner.
 */
public class ObjParserRefined extends b_2 {
    private final RajawaliRendererExt mRenderer;
    private rajawali.b_2 mRootObject;

    public ObjParserRefined(RajawaliRendererExt renderer, String path) {
        super(path);
        mRenderer = renderer;
    }

    @Override
    public b_2 parse() throws a_2 {
        super.parse();
        List<float[]> positions = new ArrayList<float[]>();
        List<float[]> uvs = new ArrayList<float[]>();
        List<float[]> normals = new ArrayList<float[]>();
        List<String> corners = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(mFileOnSDCard))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A blank line splits to a single empty string, and a comment or an unknown
                // keyword matches no branch, so all of these are skipped.
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v") || parts[0].equals("vn") || parts[0].equals("vt")) {
                    // Every record gets three slots whatever its kind: "vt 0.5 0.25" leaves the
                    // third at 0, and in "v 1 2 3 1" the fourth value is dropped.
                    float[] values = new float[3];
                    for (int k = 1; k < parts.length && k <= 3; k++) {
                        values[k - 1] = Float.parseFloat(parts[k]);
                    }
                    (parts[0].equals("v") ? positions : parts[0].equals("vn") ? normals : uvs).add(values);
                } else if (parts[0].equals("f")) {
                    // A face with m corners gives m-2 triangles, all sharing the first corner: "f
                    // 1 2 3 4" gives (1,2,3) and (1,3,4). A face with fewer than three corners
                    // adds nothing.
                    for (int k = 2; k + 1 < parts.length; k++) {
                        corners.add(parts[1]);
                        corners.add(parts[k]);
                        corners.add(parts[k + 1]);
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            throw new a_2(e);
        }
        // n counts corners, three per triangle, and every per-vertex array below is sized from it.
        int n = corners.size();
        float[] vertices = new float[n * 3];
        float[] vertexNormals = new float[n * 3];
        float[] textureCoords = new float[n * 2];
        float[] colors = new float[n * 4];
        int[] indices = new int[n];
        for (int c = 0; c < n; c++) {
            // "7/2/5" gives position, texture and normal. "7//5" has an empty texture part, which
            // at() turns into null. "7" gives only a position. split drops trailing empty strings,
            // so "7/2/" has just two parts.
            String[] refs = corners.get(c).split("/");
            float[] p = at(positions, refs[0]);
            float[] t = refs.length > 1 ? at(uvs, refs[1]) : null;
            float[] nv = refs.length > 2 ? at(normals, refs[2]) : null;
            System.arraycopy(p, 0, vertices, c * 3, 3);
            // A corner without a normal or texture reference keeps zeros in those arrays.
            if (nv != null) {
                System.arraycopy(nv, 0, vertexNormals, c * 3, 3);
            }
            if (t != null) {
                textureCoords[c * 2] = t[0];
                // V is flipped so it is measured from the top: 0.25 becomes 0.75.
                textureCoords[c * 2 + 1] = 1 - t[1];
            }
            colors[c * 4] = colors[c * 4 + 1] = colors[c * 4 + 2] = colors[c * 4 + 3] = 1f;
            indices[c] = c;
        }
        mRootObject = new rajawali.b_2();
        mRootObject.setData(vertices, vertexNormals, textureCoords, colors, indices);
        return this;
    }

    /** An OBJ reference counts from 1, or back from the end when negative; empty is none. */
    private static float[] at(List<float[]> list, String ref) throws a_2 {
        if (ref.isEmpty()) {
            return null;
        }
        int index = Integer.parseInt(ref);
        // With 10 entries, "3" resolves to 2, "-1" to 9 (the last) and "-10" to 0. "0" resolves to
        // -1 and is rejected below.
        index = index < 0 ? list.size() + index : index - 1;
        if (index < 0 || index >= list.size()) {
            throw new a_2("bad index " + ref);
        }
        return list.get(index);
    }

    public rajawali.b_2 getParsedObject() {
        return mRootObject;
    }
}
