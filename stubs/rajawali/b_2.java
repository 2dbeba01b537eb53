/*
 * Stand-in for the 3D engine rajawali (see rajawali.h.d): an object of the scene graph. It keeps its
 * children, its parent, whether it is visible, its geometry as handed in (setData), its material,
 * textures and lights, its drawing flags and the container (the AR widget) that wraps it. render()
 * draws nothing: it only renders the visible children in turn.
 */
package rajawali;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.g.i;

public class b_2 extends a_2 {
    protected final List<b_2> mChildren = new CopyOnWriteArrayList<b_2>();
    protected b_2 mParent;
    protected String mName;
    protected boolean mIsVisible = true;
    protected boolean mIsContainerOnly;
    protected boolean mDoubleSided;
    protected boolean mBackSided;
    protected boolean mTransparent;
    protected int mBlendFuncSFactor;
    protected int mBlendFuncDFactor;
    protected int mDrawingMode = 4;
    protected float[] mVertices = new float[0];
    protected float[] mNormals = new float[0];
    protected float[] mTextureCoords = new float[0];
    protected float[] mColors = new float[0];
    protected int[] mIndices = new int[0];
    protected rajawali.g.a_2 mMaterial;
    protected int mColor;
    protected int mBoundingVolumeType;
    protected boolean mShowBoundingVolume;
    protected boolean mParentMatrixEnable = true;
    protected boolean mIsInFrustum = true;
    protected final List<i> mTextures = new ArrayList<i>();
    protected final List<rajawali.d.a_2> mLights = new ArrayList<rajawali.d.a_2>();
    protected Object mContainer;
    protected h_2 mGeometry = new h_2();

    public b_2() {
    }

    public b_2(String name) {
        mName = name;
    }

    public void addChild(b_2 child) {
        child.mParent = this;
        mChildren.add(child);
    }

    public boolean removeChild(b_2 child) {
        child.mParent = null;
        return mChildren.remove(child);
    }

    public b_2 getChildAt(int index) {
        return mChildren.get(index);
    }

    public int getNumChildren() {
        return mChildren.size();
    }

    public b_2 getParent() {
        return mParent;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void isContainer(boolean containerOnly) {
        mIsContainerOnly = containerOnly;
    }

    public boolean isContainer() {
        return mIsContainerOnly;
    }

    public void setDoubleSided(boolean doubleSided) {
        mDoubleSided = doubleSided;
    }

    public boolean isDoubleSided() {
        return mDoubleSided;
    }

    public void setBackSided(boolean backSided) {
        mBackSided = backSided;
    }

    public boolean isBackSided() {
        return mBackSided;
    }

    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    public void setBlendFunc(int sFactor, int dFactor) {
        mBlendFuncSFactor = sFactor;
        mBlendFuncDFactor = dFactor;
    }

    public void setDrawingMode(int drawingMode) {
        mDrawingMode = drawingMode;
    }

    public int getDrawingMode() {
        return mDrawingMode;
    }

    public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
        mVertices = vertices;
        mNormals = normals;
        mTextureCoords = textureCoords;
        mColors = colors;
        mIndices = indices;
        mGeometry.a(vertices);
        mGeometry.b(normals);
        mGeometry.a(indices);
    }

    public h_2 getGeometry() {
        return mGeometry;
    }

    public float[] getVertices() {
        return mVertices;
    }

    public int[] getIndices() {
        return mIndices;
    }

    public void setMaterial(rajawali.g.a_2 material) {
        mMaterial = material;
    }

    public void setMaterial(rajawali.g.a_2 material, boolean copyTextures) {
        // This stub ignores copyTextures and only stores the material. Rajawali's own method, when
        // the flag is set, copies the previous material's textures to the new one.
        mMaterial = material;
    }

    public rajawali.g.a_2 getMaterial() {
        return mMaterial;
    }

    public void addTexture(i texture) {
        mTextures.add(texture);
    }

    public void removeAllTexture() {
        mTextures.clear();
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public List<i> getTextureInfoList() {
        return mTextures;
    }

    public void addLight(rajawali.d.a_2 light) {
        mLights.add(light);
    }

    public List<rajawali.d.a_2> getLights() {
        return mLights;
    }

    /** 1 box, 2 sphere: the kind of bounding volume (used for capture checks; none is drawn). */
    public void setBoundingVolumeType(int type) {
        mBoundingVolumeType = type;
    }

    public int getBoundingVolumeType() {
        return mBoundingVolumeType;
    }

    public void setShowBoundingVolume(boolean show) {
        mShowBoundingVolume = show;
    }

    /** Whether the scene's parent matrix (the device's rotation) applies to this object. */
    public void setmParentMatrixEnable(boolean enable) {
        mParentMatrixEnable = enable;
    }

    public boolean ismParentMatrixEnable() {
        return mParentMatrixEnable;
    }

    public void setmContainer(Object container) {
        mContainer = container;
    }

    public Object getmContainer() {
        return mContainer;
    }

    protected void preRender() {
    }

    /** Whether the object's place was inside its camera's view when last rendered. */
    public boolean isInFrustum() {
        return mIsInFrustum;
    }

    /**
     * Draws nothing: tells whether the object's place lies in the camera's view (projection times
     * view matrix) and renders the visible children.
     */
    public void render(d_2 camera, float[] vpMatrix, float[] projMatrix, float[] vMatrix,
            rajawali.l.d.a_2 pickerInfo) {
        if (!mIsVisible) {
            return;
        }
        if (projMatrix != null && vMatrix != null) {
            float[] clip = new float[4];
            float[] eye = new float[4];
            android.opengl.Matrix.multiplyMV(eye, 0, vMatrix, 0, new float[] {mPosition.x, mPosition.y, mPosition.z, 1}, 0);
            android.opengl.Matrix.multiplyMV(clip, 0, projMatrix, 0, eye, 0);
            float w = Math.abs(clip[3]);
            mIsInFrustum = clip[3] != 0 && Math.abs(clip[0]) <= w && Math.abs(clip[1]) <= w && Math.abs(clip[2]) <= w;
        }
        preRender();
        for (b_2 child : mChildren) {
            child.render(camera, vpMatrix, projMatrix, vMatrix, pickerInfo);
        }
    }

    public void destroy() {
        for (b_2 child : mChildren) {
            child.destroy();
        }
        mChildren.clear();
        mTextures.clear();
    }
}
