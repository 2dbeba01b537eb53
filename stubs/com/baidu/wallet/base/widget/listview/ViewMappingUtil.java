/* Stand-in for the wallet SDK's view binding (com.baidu.wallet.base, not served): each @bind field of the object gets the view of that id's name under root. */
package com.baidu.wallet.base.widget.listview;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;

import java.lang.reflect.Field;

public final class ViewMappingUtil {
    private ViewMappingUtil() {
    }

    public static void mapView(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                bind b = f.getAnnotation(bind.class);
                if (b != null) {
                    f.setAccessible(true);
                    try {
                        f.set(target, root.findViewById(ResUtils.id(root.getContext(), b.value())));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
