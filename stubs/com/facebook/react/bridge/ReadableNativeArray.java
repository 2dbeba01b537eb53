/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An argument array as JS hands it to a native method. */
public class ReadableNativeArray {
    private final List<Object> values;

    public ReadableNativeArray(Object... values) {
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    public int size() {
        return values.size();
    }

    public ReadableType getType(int index) {
        Object v = values.get(index);
        if (v == null) {
            return ReadableType.Null;
        } else if (v instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (v instanceof Number) {
            return ReadableType.Number;
        } else if (v instanceof CharSequence) {
            return ReadableType.String;
        } else if (v instanceof java.util.Map) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    public String getString(int index) {
        Object v = values.get(index);
        return v == null ? null : v.toString();
    }
}
