package com.baidu.searchbox.aps.center.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.List;
import java.util.Set;

/** callback from the center ui activities, such as activity lifecycle and so forth */
public abstract class UICallback {
    /**
     * CenterCallbackController reads this meta-data entry for the subclass to create. That
     * subclass needs a public no-argument constructor.
     */
    public static final String META_DATA_NAME = "aps.plugin.callback.ui";

    /**
     * Passed to every lifecycle hook so one callback can tell the center page from a plugin's
     * detail page.
     */
    public static class PageType {
        private String mPackageName;
        private int mType;

        /**
         * The values for mType. The constructor does not check them.
         */
        public static final int TYPE_CENTER = 1;
        public static final int TYPE_DETAIL = 2;

        public PageType(int type, String packageName) {
            mType = type;
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Only the id is fixed at construction. Icon, name and listeners are public fields set
     * afterwards.
     */
    public static class ListItem {
        private String mId;

        public ListItem(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }

        /**
         * Any of these fields may still be null, since nothing here assigns them.
         */
        public Drawable icon;
        public String name;

        public OnClickListener installListener;
        public OnClickListener enterListener;
        public OnClickListener openListener;

        /**
         * List item click listener
         */
        public static interface OnClickListener {
            void onClick(UICallback.ListItem item);
        }
    }

    public static class CommonCmd {
        private String mPackageName;

        public CommonCmd(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public String name;
        public OnClickListener listener;

        /**
         * Command click listener
         */
        public static interface OnClickListener {
            void onClick(UICallback.CommonCmd cmd);
        }
    }

    /**
     * called when activity yet created in onCreate
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState, PageType type) {

    }

    /**
     * called when activity start in onStart
     */
    public void onActivityStarted(Activity activity, PageType type) {

    }

    /**
     * called when activity resume in onResume
     */
    public void onActivityResumed(Activity activity, PageType type) {

    }

    /**
     * called when activity pause in onPause
     */
    public void onActivityPaused(Activity activity, PageType type) {

    }

    /**
     * called when activity stop in onStop
     */
    public void onActivityStopped(Activity activity, PageType type) {

    }

    /**
     * called when activity save instance in onSaveInstanceState
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState, PageType type) {

    }

    /**
     * called when activity destroy in onDestroy
     */
    public void onActivityDestroyed(Activity activity, PageType type) {

    }

    /**
     * called when startActivity is call in activity
     */
    public int getStartEnterAnim(Activity activity) {
        // All four animation getters return 0 unless overridden.
        return 0;
    }

    /**
     * called when startActivity is call in activity
     */
    public int getStartExitAnim(Activity activity) {
        return 0;
    }

    /**
     * called when finish is call in activity
     */
    public int getEndEnterAnim(Activity activity) {
        return 0;
    }

    /**
     * called when finish is call in activity
     */
    public int getEndExitAnim(Activity activity) {
        return 0;
    }

    /**
     * Returns null by default, so callers must handle a missing filter set.
     */
    public Set getFilterList() {
        return null;
    }

    /**
     * These two are the only methods a subclass must implement. Every hook and getter here has a
     * default.
     */
    public abstract List parseCmdList(Context context, String packageName, String cmdStr);
    public abstract CommonCmd parseDefaultCmd(Context context, String packageName, String cmdStr);
    /**
     * Both extra-item getters return null by default, not an empty list.
     */
    public List getExtraInstalledListItems(Context context) {
        return null;
    }
    public List getExtraUninstalledListItems(Context context) {
        return null;
    }
}
