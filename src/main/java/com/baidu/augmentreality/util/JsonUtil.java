/*
 * Converts between JSON text and Java objects by reflection. fromJson stores the case-sensitivity
 * choice in a thread-local and hands a JSONArray or JSONObject to Decoder. Decoder picks a branch
 * from DataType.parse, builds targets through Creator, and fills fields found by walking the class
 * and its superclasses under the JsonExplicit, JsonField and JsonIgnore rules in JsonAnnnotation.
 * toJson runs the mirror path: Encoder walks the value recursively into a single JSONStringer.
 * Dates use one pattern in both directions, and enums are written as lower-case names that the
 * decoder matches ignoring case.
 */
package com.baidu.augmentreality.util;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtil {
    @SuppressWarnings("unused")
    private static String TAG = JsonUtil.class.getSimpleName();

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private JsonUtil() {
    }

    /***************************************************************************
     * 数据格式转换相关
     **************************************************************************/
    public static <T> T fromJson(String json, Class<T> clazz, boolean... caseSensitive)
            throws IllegalAccessException, InstantiationException, JSONException {
        // 空字符串返回NULL
        if (TextUtils.isEmpty(json)) {
            // TextUtils.isEmpty is true for both null and empty text, so neither reaches the JSON
            // parser.
            return null;
        }
        // 是否大小写敏感
        boolean sensitive = caseSensitive.length > 0 ? caseSensitive[0] : true;
        // The flag is set per thread before decoding starts because deserializeField reads it with
        // get() and unboxes it; calls on other threads keep their own value. With no extra
        // argument it is true, so keys must match field names exactly.
        mIsCaseSensitive.set(sensitive);
        // 不支持数据类型返回NULL
        switch (DataType.parse(clazz)) {
            // Array and collection targets need the text to be a JSON array; every other non-null
            // class, including maps and plain classes, is read from a JSON object.
            case ARRAY:
            case COLLECTION: {
                return Decoder.deserialize(new JSONArray(json), clazz);
            }
            // DataType.parse gives NULL only for a null class.
            case NULL: {
                return null;
            }
            default: {
                return Decoder.deserialize(new JSONObject(json), clazz);
            }
        }
    }

    /**
     * Read by Decoder.deserializeField for every field; a thread holds no value here until
     * fromJson sets one.
     */
    private static ThreadLocal<Boolean> mIsCaseSensitive = new ThreadLocal<Boolean>();

    public static String toJson(Object object) throws IllegalAccessException, JSONException {
        // A null argument gives null rather than the text null; otherwise one JSONStringer
        // collects the whole tree and its toString is the result.
        return (object == null) ? null : Encoder.serialize(new JSONStringer(), object).toString();
    }

    /**
     * 解析json用的注解。类解析用注解。
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonExplicit {
    }

    /**
     * 解析json用的注解。类属性解析 & 重命名用注解。
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonField {
        /**
         * The default empty value makes getFieldName fall back to the Java field name.
         */
        public String value() default ""; // json对应字段名称
    }

    /**
     * 解析json用的注解。类属性忽略注解。
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonIgnore {
    }

    /***************************************************************************
     * json解析注解
     **************************************************************************/
    private static class JsonAnnnotation {
        /**
         * 获取annotation属性的解析名称
         * 
         * @param field
         * @return
         */
        public static String getFieldName(Field field) {
            // A rename applies only when the annotation has a non-empty value; e.g.
            // @JsonField("id") on field userId reads and writes key id, while a bare @JsonField
            // keeps userId.
            if (field.isAnnotationPresent(JsonField.class)) {
                String name = field.getAnnotation(JsonField.class).value();
                if ((name != null) && (name.length() > 0)) {
                    return name;
                }
            }

            return field.getName();
        }

        /**
         * 是否json注解解析类
         * 
         * @param clazz
         * @return
         */
        public static boolean isExplicit(Class<?> clazz) {
            // RUNTIME retention on JsonExplicit is what lets isAnnotationPresent see it here.
            return clazz.isAnnotationPresent(JsonExplicit.class);
        }

        /**
         * 是否解析属性
         * 
         * @param explicit
         * @param field
         * @return
         */
        public static boolean isJsonField(boolean explicit, Field field) {
            // Static fields never count. Explicit classes are opt-in, so only JsonField fields
            // count. Other classes are opt-out: every declared field except JsonIgnore counts.
            if (Modifier.isStatic(field.getModifiers())) {
                return false;
            }
            return explicit ? field.isAnnotationPresent(JsonField.class) : !field.isAnnotationPresent(JsonIgnore.class);
        }
    }

    /***************************************************************************
    * Json型反序列化实装
    **************************************************************************/
    private static class Decoder {
        /**
         * 数组及集合的JSON反序列化
         */
        @SuppressWarnings("unchecked")
        public static <T> T deserialize(JSONArray jsarray, Class<T> clazz)
                throws IllegalAccessException, InstantiationException, JSONException {
            // A null array or class gives null; callers send only ARRAY and COLLECTION classes to
            // this overload.
            if (DataType.isNull(jsarray) || (clazz == null)) {
                return null;
            }

            switch (DataType.parse(clazz)) {
                case ARRAY: {
                    // getComponentType gives the element class, e.g. int for int[], so nested
                    // arrays recurse one level per dimension.
                    return (T) deserializeArray(jsarray, clazz.getComponentType());
                }
                case COLLECTION: {
                    // The element type comes from the class's generic superclass, so the target
                    // must be a class such as one declared extends ArrayList<String>, whose first
                    // type argument is cast to Class.
                    return deserializeCollection(jsarray, clazz, clazz.getGenericSuperclass());
                }
                default: {
                    assert (false) : "JsonUtil Logic error";
                }
            }
            return null;

        }

        public static <T> T deserialize(JSONObject jsobject, Class<T> clazz) throws IllegalAccessException,
                InstantiationException, JSONException {
            if (DataType.isNull(jsobject) || (clazz == null)) {
                return null;
            }

            // The instance is made before the type switch, so a class without a usable no-argument
            // constructor fails here with InstantiationException or IllegalAccessException.
            T object = Creator.newInstance(clazz);
            if (object == null) {
                return null;
            }

            switch (DataType.parse(clazz)) {
                // Map targets get every key copied with its raw JSON value, so nested objects stay
                // JSONObject and arrays stay JSONArray.
                case MAP: {
                    deserializeMap(jsobject, (Map) object);
                    break;
                }
                default: {
                    // Plain objects, and any other type reaching here, are filled field by field
                    // starting from the top superclass.
                    deserializeObject(jsobject, clazz, object);
                }
            }
            return object;
        }

        /* 数组属性的JSON反序列化 */
        private static Object deserializeArray(JSONArray jsarray, Class<?> clazz) throws IllegalAccessException,
                InstantiationException, JSONException {
            if (DataType.isNull(jsarray)) {
                return null;
            }

            int length = jsarray.length();
            // The size comes from the JSON array, so an empty JSON array gives a zero-length
            // array, not null. A primitive component type gives a primitive array.
            Object array = Array.newInstance(clazz, length);
            for (int i = 0; i < length; i++) {
                // Each element is decoded by index with the component type; a JSONException from a
                // mistyped element escapes and ends the whole parse.
                Array.set(array, i, deserialize(jsarray, i, clazz));
            }
            return array;
        }

        /* 数组元素的JSON反序列化 */
        @SuppressWarnings("unchecked")
        private static <T> T deserialize(JSONArray jsarray, int idx, Class<T> clazz) throws IllegalAccessException,
                InstantiationException, JSONException {
            // Element decoding mirrors field decoding but uses the throwing get methods, so a
            // mistyped element aborts the parse instead of being skipped.
            switch (DataType.parse(clazz)) {
                case ARRAY:
                case COLLECTION: {
                    return deserialize(jsarray.getJSONArray(idx), clazz);
                }
                case STRING: {
                    // char and Character elements take the first character of the string, e.g.
                    // "xy" gives 'x'.
                    return (T) toText(jsarray.getString(idx), clazz);
                }
                case INTEGER: {
                    return (T) Integer.valueOf(jsarray.getInt(idx));
                }
                case LONG: {
                    return (T) Long.valueOf(jsarray.getLong(idx));
                }
                case DOUBLE: {
                    return (T) Double.valueOf(jsarray.getDouble(idx));
                }
                case FLOAT: // CHECKSTYLE IGNORE THIS LINE
                case BYTE: // CHECKSTYLE IGNORE THIS LINE
                case SHORT: {
                    // get returns the raw JSON value; toNumber narrows a Number to float, byte or
                    // short and leaves anything else unchanged.
                    return (T) toNumber(jsarray.get(idx), DataType.parse(clazz));
                }
                case BOOLEAN: {
                    return (T) Boolean.valueOf(jsarray.getBoolean(idx));
                }
                default: {
                    // Dates, enums, maps and objects fall here and are read as nested JSON
                    // objects.
                    return deserialize(jsarray.getJSONObject(idx), clazz);
                }
            }
        }

        /* 支持泛型广义列表属性的JSON反序列化 */
        @SuppressWarnings("unchecked")
        private static <T> T deserializeCollection(JSONArray jsarray, Class<T> clazz, Type type)
                throws IllegalAccessException, InstantiationException, JSONException {
            if (DataType.isNull(jsarray)) {
                return null;
            }

            // 泛型类型判定
            Type[] actualTypes = null;
            Class<?> actualType = null;
            // A raw type or a non-generic superclass has no type arguments, so the result is null
            // and a field holding it is left unset.
            if (type instanceof ParameterizedType) {
                actualTypes = ((ParameterizedType) type).getActualTypeArguments();
                if ((actualTypes != null) && (actualTypes.length > 0)) {
                    actualType = (Class<?>) actualTypes[0];
                }
            }
            if (actualType == null) {
                return null;
            }

            // 该集合的具体实装化及递归
            Collection<Object> collection = (Collection<Object>) Creator.newInstance(clazz);
            // Creator maps the List and Set interfaces to ArrayList and HashSet; elements are
            // added in array order, so a HashSet drops repeated values.
            for (int i = 0; i < jsarray.length(); i++) {
                collection.add(deserialize(jsarray, i, actualType));
            }
            return (T) collection;
        }

        /* 属性为采用format："yyyy-MM-dd'T'HH:mm:ssZ"的匹式的DATE型进行JSON反序列化 */
        private static Object deserializeDate(String string) {
            Date date=null;
            try {
                // Parsing uses the device default locale; any failure, including the empty string
                // from a missing key, yields null, which setFiedlValue then ignores.
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(string);
            }catch(Exception e){
                // 解析失败返回null
            }
            
            return date;
        }

        /* 枚举值属性的JSON反序列化 */
        private static <T extends Enum<T>> T deserializeEnum(String string, Class<T> clazz) {
            T[] enumset = clazz.getEnumConstants();
            int idx = -1;

            try {
                // A numeric string is taken as an ordinal index, e.g. "1" picks the second
                // constant; an index out of range or a non-number throws and drops to the name
                // match below.
                idx = Integer.parseInt(string);
                return Enum.valueOf(clazz, enumset[idx].name());
                // 非数值的直接按value record化
            }
            catch (Exception ex) {
                // Names are compared in lower case, so "red", "Red" and "RED" all give a constant
                // named RED; no match returns null.
                string = string.toLowerCase();
                // 相互比较全小写match value
                for (T e : enumset) {
                    String value = e.name();
                    if (value.toLowerCase().equals(string)) {
                        return Enum.valueOf(clazz, value);
                    }
                }
            }
            return null;
        }

        /* 属性的JSON反序列化 */
        private static void deserializeField(JSONObject jsobject, Object object, Field field)
                throws IllegalAccessException, InstantiationException {
            Class clazz = field.getType();
            DataType type = DataType.parse(clazz);
            String name = JsonAnnnotation.getFieldName(field);

            // In case-insensitive mode the name becomes the actual key found in the object, or
            // null when there is none, and then the field is not touched. In case-sensitive mode a
            // missing key still goes through the opt calls, so int, long, double and boolean
            // fields are set to 0, 0, NaN or false.
            if (!mIsCaseSensitive.get()) {
                name = matchNameCaseinsensitive(jsobject, name);
            }

            try {
                if (name != null) {
                    Object value = null;
                    switch (type) {
                        case NULL: {
                            break; // 不设定直接跳出处理
                        }
                        case ARRAY: {
                            // A missing or non-array value gives null from optJSONArray and then
                            // from deserializeArray, leaving the field unchanged.
                            value = deserializeArray(jsobject.optJSONArray(name), clazz.getComponentType());
                            break;
                        }
                        case COLLECTION: {
                            // The field's generic type supplies the element class, e.g.
                            // List<String> gives String.
                            value = deserializeCollection(jsobject.optJSONArray(name), clazz, field.getGenericType());
                            break;
                        }
                        case MAP: { // CHECKSTYLE IGNORE THIS LINE
                            JSONObject nested = jsobject.optJSONObject(name);
                            // A nested object is copied into a new HashMap whatever map type the
                            // field declares.
                            value = (nested == null) ? null : deserializeMap(nested, new HashMap<String, Object>());
                            break;
                        }
                        case OBJECT: {
                            value = deserialize(jsobject.optJSONObject(name), clazz);
                            break;
                        }
                        case DATE: {
                            // optString gives an empty string for a missing key, which
                            // deserializeDate turns into null.
                            value = deserializeDate(jsobject.optString(name));
                            break;
                        }
                        case ENUM: {
                            // getString throws JSONException for a missing key, and the catch
                            // below then returns without setting the field.
                            value = deserializeEnum(jsobject.getString(name), clazz);
                            break;
                        }
                        case STRING: {
                            // For char fields toText yields a Character; an empty string stays a
                            // String and is skipped.
                            value = toText(jsobject.optString(name), clazz);
                            break;
                        }
                        case INTEGER: {
                            value = jsobject.optInt(name);
                            break;
                        }
                        case LONG: {
                            value = jsobject.optLong(name);
                            break;
                        }
                        case DOUBLE: {
                            value = jsobject.optDouble(name);
                            break;
                        }
                        case FLOAT: // CHECKSTYLE IGNORE THIS LINE
                        case BYTE: // CHECKSTYLE IGNORE THIS LINE
                        case SHORT: {
                            // A numeric value is converted to the field type before Field.set;
                            // any other value goes to Field.set as it is.
                            value = toNumber(jsobject.opt(name), type);
                            break;
                        }
                        case BOOLEAN: {
                            value = jsobject.optBoolean(name);
                            break;
                        }
                    }
                    // Null and empty-string values are dropped inside setFiedlValue, so those
                    // fields keep their current value.
                    setFiedlValue(object, field, value);
                }
            }
            catch (JSONException ex) {
                // A JSONException from any branch, such as getString on a missing enum key or a
                // mistyped array element, skips only this field; deserializeObject goes on with
                // the next one.
                return;
            }
        }

        private static Map<String, Object> deserializeMap(JSONObject jsobject, Map<String, Object> map)
                throws JSONException {
            Iterator<String> keys = jsobject.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // Values are stored as org.json returns them, so a JSON null is kept as
                // JSONObject.NULL rather than Java null.
                map.put(key, jsobject.get(key));
            }

            return map;
        }

        /* 数值的类型转换 */
        private static Object toNumber(Object value, DataType type) {
            // Non-numbers pass through unchanged.
            if (!(value instanceof Number)) {
                return value;
            }
            Number number = (Number) value;
            // Narrowing follows Java conversions: 300 as a byte gives 44, 70000 as a short gives
            // 4464, and 3.7 as a byte gives 3; SHORT is the default branch.
            switch (type) {
                case FLOAT:
                    return number.floatValue();
                case BYTE:
                    return number.byteValue();
                default:
                    return number.shortValue();
            }
        }

        /* 字符串及字符的类型转换 */
        private static Object toText(String text, Class<?> clazz) {
            boolean isChar = char.class.equals(clazz) || Character.class.equals(clazz);
            // Only char and Character targets are changed; an empty text stays a String because it
            // has no first character.
            return (isChar && text.length() > 0) ? (Object) text.charAt(0) : text;
        }

        /* 对象属性和其继承对象属性的JSON反序列化 */
        private static void deserializeObject(JSONObject jsobject, Class<?> clazz, Object object)
                throws IllegalAccessException, InstantiationException {
            if (clazz == null) {
                return;
            }
            // Recursing before the loop sets superclass fields first; it ends when getSuperclass
            // returns null above Object.
            deserializeObject(jsobject, clazz.getSuperclass(), object);

            // Explicitness is read per class level, so each level applies its own opt-in or
            // opt-out rule and an explicit subclass does not change how its superclass is read.
            boolean explicit = JsonAnnnotation.isExplicit(clazz);
            for (Field field : clazz.getDeclaredFields()) {
                if (!JsonAnnnotation.isJsonField(explicit, field)) {
                    continue;
                }
                deserializeField(jsobject, object, field);
            }
        }

        private static String matchNameCaseinsensitive(JSONObject jsobject, String name) {
            Iterator<String> it = jsobject.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                // 相互比较全小写match value
                if (name.toLowerCase().equals(key.toLowerCase())) {
                    return key;
                }
            }
            return null;
        }

        /**
         * 给属性赋值
         * 
         * @param object
         * @param field
         * @param value
         * @throws IllegalAccessException
         */
        private static void setFiedlValue(Object object, Field field, Object value) throws IllegalAccessException {
            // A null or empty-string value means nothing is set, so the field keeps what the
            // constructor or an earlier step put there.
            if (object == null || field == null || value == null || "".equals(value)) {
                return;
            }
            // setAccessible allows private fields to be set, and Field.set unboxes values for
            // primitive fields, e.g. an Integer into an int.
            field.setAccessible(true);
            field.set(object, value);
        }
    }

    /***************************************************************************
    * Json型序列化实装
    **************************************************************************/
    private static class Encoder {
        /* 基础类型的JSON序列化 */
        public static JSONStringer serialize(JSONStringer json, Object object) throws IllegalAccessException,
                JSONException {
            // 未对应的属性将直接被丢弃
            if (DataType.isNull(object)) {
                // A null value, whether a field, element or map entry, is written as JSON null.
                json.value(null);

            }
            else {
                Class<?> clazz = object.getClass();
                // The runtime class picks the branch, so a field declared as Object that holds a
                // List is written as an array.
                switch (DataType.parse(clazz)) {
                    case NULL: {
                        json.value(null);
                        break;
                    }
                    case ARRAY: {
                        serializeArray(json, object);
                        break;
                    }
                    case COLLECTION: {
                        serializeCollection(json, (Collection<?>) object);
                        break;
                    }
                    case MAP: {
                        serializeMap(json, (Map<?, ?>) object);
                        break;
                    }
                    case OBJECT: {
                        serializeObject(json, object);
                        break;
                    }
                    case DATE: {
                        serializeDate(json, object);
                        break;
                    }
                    case ENUM: {
                        serializeEnum(json, object);
                        break;
                    }
                    case STRING: // CHECKSTYLE IGNORE THIS LINE
                    case FLOAT: // CHECKSTYLE IGNORE THIS LINE
                    case DOUBLE: // CHECKSTYLE IGNORE THIS LINE
                    case LONG: // CHECKSTYLE IGNORE THIS LINE
                    case INTEGER: // CHECKSTYLE IGNORE THIS LINE
                    case SHORT: // CHECKSTYLE IGNORE THIS LINE
                    case BYTE: // CHECKSTYLE IGNORE THIS LINE
                    case BOOLEAN: {
                        // Strings, chars, numbers and booleans go straight to JSONStringer.value;
                        // chars are in this group because DataType.parse maps them to STRING.
                        json.value(object);
                        break;
                    }
                }
            }

            return json;
        }

        /* 数组属性的JSON序列化 */
        private static JSONStringer serializeArray(JSONStringer json, Object object) throws IllegalAccessException,
                JSONException {
            json.array();
            for (int i = 0; i < Array.getLength(object); i++) {
                // Array.get boxes primitive elements, so int[] {1, 2} is written as [1,2].
                serialize(json, Array.get(object, i));
            }
            return json.endArray();
        }

        /* 列表属性的JSON序列化 */
        private static void serializeCollection(JSONStringer json, Collection<?> collection)
                throws IllegalAccessException, JSONException {
            json.array();
            for (Object o : collection) {
                serialize(json, o);
            }
            json.endArray();
        }

        /* 属性为采用format："yyyy-MM-dd'T'HH:mm:ssZ"的匹式的DATE型进行JSON序列化 */
        private static void serializeDate(JSONStringer json, Object date) throws JSONException {
            // Formatting uses Locale.US with the same pattern that Decoder.deserializeDate parses,
            // and the Z part writes a numeric zone offset.
            json.value(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format((Date) date));
        }

        /* 属性为枚举值型的JSON序列化 */
        private static void serializeEnum(JSONStringer json, Object object) throws JSONException {
            // toString is lower-cased, so RED becomes "red"; Decoder.deserializeEnum maps it back
            // to RED when toString returns the constant name.
            json.value(object.toString().toLowerCase());
        }

        /* 属性和其继承对象属性的JSON序列化 */
        private static void serializeFields(JSONStringer json, Class<?> clazz, Object object)
                throws IllegalAccessException, JSONException {
            if (clazz == null) {
                return;
            }
            // Superclass fields are written before subclass fields, the same order in which the
            // decoder sets them.
            serializeFields(json, clazz.getSuperclass(), object);

            boolean explicit = JsonAnnnotation.isExplicit(clazz);
            for (Field field : clazz.getDeclaredFields()) {
                // 规范解析属性
                if (!JsonAnnnotation.isJsonField(explicit, field)) {
                    continue;
                }
                field.setAccessible(true);
                // The value is read even when private, and a null value is still written under its
                // key as null.
                Object value = field.get(object);
                // 写进json数据
                json.key(JsonAnnnotation.getFieldName(field));
                serialize(json, value);
            }
        }

        /* 映射(KV)属性的JSON序列化 */
        private static void serializeMap(JSONStringer json, Map<?, ?> map) throws IllegalAccessException, JSONException {
            json.object();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys are cast to String, so a map with any other key type throws
                // ClassCastException.
                json.key((String) entry.getKey());
                serialize(json, entry.getValue());
            }
            json.endObject();
        }

        /* 对象的JSON序列化 */
        private static void serializeObject(JSONStringer json, Object object) throws IllegalAccessException,
                JSONException {
            json.object();
            // The braces wrap the fields of the whole class chain, written as one flat object.
            serializeFields(json, object.getClass(), object);
            json.endObject();
        }
    }

    /***************************************************************************
    * 数据类型区分用
    **************************************************************************/
    private enum DataType {
        NULL,
        BOOLEAN,
        BYTE,
        SHORT,
        INTEGER,
        LONG,
        FLOAT,
        DOUBLE,
        DATE,
        ARRAY,
        COLLECTION,
        MAP,
        OBJECT,
        ENUM,
        STRING;

        private static Map<Class<?>, DataType> TYPE_MAPPING = Collections.synchronizedMap(
                new WeakHashMap<Class<?>, DataType>());

        /**
         * Checks run in a fixed order and the first hit wins: primitives and their wrappers, then
         * Date and its subclasses, arrays, Collection, Map, String and char, enums, and everything
         * else as OBJECT. For a primitive, isAssignableFrom is true only for that same class, so
         * int.class and Integer.class both give INTEGER.
         */
        private static DataType parse(Class<?> clazz) {
            DataType type = null;

            if (clazz == null) {
                type = NULL;
            }
            else if (boolean.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz)) {
                type = BOOLEAN;
            }
            else if (byte.class.isAssignableFrom(clazz) || Byte.class.isAssignableFrom(clazz)) {
                type = BYTE;
            }
            else if (short.class.isAssignableFrom(clazz) || Short.class.isAssignableFrom(clazz)) {
                type = SHORT;
            }
            else if (int.class.isAssignableFrom(clazz) || Integer.class.isAssignableFrom(clazz)) {
                type = INTEGER;
            }
            else if (long.class.isAssignableFrom(clazz) || Long.class.isAssignableFrom(clazz)) {
                type = LONG;
            }
            else if (float.class.isAssignableFrom(clazz) || Float.class.isAssignableFrom(clazz)) {
                type = FLOAT;
            }
            else if (double.class.isAssignableFrom(clazz) || Double.class.isAssignableFrom(clazz)) {
                type = DOUBLE;
            }
            else if (Date.class.isAssignableFrom(clazz)) {
                type = DATE;
            }
            else if (clazz.isArray()) {
                type = ARRAY;
            }
            else if (Collection.class.isAssignableFrom(clazz)) {
                type = COLLECTION;
            }
            else if (Map.class.isAssignableFrom(clazz)) {
                type = MAP;
            }
            // java.lang.String && java.lang.Character
            else if (String.class.isAssignableFrom(clazz) || char.class.isAssignableFrom(clazz)
                    || Character.class.isAssignableFrom(clazz)) {
                type = STRING;
            }
            else if (clazz.isEnum()) {
                type = ENUM;
            }
            else {
                type = OBJECT;
            }

            if (clazz != null) {
                TYPE_MAPPING.put(clazz, type);
            }
            return type;
        }

        public static boolean isNull(Object object) {
            return (object instanceof JSONObject) ? JSONObject.NULL.equals(object) : object == null;
        }
    }

    /***************************************************************************
    * 对象生成用
    **************************************************************************/
    private static class Creator {
        @SuppressWarnings("unchecked")
        private static <T> T newInstance(Class<T> clazz) throws IllegalAccessException, InstantiationException {
            // Only the Map, List and Set interfaces are mapped to concrete types; any other class,
            // including another interface such as Collection, goes to Class.newInstance, which
            // needs an accessible no-argument constructor and fails for interfaces.
            if (clazz.isInterface()) {
                if (clazz.equals(Map.class)) {
                    return (T) new HashMap<String, Object>();
                }
                else if (clazz.equals(List.class)) {
                    return (T) new ArrayList<Object>();
                }
                else if (clazz.equals(Set.class)) {
                    return (T) new HashSet<Object>();
                }
            }
            return clazz.newInstance();
        }
    }

}
