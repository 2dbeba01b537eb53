package com.baidu.cyvoto.component.servicebridge.shared;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * An editor that passes every call to the editor it wraps; the put methods return this wrapper.
 */
class EditorWrapper implements SharedPreferences.Editor {

    protected final SharedPreferences.Editor editor;

    EditorWrapper(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        editor.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public void apply() {
        editor.apply();
    }
}
