/*
 * Plain holder for one matched smiley span: its start and end offsets, matched text, name and face
 * id.
 */
package com.baidu.rigel.util;

public class FaceMatch {
    public int start;
    public int end;
    public String text;
    public String name;
    public int faceId;

    @Override
    public String toString() {
        return "ReplyOrQuote [start=" + start + ", end=" + end + ", text=" + text + ", name=" + name + ", faceId=" +
            faceId + "]";
    }
}
