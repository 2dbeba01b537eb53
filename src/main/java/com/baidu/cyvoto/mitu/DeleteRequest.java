/*
 * Value holder for one image deletion: its file path, pager position and the item's timestamp.
 */
package com.baidu.cyvoto.mitu;

public class DeleteRequest {
    public String imagePath;
    public int pos;
    public long timeStamp;

    public DeleteRequest(String imagePath, int pos, long timeStamp) {
        this.imagePath = imagePath;
        this.pos = pos;
        this.timeStamp = timeStamp;
    }
}
