/*
 * Reports whether the device has fingerprint hardware and whether any fingerprints are enrolled,
 * hiding the differences between device-specific fingerprint APIs behind one interface. A static
 * initializer picks one FingerprintCompat implementation from the Compatibility checks and stores
 * it in IMPL; the two public static methods forward to it. The Android M variant uses the platform
 * FingerprintManager, the Samsung variant uses the Spass SDK, and the other variants load a vendor
 * FingerprintManager class by name and call it through reflection. When no check matches, IMPL
 * stays null and both public methods answer without touching any hardware.
 */
package com.lenovo.appsdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 指纹相关的工具类，可以获取手机是否开启指纹接口
 */
public class FingerprintUtil {
    private static final String TAG = "FingerprintUtil_fido";
    
    /**
     * Shared by every call and set only once, in the static block below; null means no supported
     * fingerprint API was recognised for this device.
     */
    private static FingerprintCompat IMPL;

    /** 系统的指纹功能可用状态 */
    public static final int STATUS_FINGERS_YES = 1;
    
    /** 系统的指纹功能不可用状态 */
    public static final int STATUS_FINGERS_NO = 2;
    
    /** 当前设备没有可用的指纹实现，无法判断 */
    public static final int STATUS_FINGERS_UNCHECKED = 3;

    static {
        // The Android M check is tested first, so a device that passes it always gets the platform
        // implementation, even if it would also match a model check below.
        if (Compatibility.isAndroidM()) {
            IMPL = new FingerprintAndroidMCompat();
        } else {
            Compatibility.getModel();
            // Model checks are tried in this order and the first match wins; a device matching
            // none of them leaves IMPL null.
            if (Compatibility.isK52()) {
                IMPL = new FingerprintK52Compat();
            } else if (Compatibility.isZ1()){
            	IMPL = new FingerprintZ1Compat();
            } else if(Compatibility.isP1()){
            	IMPL = new FingerprintP1Compat();
            } else if(Compatibility.isSamsungDevice()){
            	IMPL =new FingerprintSamsungCompat();
            }else {
                IMPL = null;
            }
        }
    }
    
    /**
     * Maps the selected implementation's boolean to a three-state code, for example an enrolled
     * fingerprint gives 1, none gives 2, and no implementation gives 3. A null context throws
     * IllegalArgumentException only when IMPL is set, because every implementation checks for it.
     */
    public static int findHasEnrolledFingerprints(Context context) {
        if (IMPL != null) {
            boolean find = IMPL.findHasEnrolledFingerprints(context);
            return find ? STATUS_FINGERS_YES : STATUS_FINGERS_NO;
        }
        // Reached only when the static block found no implementation, so the caller can tell
        // "cannot check" apart from "no fingerprints".
        return STATUS_FINGERS_UNCHECKED;
    }
    
    /**
     * Returns false when no implementation was chosen. On the K52, Z1 and P1 variants this is
     * always true for a non-null context, since those implementations do not query the hardware.
     */
    public static boolean isHardwareDetected(Context context) {
        if (IMPL != null) {
            return IMPL.isHardwareDetected(context);
        }
        return false;
    }

    /**
     * Common contract for the device variants; getFingerManager returns an Object because each
     * variant's manager has a different type.
     */
    interface FingerprintCompat {
        //此处Object代表各种manager返回的值
        Object getFingerManager(Context context);
        boolean isHardwareDetected(Context context);
        boolean findHasEnrolledFingerprints(Context context);
        /**
         * Frees any manager held by the implementation; only the K52 variant does real work here,
         * the others always return false.
         */
        boolean release();
    }

