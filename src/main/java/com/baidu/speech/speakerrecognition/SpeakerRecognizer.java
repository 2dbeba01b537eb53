/*
 * Drives speaker sign-up and verification by recording audio with RecordingTask, encoding it on a
 * background HandlerThread with AudioEncoder, and uploading each encoded chunk through
 * SpeechUploader. Captured chunks go from RecordingCallback to workHandler as message 1, which
 * builds an UploadTask marked as sign-up or verify by the recording index. Upload outcomes arrive
 * as messages on mainHandler, which keeps the returned md5 and recognized text and forwards them
 * to SpeakerRecognizerListener. A product ID must be set before trySignUp or tryVerify.
 * startEncoder queues encoder setup ahead of a recording's chunks, and the end of a recording
 * queues encoder shutdown behind them, with counters and session ids shared between threads as
 * plain fields.
 */
package com.baidu.speech.speakerrecognition;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.speech.speakerrecognition.upload.ErrorMessage;
import com.baidu.speech.speakerrecognition.upload.SpeechUploader;
import com.baidu.speech.speakerrecognition.upload.UploadResult;
import com.baidu.speech.speakerrecognition.upload.UploadTask;
import com.baidu.speech.speakerrecognition.recorder.AudioChunk;
import com.baidu.speech.speakerrecognition.recorder.RecordingListener;
import com.baidu.speech.speakerrecognition.recorder.RecordingTask;
import com.baidu.speech.speakerrecognition.jni.SpeakerRecognitionJNI;
import com.baidu.speech.speakerrecognition.publicutility.SpeechError;
import com.baidu.speech.speakerrecognition.publicutility.SpeechLogger;
import com.baidu.speech.speakerrecognition.utility.AudioEncoder;
import com.baidu.speech.speakerrecognition.utility.CuidGenerator;
import com.baidu.speech.speakerrecognition.utility.DebugFileWriter;
import com.baidu.speech.speakerrecognition.utility.ServerConfig;
import com.baidu.speech.speakerrecognition.utility.SpeakerUtils;

import java.util.Vector;

public class SpeakerRecognizer {

    /**
     * Returned by the try methods when the attempt is accepted; the setters return a literal 0 for
     * the same outcome.
     */
    public static final int BAIDU_SPEECH_SUCCESS = 0;

    public static final String VALID_MD5 = "1";

    public static final int ERROR_RECORDER_UNAVAILABLE = 1001;

    public static final int ERROR_RECORDER_BUSY = 1002;

    public static final int ERROR_RECORDER_NO_PERMISSION = 1003;

    /**
     * Returned by setServerAddress, setProductID and setUserId for a null or empty string, and by
     * setRegisterCount for a count outside 2 to 9.
     */
    public static final int ERROR_PARAM_INVALID = -4001;

    public static final int ERROR_SERVER_PARAM_INVALID = -3001;

    public static final int ERROR_SERVER_BACKEND_ERROR = -3002;

    public static final int ERROR_SERVER_SPEECH_QUALITY_ERROR = -3005;

    public static final int ERROR_SPEECH_TEXT_NOT_MATCH = -3009;

    public static final int ERROR_SERVER_SPEECH_QUALITY2_ERROR = -3007;

    public static final int ERROR_USER_IDENTITY_NOT_SET = 2001;
    
    public static final int ERROR_PRODUCT_ID_NOT_SET = 2002;

    /**
     * Returned by trySignUp when the index is outside 0 to registerCount - 1, for example index 3
     * with the default count of 3.
     */
    public static final int ERROR_INDEX_OUT_OF_BOUNDS = 2003;

    public static final int ERROR_SIGNUP_NOT_INITED = 2004;

    public static final int ERROR_SIGN_UP_NETWORK_CONNECT_ERROR = 2101;

    public static final int ERROR_SIGN_UP_RESPONSE_PARSE_ERROR = 2102;

    public static final int ERROR_SIGN_UP_HTTP_STATUS_ERROR = 2103;

    public static final int ERROR_VERIFY_NETWORK_CONNECT_ERROR = 2201;

