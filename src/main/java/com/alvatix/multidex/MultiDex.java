/*
 * The VM version decides first, and a VM that can load every dex makes install return at once.
 * Otherwise extract either reuses the zips recorded in the multidex.version preferences, when the
 * stored CRC matches the apk and every listed zip exists, or copies each classesN.dex out of the
 * apk again and records the new CRC and count. installSecondaryDexes then turns the zips into dex
 * elements through the loader's private path list and appends them after the primary ones. Any
 * failure in these steps ends in a RuntimeException.
 */
package com.alvatix.multidex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Puts the apk's secondary dex files (classes2.dex ...) on the app's class loader, on a VM that
 * loads only the first one. Each is copied out of the apk into its own zip under
 * code_cache/secondary-dexes once; the copies are made again only when the apk changed (the CRC of
 * its central directory). A VM that loads every dex itself (ART) needs none of it.
 */
public final class MultiDex {
    private static final String TAG = "MultiDex";
    private static final String PREFS = "multidex.version";
    private static final String KEY_CRC = "crc";
    private static final String KEY_DEX_NUMBER = "dex.number";
    /**
     * Worked out once, when the class loads, from java.vm.version: for example "2.1.0" gives true
     * and "1.6.0" gives false.
     */
    private static final boolean IS_VM_MULTIDEX_CAPABLE = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDex() {
    }

    public static void install(Context context) {
        if (IS_VM_MULTIDEX_CAPABLE) {
            return;
        }
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // With no readable apk file there is nothing to extract, so install returns without
            // error.
            if (info == null || info.sourceDir == null || !new File(info.sourceDir).isFile()) {
                return;
            }
            File apk = new File(info.sourceDir);
            File dexDir = new File(info.dataDir, "code_cache" + File.separator + "secondary-dexes");
            List<File> files = extract(context, apk, dexDir);
            if (!files.isEmpty()) {
                installSecondaryDexes(context.getClassLoader(), dexDir, files);
            }
        } catch (Exception e) {
            Log.e(TAG, "MultiDex installation failed", e);
            // Every checked or runtime failure is wrapped here, so install either finishes or
            // stops the caller with this exception.
            throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").", e);
        }
    }

    private static List<File> extract(Context context, File apk, File dexDir) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Whatever CompStorage.getZipCrc returns for the apk is compared with the stored value to
        // decide whether the old copies can be reused.
        long crc = CompStorage.getZipCrc(apk);
        List<File> files = new ArrayList<File>();
        // Reuse path. A stored count of 3 expects the classes2 and classes3 zips. The default
        // count of 1 runs no loop and returns an empty list, since a size of 0 equals 1 - 1.
        if (prefs.getLong(KEY_CRC, -1) == crc) {
            int count = prefs.getInt(KEY_DEX_NUMBER, 1);
            for (int i = 2; i <= count; i++) {
                File file = new File(dexDir, apk.getName() + ".classes" + i + ".zip");
                if (!file.isFile()) {
                    files.clear();
                    break;
                }
                files.add(file);
            }
            // A missing file cleared the list, so the size falls short here and every zip is
            // extracted again below.
            if (files.size() == count - 1) {
                return files;
            }
        }
        dexDir.mkdirs();
        ZipFile zip = new ZipFile(apk);
        try {
            int i = 2;
            // Walks classes2.dex, classes3.dex and on until the first missing name. i is
            // pre-incremented in the loop update, so each zip name uses the same number as its
            // entry.
            for (ZipEntry entry = zip.getEntry("classes2.dex"); entry != null;
                 entry = zip.getEntry("classes" + (++i) + ".dex")) {
                File file = new File(dexDir, apk.getName() + ".classes" + i + ".zip");
                InputStream in = zip.getInputStream(entry);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
                try {
                    // Each zip holds a single entry named classes.dex, whatever its number in the
                    // apk.
                    out.putNextEntry(new ZipEntry("classes.dex"));
                    byte[] buffer = new byte[16384];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                    out.closeEntry();
                } finally {
                    in.close();
                    out.close();
                }
                files.add(file);
            }
        } finally {
            zip.close();
        }
        // The stored count includes the primary dex: two extracted zips store 3, which the reuse
        // check above expects.
        prefs.edit().putLong(KEY_CRC, crc).putInt(KEY_DEX_NUMBER, files.size() + 1).commit();
        return files;
    }

    /** Appends the dex elements of the files to the loader's path list. */
    private static void installSecondaryDexes(ClassLoader loader, File optimizedDir, List<File> files)
            throws Exception {
        // Reads the loader's private pathList field by reflection. A loader without it fails with
        // NoSuchFieldException, which install wraps.
        Object pathList = field(loader, "pathList").get(loader);
        Field dexElementsField = field(pathList, "dexElements");
        ArrayList<IOException> exceptions = new ArrayList<IOException>();
        Method make = method(pathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
        // makeDexElements collects its IOExceptions into the given list instead of throwing them,
        // so they are checked only after the elements are set.
        Object[] added = (Object[]) make.invoke(pathList, new ArrayList<File>(files), optimizedDir, exceptions);
        Object[] original = (Object[]) dexElementsField.get(pathList);
        // The new array keeps the element type. The original elements come first, so classes in
        // the primary dex are still found before the added ones.
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + added.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(added, 0, combined, original.length, added.length);
        dexElementsField.set(pathList, combined);
        // The combined elements are already set when the first collected error is thrown, so the
        // zips that did load stay on the path.
        if (!exceptions.isEmpty()) {
            throw exceptions.get(0);
        }
    }

    private static Field field(Object instance, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class's own fields, so the search walks up through the
        // superclasses; setAccessible opens private fields.
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    private static Method method(Object instance, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }

    /** A VM of version 2.1 or later (ART) loads every dex of the apk itself. */
    static boolean isVmMultidexCapable(String vmVersion) {
        if (vmVersion != null) {
            // The whole version must match: "2.1.0" gives major 2 and minor 1, so true. A null or
            // non-numeric version gives false.
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
            if (matcher.matches()) {
                int major = Integer.parseInt(matcher.group(1));
                int minor = Integer.parseInt(matcher.group(2));
                return major > 2 || (major == 2 && minor >= 1);
            }
        }
        return false;
    }
}