    /**
     * Uses the framework FingerprintManager, fetched with the Class-based getSystemService lookup,
     * on devices selected by the Android M check.
     */
    static class FingerprintAndroidMCompat implements FingerprintCompat {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean findHasEnrolledFingerprints(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            boolean result = false;
            FingerprintManager mFpManager = (FingerprintManager) getFingerManager(context);
            if (mFpManager != null) {
                // Enrollment is read only after the hardware check passes, so a device without a
                // sensor reports false rather than querying the manager.
                if (this.isHardwareDetected(context)) {
                    result = mFpManager.hasEnrolledFingerprints();
                }
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean isHardwareDetected(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            boolean result = false;
            FingerprintManager mFpManager = (FingerprintManager) getFingerManager(context);
            if (mFpManager != null) {
                result = mFpManager.isHardwareDetected();
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        public FingerprintManager getFingerManager(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // A fresh manager is looked up on every call; nothing is cached in this variant.
            return (FingerprintManager) context.getSystemService(FingerprintManager.class);
        }

        @Override
        public boolean release() {
            return false;
        }
    }

    /**
     * Opens a vendor manager through reflection, caches it in a field, and releases it right after
     * a successful enrollment query.
     */
    static class FingerprintK52Compat implements FingerprintCompat {
        private static final String classname = "com.lenovo.fingerprint.FingerprintManager";
        /**
         * Cached between calls; cleared only when the vendor release call returns the Integer 0.
         */
        private Object manager = null;

        @Override
        public boolean findHasEnrolledFingerprints(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // All reflection failures in this method are swallowed and lead to false, so a missing
            // vendor class looks the same as having no fingerprints.
            Object manager = this.getFingerManager(context);
            if (manager != null) {
                if (this.isHardwareDetected(context)) {
                    try {
                        Class<?> clazz = Class.forName(classname);
                        Method method = clazz.getMethod("getFpIDs");
                        if (method != null) {
                            Object res = method.invoke(manager);
                            // Any result other than a non-empty int array counts as no enrollment;
                            // for example a returned array of length 2 gives true.
                            boolean result = res instanceof int[] && ((int[]) res).length > 0;
                            // Release runs only on this success path; if the query throws, the
                            // opened manager stays cached for the next call.
                            release();
                            return result;
                        }
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
            // Also returned when the manager could not be opened, because getFingerManager yields
            // null after a swallowed reflection failure.
            return false;
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // Hardware is assumed present for any non-null context; no device query is made.
            return true;
        }

        @Override
        public Object getFingerManager(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // Returns the cached manager, so repeated calls reuse one opened instance until
            // release clears it.
            if (manager != null) {
                return manager;
            }
            try {
                Class<?> clazz = Class.forName(classname);
                Method method = clazz.getMethod("open", Context.class);
                manager = method.invoke(clazz, context);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
            return manager;
        }

        @Override
        public boolean release() {
            // Without an opened manager there is nothing to release and false is returned.
            if (manager != null) {
                try {
                    Class<?> clazz = Class.forName(classname);
                    Method method = clazz.getMethod("release");
                    Object res = method.invoke(manager);
                    // Success is recognised only as an Integer result of exactly 0; any other
                    // value, or an exception, keeps the manager cached and returns false.
                    if (res instanceof Integer) {
                        if (((Integer)res).intValue() == 0) {
                            manager = null;
                            return true;
                        }
                    }
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                }
            }
            return false;
        }

    }

    /**
     * Opens the vendor manager through a no-argument method invoked without a receiver, asks for
     * the fingerprint ids, and keeps no manager between calls.
     */
    static class FingerprintZ1Compat implements FingerprintCompat {
        private static final String classname = "com.zui.fingerprint.FingerprintManager";
        @Override
        public boolean findHasEnrolledFingerprints(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // A new manager is opened on every enrollment check, since this variant caches nothing
            // and its release does nothing.
            Object manager = this.getFingerManager(context);
            if (manager != null) {
                if (this.isHardwareDetected(context)) {
                    try {
                        Class<?> clazz = Class.forName(classname);
                        Method method = clazz.getMethod("getFpIds");
                        if (method != null) {
                            Object res = method.invoke(manager);
                            // A non-array result falls through to false, the same as an empty
                            // array or a reflection failure.
                            if (res instanceof int[]) {
                                return ((int[]) res).length > 0;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            return true;
        }

        @Override
        public Object getFingerManager(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            // Stays null when the vendor class or its open method cannot be found or invoked, and
            // callers treat null as no fingerprints.
            Object manager = null;
            try {
                Class<?> clazz = Class.forName(classname);
                Method method = clazz.getMethod("open");
                manager = method.invoke(null);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
            return manager;
        }

        @Override
        public boolean release() {
            return false;
        }
    }

    /**
     * Same reflective lookup, class name and flow as the Z1 variant; only the device check that
     * selects it differs.
     */
    static class FingerprintP1Compat implements FingerprintCompat {
        private static final String classname = "com.zui.fingerprint.FingerprintManager";
        
        @Override
        public boolean findHasEnrolledFingerprints(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            Object manager = this.getFingerManager(context);
            if (manager != null) {
                if (this.isHardwareDetected(context)) {
                    try {
                        Class<?> clazz = Class.forName(classname);
                        Method method = clazz.getMethod("getFpIds");
                        if (method != null) {
                            Object res = method.invoke(manager);
                            if (res instanceof int[]) {
                                return ((int[]) res).length > 0;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            return true;
        }

        @Override
        public Object getFingerManager(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            Object manager = null;
            try {
                Class<?> clazz = Class.forName(classname);
                Method method = clazz.getMethod("open");
                manager = method.invoke(null);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
            return manager;
        }

        @Override
        public boolean release() {
            return false;
        }
    }
    
    /**
     * Uses the Samsung Pass SDK: a fresh Spass instance for the hardware check and a cached
     * SpassFingerprint for the enrollment check.
     */
    static class FingerprintSamsungCompat implements FingerprintCompat {
		/**
		 * Created on the first getFingerManager call and reused afterwards; release never clears
		 * it.
		 */
		private SpassFingerprint manager = null;

		@Override
		public SpassFingerprint getFingerManager(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
            if (manager != null) {
                return manager;
            }
			manager = new SpassFingerprint(context);
			return manager;
		}
		
		@Override
		public boolean isHardwareDetected(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
			boolean isFeatureEnabled=false;
			// A new Spass object is initialised on each hardware check; nothing from it is kept.
			Spass spass =new Spass();
			try {
				// Initialisation failures are caught and execution continues, so the feature check
				// below still runs on an instance whose initialisation may have failed.
				spass.initialize(context);
			} catch (UnsupportedOperationException e) {
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			}
			// The result here depends only on the Spass fingerprint feature flag and is returned
			// as is.
			isFeatureEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
			return isFeatureEnabled;
		}

		@Override
		public boolean findHasEnrolledFingerprints(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("ERROR,CONTEXT IS NULL");
            }
			// Enrollment is read directly from the cached SpassFingerprint, without calling
			// isHardwareDetected first, unlike the other variants.
			SpassFingerprint manager=(SpassFingerprint)this.getFingerManager(context);
			boolean hasFinger = manager.hasRegisteredFinger();
			return hasFinger;
		}

		@Override
		public boolean release() {
			return false;
		}
	}

}
