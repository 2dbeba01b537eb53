package com.baidu.augmentreality.parser;

import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

import rajawali.SerializedObject3D;
import rajawali.i.b_2;

/**
 * Reads a model kept as a serialized object (the engine's SerializedObject3D written by Java
 * serialization); getParsedObject() is the object made from its vertex data.
 */
public class ObjSerParser extends b_2 {
    private final RajawaliRendererExt mRenderer;
    private rajawali.b_2 mRootObject;

    public ObjSerParser(RajawaliRendererExt renderer, String path) {
        super(path);
        mRenderer = renderer;
    }

    @Override
    public b_2 parse() throws a_2 {
        super.parse();
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFileOnSDCard))) {
            SerializedObject3D data = (SerializedObject3D) in.readObject();
            mRootObject = new rajawali.b_2();
            mRootObject.setData(data.getVertices(), data.getNormals(), data.getTextureCoords(),
                    data.getColors(), data.getIndices());
        } catch (Exception e) {
            throw new a_2(e);
        }
        return this;
    }

    public rajawali.b_2 getParsedObject() {
        return mRootObject;
    }
}
