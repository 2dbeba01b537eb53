/*
 * Keeps a static page history in two parallel stacks, one of weak Activity references and one of
 * page IDs. Every push and pop changes both together, so their sizes match. registerPage pushes a
 * page for an ID set by a script, and removePage pushes an entry with no ID for a back request.
 * popActivity drops the top entry when its Activity is destroyed, and finishPagesUntil finishes
 * activities from the top until a given ID is on top.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.component.utils.LifecycleUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class PageStack {
    private static final String TAG = PageStack.class.getSimpleName();
    /**
     * Runs parallel to pageIdStack: the same position in both stacks describes the same page. The
     * weak references let a finished Activity be collected while its entry remains.
     */
    private static Stack<WeakReference<Activity>> activityStack = new Stack<>();
    private static Stack<String /* 页面标记 */> pageIdStack = new Stack<>();

    /**
     * 1.调用pageReady(id)时，将id注册到Stack中，同时会认为此时栈顶Activity即当前Activity
     * 2.如果pageReady(id)时，id==null || 此时栈顶Activity即当前页面，则只标记id
     *
     * @param pageId   传递来的ID
     * @param activity 发起ready请求的Activity
     * @return 成功则返回0，否则返回负值
     */
    public static int registerPage(String pageId, Activity activity) {
        int ret = 0;
        do { // 本质是控制一个页面只发起一次pageReady调用
            // Duplicates are checked with equals against the whole stack, so an ID already used by
            // any page lower down also fails with -5.
            if (TextUtils.isEmpty(pageId) || containsPageId(pageId)) {
                ret = -5;
                break;
            }

            /**
             * 此if块可以处理以下情况：
             * 针对同一个Activity调用两次注册的情况:
             * 1.Activity调用pageReady两次
             * 2.pageReady和back(id)混合调用
             */
            if (activityStack.size() > 0 && activityStack.peek().get() == activity) {
                // 修改栈顶页面ID（因为当前Activity始终位于栈顶）
                pageIdStack.setElementAt(pageId, pageIdStack.size() - 1);
                // SetPageIdAction treats -6 as success, because the top ID was replaced rather
                // than a new entry pushed.
                ret = -6;
                break;
            }

            // 到这里，说明此ID未被注册过，此Activity也未身居栈顶
            pushPage(pageId, activity);
        } while (false);
        return ret;
    }

    /**
     * 调用back(id)时，为当前Activity压入一个无ID的页面
     *
     * @param activity 发起ready请求的Activity
     * @param id       传递来的ID
     * @return 仅当返回0的时候，调用成功
     */
    public static int removePage(Activity activity, String id) {
        int ret = 0;
        do {
            // An ID that is empty or is not an enabled component clears the whole history and
            // returns -2.
            if (!TextUtils.isEmpty(id) && CyvotoComponent.isComponentEnabled(id)) {

                if (pageIdStack.empty()) {
                    ret = -3;
                    break;
                }

                // Returns -4 when this Activity is already on top, so a second back from it adds
                // no extra entry.
                if (activityStack.size() > 0 && activityStack.peek().get() == activity) {
                    ret = -4;
                    break;
                }

                // 到这里，插入一个无ID的页面
                pushPage(null, activity);
                ret = 0;
            } else {
                // 获取的ID与该组件不一致
                clear();
                ret = -2;
            }
        } while (false);

        return ret;
    }


    /**
     * 清空PageStack栈
     */
    public static void clear() {
        // Checking only activityStack is enough, because both stacks always hold the same number
        // of entries.
        if (!activityStack.empty()) {
            activityStack.clear();
            pageIdStack.clear();
        }
    }

    /**
     * 当指定的Activity位于栈顶时将其弹出，在该Activity Destroyed时必须调用本方法，否则将导致页面栈混乱
     */
    public static void popActivity(Activity activity) {
        // Only the top entry can be popped. If the Activity sits lower down, or the top reference
        // has been cleared, nothing changes.
        if (activityStack.size() > 0 && activityStack.peek().get() == activity) {
            activityStack.pop();
            pageIdStack.pop();
        }
    }

    /**
     * 压入Activity和String到Stack
     *
     * @param page     标记的页面
     * @param activity 对应的Activity
     */
    private static void pushPage(String page, Activity activity) {
        activityStack.push(new WeakReference<>(activity));
        pageIdStack.push(page);
    }

    /**
     * 回退页面直到指定的页面
     *
     * @param pageId 停留的页面，传null或未注册时返回-10
     * @return Result结果码
     */
    public static int finishPagesUntil(String pageId) {
        // Example: stack IDs [a, null, b] with b on top and pageId a. b's Activity is finished and
        // popped, then the entry with no ID, then a matches on top and 0 is returned. If pageId is
        // not in the stack, the loop never runs and -10 is returned.
        if (pageId != null) {

            while (containsPageId(pageId)) {

                if (pageId.equals(pageIdStack.peek())) {
                    return 0;
                }
                pageIdStack.pop();
                // Both stacks are popped before the finish, so the entry is gone even when its
                // Activity was already collected or dead.
                Activity activity = activityStack.pop().get();
                if (LifecycleUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
            return -10;
        }
        return -10;
    }

    public static boolean isTopActivity(Activity activity) {
        WeakReference<Activity> activityWeakReference = null;
        if (!activityStack.empty()) {
            activityWeakReference = activityStack.peek();
        }
        // True only for the exact instance on top. A cleared reference never matches a non-null
        // Activity.
        if (!activityStack.empty() && activity == activityWeakReference.get()) {
            return true;
        }
        return false;
    }

    private static boolean containsPageId(String p) {
        // Stack.search compares with equals and returns -1 when the value is absent.
        return !pageIdStack.empty() && pageIdStack.search(p) >= 0;
    }

}
