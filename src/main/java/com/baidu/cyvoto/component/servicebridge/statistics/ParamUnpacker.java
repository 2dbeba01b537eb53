package com.baidu.cyvoto.component.servicebridge.statistics;

/**
 * Checks the arguments that arrive with a statistics action from another process: an Object[]
 * of the given length whose entries are null or of the given types.
 */
final class ParamUnpacker {

    private ParamUnpacker() {
    }

    static Object[] unpack(Object param, int count, String action, Class<?>... types) {
        if (!(param instanceof Object[]) || ((Object[]) param).length != count) {
            throw new IllegalArgumentException(action + ": expected " + count + " values, got " + param);
        }
        Object[] values = (Object[]) param;
        for (int i = 0; i < values.length && i < types.length; i++) {
            if (values[i] != null && !types[i].isInstance(values[i])) {
                throw new IllegalArgumentException(action + ": value " + i + " is not a " + types[i].getSimpleName());
            }
        }
        return values;
    }
}