    public static final int ERROR_VERIFY_RESPONSE_PARSE_ERROR = 2202;

    public static final int ERROR_VERIFY_HTTP_STATUS_ERROR = 2203;

    public static final int TYPE_UNCHECKED = 0;

    public static final int TYPE_CHECKED = 1;

    /**
     * getInstance keeps returning this object until releaseInstance clears it.
     */
    private static SpeakerRecognizer instance;
    /**
     * Created by the first try and reset for each later one; its isRecording state makes
     * startEncoder refuse a new try.
     */
    RecordingTask recordingTask;
    SpeakerRecognizerListener listener;
    private Context context;
    private HandlerThread encodeThread;
    private Handler workHandler;
    private Handler mainHandler;
    private String registerText;
    private String verifyText;
    /**
     * Read and written on the work thread, so a restart can stop the previous encoder session
     * before setting up a new one.
     */
    private boolean encoderStarted;
    String userId;
    String productId;
    /**
     * Regenerated for every sign-up or verify attempt; its first six characters name the debug
     * files.
     */
    String sessionId;
    SpeechUploader uploader;
    /**
     * Number of sign-up recordings, so valid sign-up indices run from 0 to registerCount - 1,
     * which is 0 to 2 by default.
     */
    int registerCount = 3;
    /**
     * Shared by every sign-up upload until resetRegister replaces it; verify uploads are not given
     * it.
     */
    String sessionKey = SpeakerUtils.generateSessionKey();
    String registerRecognizedText;
    String registerMd5;
    /**
     * Reset by startRecording and incremented once per chunk on the work thread; it becomes the
     * upload sequence number.
     */
    int chunkCount = 0;
    /**
     * Running total of captured bytes in the current recording, compared with the stop limit in
     * onAudioData.
     */
    private int byteCount = 0;
    /**
     * Set by tryVerify and reported back in every verify callback and in each verify UploadTask.
     */
    int verifyIndex = 0;
    String verifyMd5;
    String verifyRecognizedText;
    AudioEncoder encoder;

    /**
     * The encode thread must be started before initHandlers, because workHandler is built on that
     * thread's Looper.
     */
    private SpeakerRecognizer(Context context, SpeakerRecognizerListener listener) {
        this.context = context;
        this.listener = listener;
        encodeThread = new HandlerThread("audioEncodeThread");
        encodeThread.start();
        encoder = new AudioEncoder();
        initHandlers();
    }

