/*
 * Stores header fields as one flat array of alternating names and values, so entry i sits at 2i
 * and 2i+1 and the count is half the length. The Builder collects pairs in a list, and build
 * copies them into that array; no method writes to the array afterwards, and newBuilder copies the
 * pairs back out for editing. Lookups scan the array, matching names without regard to case. of()
 * converts from the flat form the remote engine uses, and asStringArray converts back to it.
 */
package com.baidu.ultranet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The header fields of a request or response, in order; names compare without case.
 */
public final class Headers {
    /**
     * Even indexes hold names and odd indexes hold their values, so the length is always even.
     */
    private final String[] namesAndValues;

    private Headers(Builder builder) {
        // Copies the builder's list, so later edits to the builder don't reach this instance.
        this.namesAndValues = builder.namesAndValues.toArray(new String[builder.namesAndValues.size()]);
    }

    private Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    /** The last value of name, or null. */
    public String get(String name) {
        // Scans from the last pair backward so the latest value wins; for example, with Accept: a
        // followed by Accept: b, get("accept") returns b.
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    public Set<String> names() {
        // Case-insensitive ordering merges names that differ only in case: Host and host give one
        // entry, and the first spelling added is kept.
        TreeSet<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, size = size(); i < size; i++) {
            result.add(name(i));
        }
        return Collections.unmodifiableSet(result);
    }

    public List<String> values(String name) {
        List<String> result = new ArrayList<String>();
        for (int i = 0, size = size(); i < size; i++) {
            if (name.equalsIgnoreCase(name(i))) {
                result.add(value(i));
            }
        }
        return Collections.unmodifiableList(result);
    }

    public Map<String, List<String>> toMultimap() {
        // The map compares keys without case and every key is lowercased, so values for
        // Content-Type and content-type land in one list, in header order.
        Map<String, List<String>> result = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, size = size(); i < size; i++) {
            String name = name(i).toLowerCase(Locale.US);
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<String>(2);
                result.put(name, values);
            }
            values.add(value(i));
        }
        return result;
    }

    public Builder newBuilder() {
        Builder result = new Builder();
        // Copies the pairs, so edits to the builder leave this instance unchanged.
        Collections.addAll(result.namesAndValues, namesAndValues);
        return result;
    }

    /** Alternating names and values, as the remote engine passes them. */
    public static String[] asStringArray(Headers headers) {
        // Returns a copy so the caller can't alter this instance; null headers give an empty
        // array.
        return headers == null ? new String[0] : headers.namesAndValues.clone();
    }

    /** Headers from alternating names and values; a null array gives no headers. */
    public static Headers of(String... namesAndValues) {
        // An odd count can't be split into pairs, so the whole input is dropped and no error is
        // raised.
        if (namesAndValues == null || namesAndValues.length % 2 != 0) {
            return new Headers(new String[0]);
        }
        Builder builder = new Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Pairs with a null name or value are skipped. Names and values are trimmed, so a name
            // that trims to empty makes add throw IllegalArgumentException.
            if (namesAndValues[i] != null && namesAndValues[i + 1] != null) {
                builder.add(namesAndValues[i].trim(), namesAndValues[i + 1].trim());
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0, size = size(); i < size; i++) {
            result.append(name(i)).append(": ").append(value(i)).append("\n");
        }
        return result.toString();
    }

    public static final class Builder {
        final List<String> namesAndValues = new ArrayList<String>(20);

        public Builder add(String name, String value) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            if (value == null) {
                throw new IllegalArgumentException("value == null for " + name);
            }
            namesAndValues.add(name);
            // Only the value is trimmed here; the name is stored exactly as given.
            namesAndValues.add(value.trim());
            return this;
        }

        public Builder set(String name, String value) {
            removeAll(name);
            add(name, value);
            return this;
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    // Removing a pair shifts the rest down by two, so i steps back to recheck the
                    // same index on the next pass.
                    i -= 2;
                }
            }
            return this;
        }

        public String get(String name) {
            // Uses the same newest-first scan as Headers.get, so the last value added wins.
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    return namesAndValues.get(i + 1);
                }
            }
            return null;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
