/*
 * Builds the box's mesh first and only then its material, chosen by the bean's texture type. The
 * constructor passes half-sizes to init, so each axis runs from minus to plus half the bean's
 * size. init fills the vertex, normal, texture-coordinate, colour and index arrays face by face
 * and hands them to setData in one call, and faceColor reads the bean through the inherited mBean
 * during this construction.
 */
package com.baidu.augmentreality.widget;

import android.graphics.Color;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.parser.ImageParser;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import rajawali.g.h;
import rajawali.g.i;
import rajawali.i.b_2;

/**
 * A box of the bean's size (x, y, z) centred on the origin: six faces of four corners each, with
 * their normals and texture coordinates. A COLOR texture colours each face by the bean's colours
 * (the first colour when fewer than six are given); an IMAGE texture takes the parser's texture, or
 * the bean's first image.
 */
public class BaseCube extends BaseObject {
    /**
     * Outward unit normals in face order +z, -z, +x, -x, +y, -y; the face index also picks a
     * colour in faceColor.
     */
    private static final float[][] FACE_NORMALS = {
            {0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    public BaseCube(ObjectBean objectBean, RajawaliRendererExt renderer, b_2 imageParser) {
        super(objectBean, renderer);
        init(objectBean.getSizeX() / 2f, objectBean.getSizeY() / 2f, objectBean.getSizeZ() / 2f);
        h material = new h();
        setMaterial(material);
        if (objectBean.getTexture().getType() == AttrData.TextureType.COLOR) {
            material.c(true);
        } else if (objectBean.getTexture().getType() == AttrData.TextureType.IMAGE) {
            // The texture is taken from the parser even when build throws, since the exception is
            // only printed; without a parser it comes from initImageTexture.
            i texture = null;
            if (imageParser != null) {
                try {
                    imageParser.build();
                } catch (b_2.a_2 e) {
                    e.printStackTrace();
                }
                texture = ((ImageParser) imageParser).getTextureInfo();
            } else {
                texture = initImageTexture();
            }
            addTexture(texture);
        }
        material.e();
    }

    private void init(float x, float y, float z) {
        // Six faces of four corners each: 24 corners with 3 position, 3 normal, 2 texture and 4
        // colour values, and 36 indices for two triangles per face.
        float[] vertices = new float[6 * 4 * 3];
        float[] normals = new float[6 * 4 * 3];
        float[] textureCoords = new float[6 * 4 * 2];
        float[] colors = new float[6 * 4 * 4];
        int[] indices = new int[6 * 6];
        float[] uv = {0, 1, 1, 1, 1, 0, 0, 0};
        for (int face = 0; face < 6; face++) {
            float[] n = FACE_NORMALS[face];
            // Two axes span the face; the corners go round it as the plane's do.
            float[] u = n[0] != 0 ? new float[] {0, 0, -n[0]} : n[1] != 0 ? new float[] {1, 0, 0} : new float[] {n[2], 0, 0};
            float[] v = n[1] != 0 ? new float[] {0, 0, -n[1]} : new float[] {0, 1, 0};
            float[][] corners = {{-1, 1}, {1, 1}, {1, -1}, {-1, -1}};
            int color = faceColor(face);
            for (int c = 0; c < 4; c++) {
                int vi = face * 4 + c;
                for (int k = 0; k < 3; k++) {
                    // Each corner is the face centre n plus its u and v offsets, scaled per axis
                    // by the half-size: for face 0, u=(1,0,0) and v=(0,1,0), so corner 0 is
                    // (-1,1,1), which a bean of size 2, 4, 6 turns into (-1,2,3).
                    float value = n[k] + u[k] * corners[c][0] + v[k] * corners[c][1];
                    vertices[vi * 3 + k] = value * (k == 0 ? x : k == 1 ? y : z);
                    normals[vi * 3 + k] = n[k];
                }
                textureCoords[vi * 2] = uv[c * 2];
                textureCoords[vi * 2 + 1] = uv[c * 2 + 1];
                colors[vi * 4] = Color.red(color) / 255f;
                colors[vi * 4 + 1] = Color.green(color) / 255f;
                colors[vi * 4 + 2] = Color.blue(color) / 255f;
                colors[vi * 4 + 3] = Color.alpha(color) / 255f;
            }
            // Two triangles per face, (0,1,2) and (0,2,3), offset by face*4 into the shared corner
            // arrays.
            int[] quad = {0, 1, 2, 0, 2, 3};
            for (int q = 0; q < 6; q++) {
                indices[face * 6 + q] = face * 4 + quad[q];
            }
        }
        setData(vertices, normals, textureCoords, colors, indices);
    }

    private int faceColor(int face) {
        if (mBean.getTexture().getType() != AttrData.TextureType.COLOR
                || mBean.getTexture().getColorList() == null || mBean.getTexture().getColorList().isEmpty()) {
            return Color.WHITE;
        }
        java.util.List<Integer> list = mBean.getTexture().getColorList();
        // Six or more colours give one per face, with extras unused; one to five colours make
        // every face the first colour.
        return list.get(list.size() >= 6 ? face : 0);
    }
}
