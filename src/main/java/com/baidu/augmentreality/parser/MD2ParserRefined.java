/*
 * parse() reads the whole file into a little-endian buffer, checks the header and takes counts and
 * offsets from fixed header positions. It builds the index list from the triangles, then walks the
 * frames: it decodes each frame's name and vertices, adds every frame to the object and remembers
 * the pose's vertices. Last, it sets the object's data from the pose vertices, zero-filled arrays
 * of three and two floats per vertex, and an all-1 array of four floats per vertex. Read and
 * bounds failures are rethrown as a_2.
 */
package com.baidu.augmentreality.parser;

import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import rajawali.a.a.j;
import rajawali.a.a.k;
import rajawali.i.b_2;

/**
 * Reads a Quake II MD2 model: its header (magic "IDP2", version 8), its triangles and its key frames
 * (each a name and the vertices packed as bytes, scaled and moved by the frame's scale and
 * translation). getParsedAnimationObject() is the key-frame object, showing the first frame, or
 * the frame the md2 parameters name as the normal pose.
 */
public class MD2ParserRefined extends b_2 {
    private static final int MAGIC = 844121161; // "IDP2"

    private final RajawaliRendererExt mRenderer;
    private final BaseBean.GLMD2ResParam mParam;
    private k mObject;

    public MD2ParserRefined(RajawaliRendererExt renderer, String path, BaseBean.GLMD2ResParam param) {
        super(path);
        mRenderer = renderer;
        mParam = param;
    }

    @Override
    public b_2 parse() throws a_2 {
        super.parse();
        ByteBuffer data;
        try (RandomAccessFile file = new RandomAccessFile(mFileOnSDCard, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        } catch (IOException e) {
            throw new a_2(e);
        }
        try {
            if (data.getInt(0) != MAGIC || data.getInt(4) != 8) {
                throw new a_2("not an MD2 model: " + mFileOnSDCard);
            }
            // Every header field is a 4-byte int at a fixed offset from the start of the file.
            int frameSize = data.getInt(16);
            int numVertices = data.getInt(24);
            int numTris = data.getInt(32);
            int numFrames = data.getInt(40);
            int ofsTris = data.getInt(52);
            int ofsFrames = data.getInt(56);
            int[] indices = new int[numTris * 3];
            for (int t = 0; t < numTris; t++) {
                for (int c = 0; c < 3; c++) {
                    // Each triangle record is 12 bytes, and only its first three shorts are read.
                    // The & 0xffff keeps indices above 32767 positive; for example, a short of -1
                    // becomes 65535.
                    indices[t * 3 + c] = data.getShort(ofsTris + t * 12 + c * 2) & 0xffff;
                }
            }
            mObject = new k();
            float[] first = null;
            for (int f = 0; f < numFrames; f++) {
                int at = ofsFrames + f * frameSize;
                byte[] name = new byte[16];
                // A frame opens with three scale floats and three translate floats (24 bytes),
                // then a 16-byte name. The name ends at its first zero byte, or after 16 bytes if
                // it has none.
                data.position(at + 24);
                data.get(name);
                int end = 0;
                while (end < 16 && name[end] != 0) {
                    end++;
                }
                j frame = new j(new String(name, 0, end, "US-ASCII"));
                float[] vertices = new float[numVertices * 3];
                for (int v = 0; v < numVertices; v++) {
                    for (int c = 0; c < 3; c++) {
                        int packed = data.get(at + 40 + v * 4 + c) & 0xff;
                        // Vertices start 40 bytes into the frame, at 4 bytes each: three packed
                        // coordinates and one byte left unread. Each coordinate is packed × scale
                        // + translate; for example, packed 200, scale 0.5 and translate -10 give
                        // 90.
                        vertices[v * 3 + c] = packed * data.getFloat(at + c * 4) + data.getFloat(at + 12 + c * 4);
                    }
                }
                frame.a().a(vertices);
                mObject.addFrame(frame);
                // With no param the pose is frame 0. Later frames overwrite first, so a pose index
                // inside the frame range wins over frame 0, and one outside that range leaves
                // frame 0.
                int pose = mParam == null ? 0 : mParam.getMd2NormFrame();
                if (f == 0 || f == pose) {
                    first = vertices;
                }
            }
            float[] colors = new float[numVertices * 4];
            java.util.Arrays.fill(colors, 1f);
            // A file with no frames leaves first null, so an empty vertex array is passed in.
            mObject.setData(first == null ? new float[0] : first, new float[numVertices * 3],
                    new float[numVertices * 2], colors, indices);
        } catch (IndexOutOfBoundsException | java.io.UnsupportedEncodingException e) {
            throw new a_2(e);
        }
        return this;
    }

    public k getParsedAnimationObject() {
        return mObject;
    }
}
