package com.baidu.nuomi.andpatch.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectUtil {

    /** The field {@code name} declared by the object's class or one of its super classes, made accessible. */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        Class<?> start = instance instanceof Class ? (Class<?>) instance : instance.getClass();
        for (Class<?> clazz = start; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + start);
    }

    /** The constructor with these parameter types of the object's class or one of its super classes, made accessible. */
    public static Constructor<?> findConstructor(Object instance, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Class<?> start = instance instanceof Class ? (Class<?>) instance : instance.getClass();
        for (Class<?> clazz = start; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("Constructor not found in " + start);
    }
}
