/*
 * SharedPreferences wrapper that mirrors local edits to other processes through DataBridge. Edits
 * go through RecordingEditor, which writes to the delegate and logs each operation in an
 * OperationRecorder. After a successful commit, or after any apply, and only if a remote receiver
 * exists, the recorder is serialized and fired under this instance's tag on a pool thread. Bytes
 * for the tag arriving from elsewhere reach the hooker's setProperty, which replays the operations
 * directly on the delegate's editor.
 */
package com.baidu.cyvoto.component.servicebridge.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.baidu.cyvoto.component.servicebridge.data.AsyncDataHooker;
import com.baidu.cyvoto.component.servicebridge.data.DataBridge;
import com.baidu.cyvoto.component.servicebridge.util.ObjectParser;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;
import com.baidu.tuan.core.util.Log;

import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
class MultiProcessSharedPreferences extends SharedPreferencesWrapper{
    private String name;
    private int mode;
    private String tag;

    MultiProcessSharedPreferences(Context context, String name, int mode){
        super(context.getSharedPreferences(name, mode));
        this.name = name;
        this.mode = mode;
        // The name-based tag is both what getTag reports to DataBridge and what outgoing changes
        // are fired under.
        this.tag = "CustomMultiProcessBNSharedPreferences" + name;

        // Field initializers run before the constructor body, so asyncDataHooker is already set
        // when it is registered here.
        DataBridge.getInstance().registerDataHooker(asyncDataHooker);
    }

    public AsyncDataHooker getAsyncDataHooker() {
        return asyncDataHooker;
    }

    private AsyncDataHooker asyncDataHooker = new AsyncDataHooker() {
        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public byte[] getValue() {
            byte[] result;
            // Serializes the full key/value map returned by getAll as a snapshot.
            result = ObjectParser.toBytes(getAll());
            return result;
        }

        @Override
        public void setValue(byte[] value) {
            // does nothing Now.
        }

        @Override
        public void setProperty(String path, byte[] bytes) {
            // Null or empty payloads are ignored, as is any decoded object that is not an
            // OperationRecorder.
            if (bytes !=null && bytes.length>0){
                Object object=  ObjectParser.fromBytes(bytes);
                if(object != null && OperationRecorder.class.isInstance(object)) {
                    OperationRecorder recorder = (OperationRecorder)object;
                    Log.d("AsyncDataHooker", "setNewProperty " + recorder.toString());
                    // The delegate's own editor is used, not this.edit(), so replayed changes are
                    // not recorded and fired back out again.
                    SharedPreferences.Editor editor = delegate.edit();
                    for(Map.Entry<String, Object> entry: recorder.values.entrySet()){
                        // Takes the text before the first colon. For example, "put:volume" gives
                        // "put", while "clear" has no colon and stays whole.
                        String action = entry.getKey().split(":", 2)[0];
                        if("put".equalsIgnoreCase(action)){
                            Object value = entry.getValue();
                            if(value == null || !OperationRecorder.Tuple.class.isInstance(value)){
                                continue;
                            }
                            OperationRecorder.Tuple<String,Object> tuple = (OperationRecorder.Tuple<String,Object>)value;
                            String key = tuple.first;
                            Object oValue = tuple.second;
                            // Dispatches on the boxed value type. For example, Tuple(volume, 5)
                            // holds an Integer and becomes putInt("volume", 5). Values of any
                            // other type are skipped.
                            if(Integer.class.isInstance(oValue)){
                                editor = editor.putInt(key, (int)oValue);
                            }else if(Long.class.isInstance(oValue)){
                                editor = editor.putLong(key, (long)oValue);
                            }else if(Float.class.isInstance(oValue)){
                                editor = editor.putFloat(key, (float)oValue);
                            }else if(Boolean.class.isInstance(oValue)){
                                editor = editor.putBoolean(key, (boolean)oValue);
                            }else if(String.class.isInstance(oValue)){
                                editor = editor.putString(key, (String)oValue);
                            }else if(String.class.isInstance(oValue)){
                                editor = editor.putString(key, (String)oValue);
                            }else if(Set.class.isInstance(oValue)){
                                editor = editor.putStringSet(key, (Set<String>)oValue);
                            }

                        }else if("remove".equalsIgnoreCase(action)){
                            // A remove entry carries the preference key itself as its value.
                            if(String.class.isInstance(entry.getValue())){
                                String key = (String) entry.getValue();
                                editor = editor.remove(key);
                            }
                        }else if("clear".equalsIgnoreCase(action)){
                            editor = editor.clear();
                        }
                    }
                    // All replayed operations are written in one synchronous commit on whatever
                    // thread calls setProperty.
                    editor.commit();
                }

            }

        }
    };

    @Override
    public SharedPreferences.Editor edit() {
        // Every editor handed out records its operations so that they can be broadcast.
        return new RecordingEditor(delegate.edit());
    }

    private class RecordingEditor extends EditorWrapper {

        /**
         * The recorder is never reset, so every commit or apply on this editor sends everything
         * recorded since edit().
         */
        private final OperationRecorder recorder = new OperationRecorder();

        public RecordingEditor(SharedPreferences.Editor editor) {
            super(editor);
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            // Each override writes to the wrapped editor first, then records. It returns this so
            // that chained calls stay on the recording editor.
            super.putString(key, value);
            recorder.put(key, value);
            return this;
        }
        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            super.putStringSet(key, values);
            recorder.put(key, values);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            super.putInt(key, value);
            recorder.put(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            super.putLong(key, value);
            recorder.put(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            super.putFloat(key, value);
            recorder.put(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            super.putBoolean(key, value);
            recorder.put(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            super.remove(key);
            recorder.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            super.clear();
            recorder.clear();
            return this;
        }

        @Override
        public boolean commit() {
            boolean result;
            result = super.commit();
            // A broadcast happens only when the local commit succeeded.
            if(result) {
                if(DataBridge.getInstance().hasRemoteDataReceiver()) {
                    // The recorder is serialized later on the pool thread, so edits made on this
                    // editor before the task runs can be included in the message.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            long st = SystemClock.elapsedRealtime();
                            // The path is always "commit", for apply as well. The receiving
                            // setProperty ignores it.
                            DataBridge.getInstance().firePropertyChange(tag, "commit", ObjectParser.toBytes(recorder));
                            if (Log.isLoggable(3)) {
                                Log.d("MajorSharedPreferences", "Commit elapsed:" + (SystemClock.elapsedRealtime() - st) + " value:" + recorder.toString());
                            }
                        }
                    });
                }
            }
            return result;
        }
        @Override
        public void apply() {
            // apply gives no result, so the broadcast does not depend on the write succeeding.
            super.apply();

            if(DataBridge.getInstance().hasRemoteDataReceiver()) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        long st = SystemClock.elapsedRealtime();
                        DataBridge.getInstance().firePropertyChange(tag, "commit", ObjectParser.toBytes(recorder));

                        if (Log.isLoggable(3)) {
                            Log.d("MajorSharedPreferences", "Apply elapsed:" + (SystemClock.elapsedRealtime() - st) + " value:" + recorder.toString());
                        }
                    }
                });
            }
        }
    }

}