    private void initHandlers() {
        // Runs on the main Looper. The uploader created in startEncoder is given this handler, and
        // the messages handled here carry UploadTask, UploadResult or ErrorMessage objects, so
        // listener calls happen on the main thread.
        mainHandler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // Any upload failure aborts the running recording
                switch (msg.what) {
                    case ERROR_SIGN_UP_NETWORK_CONNECT_ERROR:
                    case ERROR_SIGN_UP_RESPONSE_PARSE_ERROR:
                    case ERROR_SIGN_UP_HTTP_STATUS_ERROR:
                    case 2104:
                    case ERROR_VERIFY_NETWORK_CONNECT_ERROR:
                    case ERROR_VERIFY_RESPONSE_PARSE_ERROR:
                    case ERROR_VERIFY_HTTP_STATUS_ERROR:
                    case 2204:
                        if (recordingTask != null) {
                            recordingTask.stop(true, false);
                        }
                        break;
                    default:
                        break;
                }

                switch (msg.what) {

                    case 101: {
                        if (listener != null) {
                            listener.onRecordFinish();
                        }
                        break;
                    }
                    // Upload start: verify uploads report verifyIndex, while sign-up uploads turn
                    // the task's formatted index back into a plain index with toUploadIndex.
                    case 102: {
                        UploadTask task = (UploadTask) msg.obj;
                        if (task.isVerify) {
                            if (listener != null) {
                                listener.onVerifyStart(verifyIndex);
                            }
                        } else {
                            int uploadIndex = SpeakerUtils.toUploadIndex(task.index);
                            if (listener != null) {
                                listener.onUploadSignUpAudioStart(uploadIndex);
                            }
                        }

                        break;
                    }
                    // Sign-up result: md5 and recognized text are stored for getRegisterMd5 and
                    // getRegisterRecognizedText even without a listener, and the listener gets the
                    // result's error code and message.
                    case 2100: {
                        UploadResult result = (UploadResult) msg.obj;
                        int uploadIndex = SpeakerUtils.toUploadIndex(result.index);
                        registerMd5 = result.md5;
                        registerRecognizedText = result.recognizedText;
                        if (listener != null) {
                            SpeechError error = new SpeechError(result.errorCode);
                            error.errorMsg = result.errorMsg;
                            listener.onUploadSignUpAudioFinish(uploadIndex, error);
                        }
                        break;
                    }

                    // These failures carry no server code, so msg.what itself becomes the error
                    // code.
                    case ERROR_SIGN_UP_NETWORK_CONNECT_ERROR:
                    case ERROR_SIGN_UP_RESPONSE_PARSE_ERROR: {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        int uploadIndex = SpeakerUtils.toUploadIndex(errorMessage.index);
                        if (listener != null) {
                            listener.onUploadSignUpAudioFinish(uploadIndex, new SpeechError(msg.what));
                        }
                        break;
                    }
                    // The HTTP status from the ErrorMessage becomes the error, with 200 passed as
                    // the second SpeechError argument.
                    case ERROR_SIGN_UP_HTTP_STATUS_ERROR: {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        int uploadIndex = SpeakerUtils.toUploadIndex(errorMessage.index);
                        if (listener != null) {
                            listener.onUploadSignUpAudioFinish(uploadIndex,
                                    new SpeechError(errorMessage.statusCode, 200));
                        }
                        break;
                    }
                    // Server-reported sign-up failure: registerRecognizedText is updated only when
                    // a listener is set, then the server's error code is reported.
                    case 2104: {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        int uploadIndex = SpeakerUtils.toUploadIndex(errorMessage.index);
                        if (listener != null) {
                            SpeechError error = new SpeechError(errorMessage.errorCode);
                            if (errorMessage != null) {
                                registerRecognizedText = errorMessage.recognizedText;
                            }
                            listener.onUploadSignUpAudioFinish(uploadIndex, error);
                        }
                        break;
                    }
                    // Verify result: md5 and recognized text are kept for the getters before the
                    // listener hears the error code for verifyIndex.
                    case 2200: {
                        UploadResult result = (UploadResult) msg.obj;
                        verifyMd5 = result.md5;
                        verifyRecognizedText = result.recognizedText;
                        if (listener != null) {
                            listener.onVerifyComplete(verifyIndex, new SpeechError(result.errorCode));
                        }
                        break;
                    }
                    case ERROR_VERIFY_NETWORK_CONNECT_ERROR:
                    case ERROR_VERIFY_RESPONSE_PARSE_ERROR: {
                        if (listener != null) {
                            listener.onVerifyComplete(verifyIndex, new SpeechError(msg.what));
                        }
                        break;
                    }
                    case ERROR_VERIFY_HTTP_STATUS_ERROR: {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        if (listener != null) {
                            listener.onVerifyComplete(verifyIndex, new SpeechError(errorMessage.statusCode, 200));
                        }
                        break;
                    }
                    // Server-reported verify failure, handled like the sign-up case but updating
                    // verifyRecognizedText.
                    case 2204: {
                        ErrorMessage errorMessage = (ErrorMessage) msg.obj;
                        if (listener != null) {
                            SpeechError error = new SpeechError(errorMessage.errorCode);
                            if (errorMessage != null) {
                                verifyRecognizedText = errorMessage.recognizedText;
                            }
                            listener.onVerifyComplete(verifyIndex, error);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Runs on encodeThread, so encoder work follows message order: the setup posted by
        // startEncoder, then each chunk, then the -1 stop sent when recording ends.
        workHandler = new Handler(encodeThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case -1: {
                        stopEncoder();
                        break;
                    }
                    case 1: {

                        // The first chunk of a recording is 1, so a recording of three chunks
                        // uploads sequences 1, 2 and -3.
                        chunkCount++;
                        AudioChunk chunk = (AudioChunk) msg.obj;
                        // The sample count is half the byte length, two bytes per sample; a
                        // 640-byte chunk goes in as 320 samples.
                        encoder.mfeSendData(SpeakerUtils.toPcmSamples(chunk.buffer), chunk.buffer.length / 2);
                        SpeechLogger.logD("send bytes to mfe: " + chunk.buffer.length);
                        boolean isSdCardAvailable = Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED);
                        // Debug dumps are written only when the log level is 3 or lower and
                        // external storage is mounted; raw PCM is named by the recording index,
                        // the encoded file by the upload index.
                        if (SpeechLogger.getLogLevel() <= 3 && isSdCardAvailable) {
                            new DebugFileWriter(Environment.getExternalStorageDirectory() + "/speaker/"
                                    + sessionId.substring(0, 6) + "_" + msg.arg2 + ".pcm").write(chunk.buffer);
                        }
                        // The output buffer is five times the chunk's byte length, and only the
                        // first pcmBytesReallySize bytes returned by mfeGetCallbackData are
                        // uploaded.
                        byte[] bvBytes = new byte[chunk.buffer.length * 5];
                        int pcmBytesReallySize = encoder.mfeGetCallbackData(bvBytes, bvBytes.length);
                        SpeechLogger.logD("get bytes from mfe: " + pcmBytesReallySize);
                        UploadTask uploadTask = new UploadTask();
                        uploadTask.userId = userId;
                        uploadTask.productId = productId;
                        uploadTask.sessionId = sessionId;
                        // The last chunk of a recording is marked by a negative sequence number
                        uploadTask.sequence = chunk.finished ? -chunkCount : chunkCount;
                        // arg2 holds the recording index set by trySignUp or tryVerify. A value
                        // from 0 to registerCount - 1 makes a sign-up upload with the shared
                        // sessionKey, VERIFY_TYPE makes a verify upload, and any other value
                        // leaves those fields unset.
                        int index = msg.arg2;
                        if (index >= 0 && index < getRegisterCount()) {
                            uploadTask.sessionKey = sessionKey;
                            uploadTask.index = SpeakerUtils.formatIndex(index);
                            uploadTask.text = getRegisterText();
                            uploadTask.registerCount = registerCount;
                        } else if (index == RecordingTask.VERIFY_TYPE) {
                            uploadTask.text = getVerifyText();
                            uploadTask.verifyIndex = verifyIndex;
                            uploadTask.isVerify = true;
                        }
                        // Only the filled part of bvBytes is encoded for upload.
                        uploadTask.audioData = SpeakerUtils.encodeBytes(bvBytes, 0, pcmBytesReallySize);

                        if (SpeechLogger.getLogLevel() <= 3 && isSdCardAvailable) {
                            new DebugFileWriter(Environment.getExternalStorageDirectory() 
                                    + "/speaker/" + sessionId.substring(0, 6) + "_" + uploadTask.index + ".bv")
                                    .write(uploadTask.audioData);
                        }
                        // Each chunk is uploaded as soon as it is encoded, so a recording becomes
                        // a series of uploads tied together by sessionId and sequence.
                        uploader.upload(uploadTask);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Synchronized on the class. Context and listener take effect only on the first call; later
     * calls return the existing object and ignore their arguments.
     */
    public synchronized static SpeakerRecognizer getInstance(Context context, SpeakerRecognizerListener listener) {
        if (instance == null) {
            instance = new SpeakerRecognizer(context, listener);
        }
        return instance;
    }

    /**
     * Dropping the static reference makes the next getInstance build a new object. The encoder is
     * stopped on the calling thread, not on the work thread.
     */
    public synchronized void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
        stopEncoder();
    }

    /**
     * The address is kept in the static ServerConfig field rather than on this object.
     */
    public int setServerAddress(String serverAddress) {
        if (TextUtils.isEmpty(serverAddress)) {
            return ERROR_PARAM_INVALID;
        } else {
            ServerConfig.serverAddress = serverAddress;
            return 0;
        }
    }

    public int setProductID(String productID) {
        if (TextUtils.isEmpty(productID)) {
            return ERROR_PARAM_INVALID;
        } else {
            this.productId = productID;
            return 0;
        }
    }

    public int setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return ERROR_PARAM_INVALID;
        } else {
            this.userId = userId;
            return 0;
        }
    }

    public String generateCuid() {
        CuidGenerator generator = CuidGenerator.getInstance();
        return generator.generate(context);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns null for null conditions; otherwise the new Vector is passed to the JNI generator
     * and then returned.
     */
    public Vector<String> generateTexts(Conditions cons) {
        Vector<String> textsVector = null;
        if (cons != null) {
            textsVector = new Vector<String>();
            SpeakerRecognitionJNI.generateText(cons.getLuckyNumber(), cons.getTextCount(), cons.getGenerateMode(),
                    cons.getLengthString(), cons.getSeedText(), textsVector);
        }
        return textsVector;
    }

    public String getRegisterText() {
        return registerText;
    }

    /**
     * The stored text is attached to every sign-up UploadTask built by the work thread.
     */
    public void setRegisterText(String sessionText) {
        this.registerText = sessionText;
    }

    public String getVerifyText() {
        return verifyText;
    }

    public void setVerifyText(String trail) {
        this.verifyText = trail;
    }

    /**
     * Accepts 2 through 9, so setRegisterCount(1) or setRegisterCount(10) returns
     * ERROR_PARAM_INVALID and keeps the old count.
     */
    public int setRegisterCount(int count) {
        if (isValidRegisterCount(count)) {
            this.registerCount = count;
            return 0;
        }
        return ERROR_PARAM_INVALID;
    }

    public int getRegisterCount() {
        return registerCount;
    }

    private boolean isValidRegisterCount(int count) {
        return count >= 2 && count <= 9;
    }

    public String getRegisterMd5() {
        return registerMd5;
    }

    public String getRegisterRecognizedText() {
        return registerRecognizedText;
    }

    public String getVerifyMd5() {
        return verifyMd5;
    }

    public String getVerifyRecognizedText() {
        return verifyRecognizedText;
    }

    /**
     * A new sessionKey starts a fresh sign-up session; registerCount is kept.
     */
    public void resetRegister() {
        sessionKey = SpeakerUtils.generateSessionKey();
        registerText = null;
        registerMd5 = null;
        registerRecognizedText = null;
    }

    /**
     * verifyIndex is left as is; only text and server results are cleared.
     */
    public void resetVerify() {
        verifyText = null;
        verifyMd5 = null;
        verifyRecognizedText = null;
    }

    /**
     * startEncoder runs first, so a busy recorder or missing product ID is reported ahead of an
     * out-of-range index. By the time the index is checked, the encoder's start has been queued and
     * the uploader replaced.
     */
    public int trySignUp(int index) {
        int err = startEncoder();
        if (err == BAIDU_SPEECH_SUCCESS) {
            // sessionId is replaced before the index check, so a rejected index still discards the
            // previous id.
            sessionId = SpeakerUtils.generateSessionKey();
            if (index > getRegisterCount() - 1 || index < 0) {
                return ERROR_INDEX_OUT_OF_BOUNDS;
            }

            if (sessionId == null) {
                return ERROR_SIGNUP_NOT_INITED;
            }

            // startRecording must run before the index is assigned and recording starts, because
            // it creates or resets recordingTask and attaches a new RecordingCallback.
            startRecording();
            if (listener != null) {
                listener.onRecordStart();
            }

            recordingTask.index = index;
            recordingTask.start();
        }
        return err;
    }

    public int tryVerify(int index) {
        // Assigned before startEncoder's checks, so a call refused as busy still changes the index
        // that later verify callbacks report.
        verifyIndex = index;
        int err = startEncoder();
        if (err == BAIDU_SPEECH_SUCCESS) {
            sessionId = SpeakerUtils.generateSessionKey();
            startRecording();
            if (listener != null) {
                listener.onRecordStart();
            }
            // VERIFY_TYPE routes this recording's chunks to verify uploads on the work thread.
            recordingTask.index = RecordingTask.VERIFY_TYPE;
            recordingTask.start();
        }
        return err;
    }

    /**
     * Fails without touching the encoder while a recording is running or no product ID is set. An
     * encoder that is already started is stopped and reinitialised on the work thread, after the
     * chunks and the stop that the last recording queued there. The previous uploader is
     * cancelled, and the replacement posts its results to mainHandler.
     */
    private int startEncoder() {
        if (recordingTask != null && recordingTask.isRecording()) {
            return ERROR_RECORDER_BUSY;
        }

        if (TextUtils.isEmpty(productId)) {
            return ERROR_PRODUCT_ID_NOT_SET;
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (encoderStarted) {
                    stopEncoder();
                }
                // Setup order is setParam, init, open, start; stopEncoder undoes it as stop,
                // close, exit.
                encoder.mfeSetParam(10, 0);
                encoder.mfeInit(16000, 4);
                encoder.mfeOpen();
                encoder.mfeStart();
                encoderStarted = true;
            }
        });
        // Cancelling the old uploader before replacing it keeps the previous attempt's uploads
        // from reaching the new attempt's callbacks through the shared handler.
        if (uploader != null) {
            uploader.cancel();
        }
        uploader = new SpeechUploader(context, mainHandler);

        return BAIDU_SPEECH_SUCCESS;
    }

    /**
     * Called from the work thread at the end of a recording and by startEncoder, and from the
     * caller's thread by releaseInstance.
     */
    final void stopEncoder() {
        encoder.mfeStop();
        encoder.mfeClose();
        encoder.mfeExit();
        encoderStarted = false;
    }

    /**
     * Stops the current recording without cancelling the uploader or notifying onCancel, unlike
     * cancelTry.
     */
    public void finishedTry() {
        if (recordingTask != null) {
            recordingTask.stop(false, true);
        }
    }

    /**
     * Stops recording, cancels pending uploads and calls onCancel, even when no recording or
     * uploader exists yet.
     */
    public void cancelTry() {
        if (recordingTask != null) {
            recordingTask.stop(true, true);
        }
        if (uploader != null) {
            uploader.cancel();
        }
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Both counters are cleared before recording starts, so the byte limit and sequence numbering
     * start fresh for each try.
     */
    private void startRecording() {
        this.byteCount = 0;
        this.chunkCount = 0;
        if (recordingTask == null) {
            recordingTask = new RecordingTask(context);
        } else {
            recordingTask.reset();
        }
        recordingTask.setListener(new RecordingCallback());
    }

    private class RecordingCallback implements RecordingListener {

        @Override
        public void onRecordingStopped(RecordingTask task, boolean isException) {
            if (!isException) {
                listener.onError(new SpeechError(ERROR_RECORDER_UNAVAILABLE));
            }
        }

        @Override
        public void onAudioData(RecordingTask task, AudioChunk data) {
            SpeechLogger.logV("call back size: " + data.buffer.length);
            byteCount += data.buffer.length;
            workHandler.obtainMessage(1, 0, task.index, data).sendToTarget();
            // Stop recording once the captured audio exceeds the size limit
            if (byteCount > 320000) {
                // The chunk that crosses the limit was already queued above, so it is still
                // encoded and uploaded; with 32000-byte chunks, the eleventh chunk brings the
                // total to 352000 and stops recording.
                recordingTask.stop(false, false);
            }
        }

        @Override
        public void onRecordingEnded(RecordingTask task) {
            // 101 tells the listener that recording finished. The -1 message queues behind the
            // chunks already sent, so the encoder stops only after they are encoded.
            mainHandler.sendEmptyMessage(101);
            workHandler.obtainMessage(-1).sendToTarget();
        }

        @Override
        public void onRecordingError(int errorCode) {
            listener.onError(new SpeechError(errorCode));

        }
    }

}
