/*
 * Shared base for the injectors. It gives reflective field access through an explicitly named
 * declaring class and array concat/append helpers that keep the runtime component type. It also
 * has resolveClassLoader, which returns the loader of the concrete class. On Android N and later,
 * if enabled through setCanReplaceClassLoader, it instead returns a NougatClassLoader that is
 * created once and cached in a static field.
 */
package com.baidu.nuomi.andpatch.dexinject;

import android.app.Application;
import android.os.Build;

import com.baidu.nuomi.andpatch.utils.AndPatchLogger;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseDexInject implements DexInject {

	private Application application;
	protected PathClassLoader pathClassLoader;

	private boolean canReplaceClassLoader = false;

	// Static, so every injector instance and subclass reuses the first loader created. Nothing
	// here resets it.
	private static NougatClassLoader sharedNougatLoader;

	public BaseDexInject(Application application) {
		this.application = application;
	}

	protected Object getPathList(Object baseDexClassLoader)
			throws IllegalArgumentException, NoSuchFieldException,
			IllegalAccessException, ClassNotFoundException {
		return getField(baseDexClassLoader,
				Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
	}

	protected Object getDexElements(Object pathList)
			throws IllegalArgumentException, NoSuchFieldException,
			IllegalAccessException {
		return getField(pathList, pathList.getClass(), "dexElements");
	}

	// getDeclaredField finds only fields declared on cl itself, not inherited ones. That is why
	// callers name the declaring class, such as BaseDexClassLoader.
	protected Object getField(Object obj, Class<?> cl, String field)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {

		Field localField = cl.getDeclaredField(field);
		localField.setAccessible(true);
		return localField.get(obj);
	}

	protected void setField(Object obj, Class<?> cl, String field, Object value)
			throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {

		Field localField = cl.getDeclaredField(field);
		localField.setAccessible(true);
		localField.set(obj, value);
	}

	/**
	 * 数组合并
	 */
	protected Object concatArrays(Object a, Object b) {
		// The result takes a's component type, so b's elements must be assignable to it. For
		// example, lengths 2 and 3 give a 5-element array with a's items at 0–1 and b's at 2–4.
		Class<?> localClass = a.getClass().getComponentType();
		int i = Array.getLength(a);
		int j = Array.getLength(b);
		int k = i + j;
		Object result = Array.newInstance(localClass, k);
		for (int m = 0; m < k; m++) {
			if (m < i) {
				Array.set(result, m, Array.get(a, m));
			} else {
				Array.set(result, m, Array.get(b, m - i));
			}
		}
		return result;
	}

	/**
	 * 追加元素
	 */
	protected Object appendElement(Object array, Object element) {
		// Copies the old items and puts element at the last index. An empty array gives [element].
		Class<?> localClazz = array.getClass().getComponentType();
		int len = Array.getLength(array);
		int newLen = len + 1;
		Object result = Array.newInstance(localClazz, newLen);
		for (int k = 0; k < newLen; k++) {
			if (k < len) {
				Array.set(result, k, Array.get(array, k));
			} else {
				Array.set(result, k, element);
			}
		}
		return result;
	}

	protected PathClassLoader resolveClassLoader() throws Exception {
		// The cast throws ClassCastException if this class was not loaded by a PathClassLoader.
		PathClassLoader classLoader = (PathClassLoader) (getClass().getClassLoader());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && canReplaceClassLoader) {
			try {
				// Not synchronized. If inject throws, the cache stays null and a later call tries
				// again.
				if (sharedNougatLoader == null) {
					sharedNougatLoader = NougatClassLoader.inject(classLoader, application);
					AndPatchLogger.d("andpatch_BaseDexInject", "NougatClassLoader created.");
				}
				classLoader = sharedNougatLoader;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		return classLoader;
	}

	public void setCanReplaceClassLoader(boolean canReplaceClassLoader) {
		this.canReplaceClassLoader = canReplaceClassLoader;
	}

}
