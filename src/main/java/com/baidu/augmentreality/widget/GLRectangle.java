/*
 * Turns a stack of 3D points into a single-colored outline drawn as a GL line loop, with the line
 * width set from a thickness value before each render. The constructor and setParams store the
 * points, thickness and color and then rebuild the vertex data through init. The plain setters
 * only store a field, so new points or a new color appear only after the next setParams call,
 * while thickness is read fresh in every preRender.
 */
package com.baidu.augmentreality.widget;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.Stack;

import rajawali.b_2;
import rajawali.d_2;
import rajawali.g.h;
import rajawali.h.d;

public class GLRectangle extends b_2{
    private static final boolean DEBUG = false;

    private static final String TAG = "GLRectangle";

    private Stack<d> mPoints;
    private float mThickness;
    private int mLineColor;

    private GLSurfaceView.Renderer mRenderer;

    public GLRectangle(Stack<d> points, float thickness, int lineColor, GLSurfaceView.Renderer renderer){
        h mat = new h();
        mat.c(true);
        setMaterial(mat);
        this.mRenderer = renderer;
        setParams(points, thickness, lineColor);
    }

    private void init(){
        setDoubleSided(true);
        // A line loop joins the last point back to the first, so four corner points give a closed
        // rectangle without repeating a vertex.
        setDrawingMode(GLES20.GL_LINE_LOOP);
        int nPnts = mPoints.size();
        float vertices[] = new float[nPnts * 3];
        float textureCoords[] = new float[nPnts * 2];
        float normals[] = new float[nPnts * 3];
        float vertColors[] = new float[nPnts * 4];
        int indices[] = new int[nPnts];
        // Each ARGB channel is scaled from 0–255 to 0–1; for 0xFF00FF00 that gives red 0, green 1,
        // blue 0 and alpha 1, which every vertex shares.
        float redColor = Color.red(mLineColor) / 255.0f;
        float greenColor = Color.green(mLineColor) / 255.0f;
        float blueColor = Color.blue(mLineColor) / 255.0f;
        float alphaColor = Color.alpha(mLineColor) / 255.0f;
        for (int i = 0; i < nPnts; i++) {
            d point = mPoints.get(i);
            vertices[i * 3] = point.x;
            vertices[i * 3 + 1] = point.y;
            vertices[i * 3 + 2] = point.z;
            // Every vertex gets a +Z normal and a zero texture coordinate, so only the position
            // and the per-vertex color vary between vertices.
            normals[i * 3] = 0.0f;
            normals[i * 3 + 1] = 0.0f;
            normals[i * 3 + 2] = 1.0f;
            textureCoords[i * 2] = 0.0f;
            textureCoords[i * 2 + 1] = 0.0f;
            vertColors[i * 4] = redColor;
            vertColors[i * 4 + 1] = greenColor;
            vertColors[i * 4 + 2] = blueColor;
            vertColors[i * 4 + 3] = alphaColor;
            indices[i] = (short) i;
        }
        setData(vertices, normals, textureCoords, vertColors, indices);
    }

    public void setParams(Stack<d> points, float thickness, int lineColor){
        this.mPoints = points;
        this.mThickness = thickness;
        this.mLineColor = lineColor;
        init();
    }

    public void setmPoints(Stack<d> mPoints) {
        this.mPoints = mPoints;
    }

    public void setmThickness(float mThickness) {
        this.mThickness = mThickness;
    }

    public void setmLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
    }

    public Stack<d> getmPoints() {
        return mPoints;
    }

    public float getmThickness() {
        return mThickness;
    }

    public int getmLineColor() {
        return mLineColor;
    }

    @Override
    public void preRender() {
        super.preRender();
        // Line width is global GL state, so it is set here on every draw rather than once when the
        // mesh is built.
        GLES20.glLineWidth(mThickness);
    }

    @Override
    public void render(d_2 camera, float[] vpMatrix, float[] projMatrix, float[] vMatrix, rajawali.l.d.a_2 shaderProgram) {
        super.render(camera, vpMatrix, projMatrix, vMatrix, shaderProgram);
    }
}
