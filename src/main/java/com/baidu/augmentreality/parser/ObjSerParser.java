/*
 * Rebuilds a model from a Java-serialized file. An overridden resolveClass admits only the model
 * data class and arrays of primitives or strings. The object's vertex, normal, texture, colour and
 * index arrays then go into a new object. Any failure, including a rejected class or a failed
 * cast, is wrapped and rethrown. getParsedObject() stays null until parse succeeds.
 */
package com.baidu.augmentreality.parser;

import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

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
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFileOnSDCard)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                // The stream asks resolveClass for each class descriptor it meets, so a rejected
                // name stops the read before an instance of that class is built.
                if (!isAllowedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in model file");
                }
                return super.resolveClass(desc);
            }
        }) {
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

    private static boolean isAllowedClass(String name) {
        String base = name;
        // Array class names carry one leading '[' per dimension: "[F" strips to "F" and "[[I" to
        // "I", while "[Ljava.lang.String;" keeps its element name.
        while (base.startsWith("[")) {
            base = base.substring(1);
        }
        // A base of length 1 is a primitive type code, but it counts only when something was
        // stripped, so a bare "F" falls through to the last check.
        boolean isArray = base.length() != name.length();
        if (isArray && (base.length() == 1 || base.equals("Ljava.lang.String;"))) {
            return true;
        }
        // An exact name match is required, so subclasses of the model class are refused too.
        return name.equals(SerializedObject3D.class.getName());
    }
}
