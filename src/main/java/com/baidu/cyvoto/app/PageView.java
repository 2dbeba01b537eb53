/*
 * Acts as the base for views that a PageCtrl creates and drives through its lifecycle. It holds
 * its controller only through a WeakReference, so the controller can be collected while the view
 * still exists. Subclasses build and tear down their views, render the model through two
 * updateView overloads, and save and restore view state in a Bundle. getActivity hands back the
 * host activity only while it is still usable.
 */
package com.baidu.cyvoto.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 策略稍微有点不一样，不过可以和MediatorPageView的子类方便共存<br/>
 * <ul>
 * <li>可以持有提供这Model的Activity</li>
 * <li>需要实现视图生成的方法</li>
 * <li>需要处理视图中不同状态的回调事件</li>
 * </ul>
 * <p>
 * 
 * @param <Model>
 *            View持有的Model类型
 */
public abstract class PageView<Model extends PageModel> {

    /**
     * get() may return null once the controller has been collected, so callers of getController
     * must check for null.
     */
    private final WeakReference<PageCtrl<Model,?>> ownerRef;

    /**
     * 记录目前使用的Model持有的视图
     * 
     * @param owner
     *            view持有者Controller
     */
    public PageView(PageCtrl<Model,?> owner) {
        // 首先保证Context是能继续使用的
        if (owner.checkActivity() == null) {
            // Refuses construction when the controller has no usable activity.
            throw new IllegalArgumentException("activity is invalid");
        }
        // 挂钩Controller
        ownerRef = new WeakReference<PageCtrl<Model,?>>(owner);
    }

    /**
     * 视图View不应当持有Model的引用，而应该通过Activity/或者直接Controller的同名函数获取
     * 
     * @return 持有者的引用，但是不保证Controller已经创建工作完成
     */
    protected final PageCtrl<Model,?> getController() {
        return ownerRef.get();
    }

    /**
     * 方便获取宿主Activity
     * 
     * @return 仍然可以使用的Activity宿主的引用，否则为null
     **/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected final Activity getActivity() {
        PageCtrl<Model,?> controller = getController();
        Activity activity = null;
        if (controller != null) {
            activity = controller.getActivity();
            // A finishing or restricted activity counts as unusable and becomes null.
            if (activity != null && !activity.isFinishing()
                    && !activity.isRestricted()) {
                // isDestroyed exists only from API 17, so older devices skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Anything thrown by isDestroyed is only printed, and the activity is still
                    // returned.
                    try {
                        if (activity.isDestroyed()) {
                            activity = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            } else {
                activity = null;
            }
        }
        return activity;
    }

    /**
     * 创建Fragment视图，由PageCtrl调用，不能被子类主动调用
     * 
     * @param inflater
     *            用于创建视图的实例化器
     * @return 视图对象，不能为null
     */
    protected abstract View onCreateView(LayoutInflater inflater);

    /**
     * 销毁Fragment视图，在{@link PageCtrl#onDestroyView()}中回调
     */
    protected abstract void onDestroyView();

    /**
     * 状态展示到界面上
     */
    public abstract void updateView();

    /**
     * 按照ModelChangeEvent的消息进行UI更新
     * 
     * @param event
     */
    public abstract void updateView(PageModel.ModelChangeEvent event);

    /**
     * Called by PageCtrl.onPause before the fragment pauses; the default does nothing.
     */
    public void onPause() {
        // empty
    }

    /**
     * Called by PageCtrl.onResume when the page is valid; the default does nothing.
     */
    public void onResume() {
        // empty
    }

    /**
     * 从Model的上下文中恢复视图状态
     * 
     * @param moudleState
     *            Model中保存的视图上下文
     */
    public abstract void restoreViewState(Bundle moudleState);

    /**
     * 保存视图状态到Model的上下文，Model如果采用特定的Bundle key来又做了视图相关的标记，不会造成冲突
     * 
     * @param outState
     */
    public abstract void saveViewState(Bundle outState);
    
    /**
     * 拦截 back key down 事件，若返回 true，则该事件被该view消费，不继续向下分发
     * @return
     */
    public boolean onBackKeyDown() {
        // The default false leaves the back key for others to handle.
        return false;
    }
}
