package com.baidu.ultranet.internal.framed;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.Buffer;

/** Writer for transport frames. */
public interface FrameWriter extends Closeable {
  /**
   * The connection preface must be written before any other frame.
   */
  void connectionPreface() throws IOException;

  void ackSettings(Settings peerSettings) throws IOException;

  void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
      throws IOException;

  void flush() throws IOException;

  /**
   * Write okhttp's settings to the peer.
   */
  void settings(Settings okHttpSettings) throws IOException;

  /**
   * byteCount must not exceed maxDataLength(). outFinished marks the last data frame on the
   * stream.
   */
  void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

  /**
   * lastGoodStreamId is the highest stream id that was processed. debugData is extra detail sent
   * to the peer.
   */
  void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

  /**
   * The maximum size of bytes that may be sent in a single call to {@link #data}.
   */
  int maxDataLength();

  /**
   * Inform peer that an additional {@code windowSizeIncrement} bytes can be
   * sent on {@code streamId}, or the connection if {@code streamId} is zero.
   */
  void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

  void synReply(boolean outFinished, int streamId, List<Header> headerBlock) throws IOException;

  void headers(int streamId, List<Header> headerBlock) throws IOException;

  void rstStream(int streamId, ErrorCode errorCode) throws IOException;

  /**
   * ack tells a reply apart from a new ping. The two ints are echoed back as the payload.
   */
  void ping(boolean ack, int payload1, int payload2) throws IOException;

  void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
                 List<Header> headerBlock) throws IOException;

  /**
   * Set the call back listener to monitor framewrite with metrics.
   * @param listener metrics sink
   */
  void setListener(FrameWriter.Listener listener);

  /**
   * Umbrella callback that covers interesting events in framewrite.
   */
  public interface Listener {
    /**
     * Reports the number of bytes written on each stream, for metrics.
     */
    void onWrite(int streamId, long length);
  }
}
