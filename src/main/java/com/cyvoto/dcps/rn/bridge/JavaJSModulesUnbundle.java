/*
 * Resolves a JavaScript module name to a script path under a root directory and reports each
 * resolved path to an optional listener. The root comes from the constructor or from one later
 * bindRootDir call, and must be set before loadModule is used. Both implementations build the same
 * path, notify the listener and return the path, and in debug builds they wrap that work in a
 * trace section. They differ only in whether the debug log line is written inside the traced
 * block.
 */
package com.cyvoto.dcps.rn.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.systrace.Systrace;

public interface JavaJSModulesUnbundle {
    /**
     * Returns the path built for a module; no file is opened or checked here.
     */
    String loadModule(String moduleName);

    /**
     * May only be called while no root is set; an empty string counts as unset, just as in
     * hasBindedRootDir.
     */
    void bindRootDir(String rootDir);

    boolean hasBindedRootDir();

    String getBindedRootDir();

    /**
     * Called on the calling thread with each path loadModule builds, before that path is returned.
     */
    interface LoadModuleListener {
        void onLoadModule(String modulePath);
    }

    class JavaJSModulesUnbundleAssertDecoder implements JavaJSModulesUnbundle {
        private String mRootDir;
        private LoadModuleListener mLoadModuleListener;

        public JavaJSModulesUnbundleAssertDecoder(String rootDir) {
            this(rootDir, null);
        }

        public JavaJSModulesUnbundleAssertDecoder(String rootDir, LoadModuleListener loadModuleListener) {
            mRootDir = rootDir;
            mLoadModuleListener = loadModuleListener;
        }

        @Override
        public void bindRootDir(String rootDir) {
            Assertions.assertCondition(TextUtils.isEmpty(mRootDir), "rootDir already binded");
            mRootDir = rootDir;
        }

        @Override
        public boolean hasBindedRootDir() {
            return !TextUtils.isEmpty(mRootDir);
        }

        @Override
        public String getBindedRootDir() {
            return mRootDir;
        }

        @Override
        public String loadModule(String moduleName) {
            // Only null is rejected: an empty root passes this check and yields a bare relative
            // path such as "home.js".
            Assertions.assertNotNull(mRootDir, "bind root dir first!");
            Log.d("ReactNative", "JavaJSModulesUnbundle loadModule " + moduleName);
            if (ReactBuildConfig.DEBUG) {
                Systrace.beginSection(4096L,
                        "loadmodule_java_" + moduleName);
            }
            try {
                // Plain concatenation with no separator added: root "/data/rn/" and name "home"
                // give "/data/rn/home.js", but root "/data/rn" gives "/data/rnhome.js", so the
                // root must end with a slash.
                String modulePath = mRootDir + moduleName + ".js";
                if (mLoadModuleListener != null) {
                    mLoadModuleListener.onLoadModule(modulePath);
                }
                return modulePath;
            } finally {
                // The finally block closes the debug trace section even when the listener throws.
                if (ReactBuildConfig.DEBUG) {
                    Systrace.endSection(4096L);
                }
            }
        }
    }

    /**
     * MultiJSBundleLoader creates this variant with a null root and a listener that records each
     * built path as injected.
     */
    class JavaJSModulesUnbundleDecoder implements JavaJSModulesUnbundle {
        private String mRootDir;
        private LoadModuleListener mLoadModuleListener;

        public JavaJSModulesUnbundleDecoder(String rootDir) {
            this(rootDir, null);
        }

        public JavaJSModulesUnbundleDecoder(String rootDir, LoadModuleListener loadModuleListener) {
            mRootDir = rootDir;
            mLoadModuleListener = loadModuleListener;
        }

        @Override
        public void bindRootDir(String rootDir) {
            Assertions.assertCondition(TextUtils.isEmpty(mRootDir), "rootDir already binded");
            mRootDir = rootDir;
        }

        @Override
        public boolean hasBindedRootDir() {
            return !TextUtils.isEmpty(mRootDir);
        }

        @Override
        public String getBindedRootDir() {
            return mRootDir;
        }

        @Override
        public String loadModule(String moduleName) {
            Assertions.assertNotNull(mRootDir, "bind root dir first!");
            if (ReactBuildConfig.DEBUG) {
                Systrace.beginSection(4096L,
                        "loadmodule_java_" + moduleName);
            }
            try {
                Log.d("ReactNative", "JavaJSModulesUnbundle loadModule " + moduleName);
                String modulePath = mRootDir + moduleName + ".js";
                if (mLoadModuleListener != null) {
                    mLoadModuleListener.onLoadModule(modulePath);
                }
                return modulePath;
            } finally {
                if (ReactBuildConfig.DEBUG) {
                    Systrace.endSection(4096L);
                }
            }
        }
    }
}
