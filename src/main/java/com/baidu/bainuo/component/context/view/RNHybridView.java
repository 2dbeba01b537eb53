/*
 * Hosts one React Native component page inside the hybrid container. attach must run first: it
 * takes a ReactInstanceSupervisor from the host activity's intent and registers the view as its
 * own lifecycle listener. loadComp then checks state, gets a React instance manager for the
 * component from the supervisor, wires the exception handler and the red-box listener, and mounts
 * a fresh BNReactRootView under a loading tip view, dispatching a login first when the page needs
 * one. onCompPageLoaded marks the page as loaded. The lifecycle callbacks forward pause, resume
 * and destroy to the instance manager and record page statistics, and onDestroy undoes what
 * loadComp set up.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.view.TipView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.baidu.bainuo.component.ComponentRuntime;
import com.baidu.bainuo.component.common.DebugConfig;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.context.ActionDispatcher;
import com.baidu.cyvoto.component.context.LifeCycleListener;
import com.baidu.bainuo.component.provider.monitor.PageLandedMonitor;
import com.baidu.bainuo.component.provider.monitor.PageSpeedMonitor;
import com.baidu.cyvoto.component.reactnative.BNReactRootView;
import com.baidu.bainuo.component.reactnative.debug.RemoteDebugHelper;
import com.baidu.bainuo.component.reactnative.exception.BNRNExceptionHandler;
import com.baidu.bainuo.component.reactnative.supervisor.BNRedBoxHandler;
import com.baidu.bainuo.component.reactnative.supervisor.ReactInstanceSupervisor;
import com.baidu.bainuo.component.service.ComponentService;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.systrace.Systrace;

import java.lang.ref.WeakReference;

public class RNHybridView extends BaseRNHybridContainerView implements LifeCycleListener, NativeModuleCallExceptionHandler {
    
     /**
      * Obtained per component from the supervisor in loadComp; it is null before the first load
      * and after onDestroy, which is why the lifecycle methods check it.
      */
     com.baidu.bainuo.component.reactnative.supervisor.BNReactInstanceManager reactInstanceManager;
     /**
      * Replaced by a new instance on every loadComp; while non-null it also marks that the
      * supervisor was already told the page was created.
      */
     BNReactRootView reactRootView;
     Component comp;
     CompPage compPage;
     /**
      * Extra data from the last loadComp, with compVersion added, kept so that reload can repeat
      * the same call.
      */
     Bundle bundle;
     /**
      * False from the start of each loadComp until onCompPageLoaded; ErrorTipListener shows
      * red-box errors only while it is false.
      */
     boolean compLoaded;
     /**
      * Set in attach from the host activity's intent; loadComp throws if it is still null.
      */
     com.baidu.bainuo.component.reactnative.supervisor.ReactInstanceSupervisor reactInstanceSupervisor;
    /**
     * Created once, on the first debug load, and kept across reloads so the same listener is not
     * added a second time.
     */
    private com.baidu.bainuo.component.reactnative.supervisor.BNRedBoxHandler.ErrorListener redBoxListener;
    private DefaultPageTipView pageTipView;
    private TipView tipView;
    private AttachListener attachListener;

    public RNHybridView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    public RNHybridView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    public RNHybridView( Context context) {
        super(context);
        if (ConstructorInjectFlag.FLAG)
        UnPreverifiedStub.init();
    }

    @Override
    public void attach( Activity activity,  HybridContainerView.HostCallback listener) {
        super.attach(activity, listener);
        this.reactInstanceSupervisor = ReactInstanceSupervisor.Factory.fromIntent(activity.getIntent());
        registerLifeCycleListener(this);
    }

    @Override
    public void attach( Fragment fragment,  HybridContainerView.HostCallback listener) {
        super.attach(fragment, listener);
        // If the fragment has no activity yet, the supervisor stays unset and a later loadComp
        // throws IllegalStateException.
        if(fragment.getActivity() != null) {
            this.reactInstanceSupervisor = ReactInstanceSupervisor.Factory.fromIntent(fragment.getActivity().getIntent());
        }
        registerLifeCycleListener(this);
    }

    @Override
    public void onRefresh(int type) {
    }

    /**
     * A null comp or page is reported on the tip view and the method returns without throwing. A
     * missing attach, an unusable host lifecycle or a missing supervisor throw
     * IllegalStateException, checked in that order.
     */
    public void loadComp( Component comp,  CompPage page,  Bundle extraData) {
        if (comp == null || page == null) {
            getTipView().showError( "compId or compPage is null(513)", -1, -1);
            return;
        }
        if (!this.isAttachHyrbridViewContext()) {
            throw new IllegalStateException("attach hybrid context first");
        }
        boolean checkResult = this.checkLifecycle();
        if (!checkResult) {
            throw new IllegalStateException("attach hybrid context state is illegal!(isRestricted or isFinishing or is Destory) ");
        }
        if (this.reactInstanceSupervisor == null) {
            throw new IllegalStateException("reactInstanceSupervisor is null,attach hybrid context first");
        }
        // The caller's bundle is modified in place; a null one is replaced by an empty bundle so
        // that compVersion can be stored.
        if (extraData == null) {
            extraData = new Bundle();
        }
        extraData.putString("compVersion", comp.getVersion());
        this.bundle = extraData;
        this.compLoaded = false;
        // In debug builds, a sync trace section covers this load, and the async landed section
        // started here is ended in onCompPageLoaded.
        if(DebugConfig.isDebug()){
            Systrace.beginSection(4096L,"loadcomp_rn");
            Systrace.beginAsyncSection(4096L, "comppage_landed_rn", 0);
        }
        try {
            this.reactInstanceManager = this.reactInstanceSupervisor.obtainReactInstanceManager(comp);
            // The instance manager must be set before the speed monitor, the exception handler and
            // the red-box listener are wired to it.
            this.getPageSpeedMonitor().setReactMarker(this.reactInstanceManager.getReactMarker());
            this.installExceptionHandler();
            this.installRedBoxListener();
            // On a reload the previous root view is detached and its app unmounted. onPageCreated
            // is sent only when no root view exists, that is, on the first load or after
            // onDestroy.
            if (this.reactRootView != null) {
                this.removeView(this.reactRootView);
                this.reactRootView.clearChildCountListener();
                this.reactRootView.unmountReactApplication();
            } else {
                this.reactInstanceSupervisor.onPageCreated( comp, page);
            }
            this.reactRootView = new BNReactRootView( this.getContext(), this);
            this.comp = comp;
            this.compPage = page;
            // The app is started before the root view is added at index 0, with the tip view above
            // it at index 1. The tip view is added only if it has no parent, so reloads reuse the
            // one already in place.
            this.startReactApplication( this.reactRootView, comp, page,  extraData);
            this.getDefaultPageTipView().showLoading();
            this.addView( this.reactRootView, 0, newMatchParenLayoutParams());
            if (this.getDefaultPageTipView().getParent() == null) {
                this.addView( this.getDefaultPageTipView(), 1, newMatchParenLayoutParams());
            }
        } finally {
            if(DebugConfig.isDebug()) {
                Systrace.endSection(4096L);
            }
        }


    }

    /**
     * Starts the page either directly or after a login. A page that needs login while the account
     * is logged out dispatches the account/login action with a LoginCallback that carries the
     * start listener. If that dispatch throws, the view calls back(false, true) instead of
     * starting the page.
     */
    private void startReactApplication( BNReactRootView reactRootView,  Component activityComp,  CompPage pageComp,  Bundle bundle) {

        ReactAppStartListener taskListener = new ReactAppStartListener( this, activityComp, pageComp);

        if(pageComp.needLogin() && !ComponentService.getInstance().getAccountService().getAccount().isLogin) {
            // The page needs a logged-in user: ask the host to log in before starting
            try {
                ActionDispatcher.getInstance().dispatch(this, "account", "login", null, activityComp, pageComp.getName(), new LoginCallback(this, pageComp, activityComp, taskListener));
            }catch (Exception e) {
                e.printStackTrace();
                this.back(false, true);
            }
        }else {
            // Loads the page bundle together with the component's common bundle in the current
            // instance manager, passing the start listener along.
            reactRootView.startMultiBundleReactApplication(this.reactInstanceManager, pageComp.getName(), bundle, pageComp.getBundlePath(), activityComp.getCommonBundlePath(), taskListener);
        }
    }

    /**
     * Created lazily and reused; when the view has no context, the application context from
     * ComponentRuntime is used instead. onDestroy clears the field, so the next call makes a new
     * tip view.
     */
    protected DefaultPageTipView getDefaultPageTipView() {
        if (this.pageTipView == null) {
            if (this.getContext() != null) {
                this.pageTipView = new DefaultPageTipView(this.getContext());
            } else {
                this.pageTipView = new DefaultPageTipView(ComponentRuntime.getAppContext());
            }
        }
        return this.pageTipView;
    }

    public static FrameLayout.LayoutParams newMatchParenLayoutParams() {
        // -1 is FrameLayout's MATCH_PARENT, for both width and height.
        return new FrameLayout.LayoutParams(-1, -1);
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return this.reactInstanceManager;
    }

    @Override
    public ReactRootView getReactRootView() {
        return this.reactRootView;
    }

    @Override
    void reload() {
        this.getPageLandedMonitor().restart();
        this.getPageLandedMonitor().addTrace(false, "[reload rn compid:" + this.getComp().getId() + ", comppage:" + this.getCompPage() + "]");
        Log.d("comp_rnhybridview", "ReLoad RNHybridView, Comp: " + this.getComp() + "; Page: " + this.getCompPage());
        this.loadComp( this.comp, this.compPage, this.bundle);
    }

    @Override
    public void onCompPageLoaded() {
        if(DebugConfig.isDebug()) {
            Systrace.endAsyncSection(4096L, "comppage_landed_rn", 0);
        }
        this.getPageSpeedMonitor().onPageLoaded();
        this.getPageLandedMonitor().onLanded();
        Looper.myQueue().addIdleHandler(new PageIdleHandler(this));
        // Once this is true, ErrorTipListener stops turning red-box errors into tips.
        this.compLoaded = true;
    }

    @Override
    public Component getComp() {
        return this.comp;
    }

    @Override
    public String getCompPage() {
        // Null until a page has been loaded.
        return this.compPage == null ? null : this.compPage.getName();
    }

    @Override
    public TipView getTipView() {
        // The first call wraps the default tip view in an RNTipView and calls hide(200) on it.
        // Later calls return the same wrapper until onDestroy resets it.
        if (this.tipView == null) {
            DefaultPageTipView tipView = this.getDefaultPageTipView();
            this.tipView = new RNTipView( this, tipView);
            tipView.hide( 200);
        }
        return this.tipView;
    }

    public PageSpeedMonitor getPageSpeedMonitor() {
        return this.getJournalRecorder().getPageSpeedMonitor();
    }

    @Override
    public PageLandedMonitor getPageLandedMonitor() {
        return this.getJournalRecorder().getPageLandedMonitor();
    }

    @Override
    public void onDestroy() {
        this.removeRedBoxListener();
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.onHostDestroy( this.getAttachActivity());
        }
        if (this.reactRootView != null) {
            this.reactRootView.clearChildCountListener();
            this.reactRootView.unmountReactApplication();
        }
        this.removeAllViews();
        // A non-null root view means onPageCreated was sent for this page, so the destroy notice
        // pairs with it.
        if (this.reactRootView != null && this.reactInstanceSupervisor != null) {
            this.reactInstanceSupervisor.onPageDestroyed( this.comp, this.compPage);
        }
        this.uninstallExceptionHandler();
        this.reactInstanceManager = null;
        this.pageTipView = null;
        this.tipView = null;
        this.attachListener = null;
        this.reactRootView = null;
    }

    @Override
    public void onPause() {
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.onHostPause( this.getActivityContext());
        }
        // Pause and resume are recorded even when no instance manager exists yet.
        this.getJournalRecorder().onPagePause( this.getActivityContext(), this.getComp(), this.getCompPage(), null);
    }

    @Override
    public void onResume() {
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.onHostResume( this.getActivityContext(),  this);
        }
        this.getJournalRecorder().onPageResume( this.getActivityContext(), this.getComp(), this.getCompPage(), null);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // If timing started but the page never landed, the stay time is recorded. For example, a
        // start at 1000 ms elapsed and a stop at 4500 ms records 3500 ms. The landed monitor is
        // finished either way.
        long time = this.getPageSpeedMonitor().getStartTime();
        if (!this.getPageLandedMonitor().isLanded() && time > 0L) {
            time = SystemClock.elapsedRealtime() - time;
            this.getJournalRecorder().recordPageStay( this.getActivityContext(), this.getComp(), this.getComp() == null ? null : this.getComp().getId(), this.compPage, this.getCompPage(), time, null);
        }
        this.getPageLandedMonitor().finish();
    }

    @Override
    public boolean onBack() {
        // Always returns false here.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Menu key pressed down opens the RN dev options
        if (event.getAction() == 0 && keyCode == 82 && this.reactInstanceManager != null) {
            this.reactInstanceManager.showDevOptionsDialog();
        }
        // The key event is always passed on to the parent, whether or not the dev options dialog
        // was shown.
        return super.dispatchKeyEvent( event);
    }

    private void removeRedBoxListener() {
        // Debug builds only. The listener is removed only when the manager's red-box handler is a
        // BNRedBoxHandler, and the field keeps its value.
        if(DebugConfig.isDebug()) {
            if (this.redBoxListener != null && this.reactInstanceManager != null) {
                Class clazz = BNRedBoxHandler.class;
                RedBoxHandler redBoxHandler = this.reactInstanceManager.getDevSupportManager().getRedBoxHandler();
                if (clazz.isInstance(redBoxHandler)) {
                    ((BNRedBoxHandler) redBoxHandler).removeErrorListener(this.redBoxListener);
                }
            }
        }
    }

    private void installRedBoxListener() {
        // Debug builds only. A single ErrorTipListener is added, and only when the manager's
        // red-box handler is a BNRedBoxHandler.
        if(DebugConfig.isDebug()) {
            if (this.reactInstanceManager == null) {
                Log.e("comp_rnhybridview", "intallDebugDepdence error,bnReactInstanceManager instance is null!");
            } else {
                if (this.redBoxListener == null) {
                    Class clazz = BNRedBoxHandler.class;
                    RedBoxHandler redBoxHandler = this.reactInstanceManager.getDevSupportManager().getRedBoxHandler();
                    if (clazz.isInstance(redBoxHandler)) {
                        BNRedBoxHandler bnRedBoxHandler = (BNRedBoxHandler) redBoxHandler;
                        this.redBoxListener = new RNHybridView.ErrorTipListener(this);
                        bnRedBoxHandler.addErrorListener(this.redBoxListener);
                    }
                }

            }
        }
    }

    private void installExceptionHandler() {
        // Registers this view, as a NativeModuleCallExceptionHandler, with the manager's
        // BNRNExceptionHandler for the current activity. Without both the manager and an activity,
        // or with another handler type, it only logs.
        if (this.reactInstanceManager != null && this.getActivityContext() != null) {
            Class clazz = BNRNExceptionHandler.class;
            NativeModuleCallExceptionHandler exceptionHandler = this.reactInstanceManager.getNativeModuleCallExceptionHandler();
            if (clazz.isInstance(exceptionHandler)) {
                ((BNRNExceptionHandler) exceptionHandler).register(this.getActivityContext(), this);
            } else {
                Log.e("comp_rnhybridview", "installExceptionHandler error, BNRNExceptionHandler not match!");
            }
        } else {
            Log.e("comp_rnhybridview", "installExceptionHandler error,bnReactInstanceManager instance is null!");
        }

    }

    private void uninstallExceptionHandler() {
        // Mirrors installExceptionHandler. Because onDestroy calls it before clearing the manager,
        // the matching activity is still available.
        if (this.reactInstanceManager != null && this.getActivityContext() != null) {
            Class clazz = BNRNExceptionHandler.class;
            NativeModuleCallExceptionHandler exceptionHandler = this.reactInstanceManager.getNativeModuleCallExceptionHandler();
            if (clazz.isInstance(exceptionHandler)) {
                ((BNRNExceptionHandler) exceptionHandler).unregister(this.getActivityContext());
            } else {
                Log.e("comp_rnhybridview", "uninstallExceptionHandler error, BNRNExceptionHandler not match!");
            }
        } else {
            Log.e("comp_rnhybridview", "uninstallExceptionHandler error,bnReactInstanceManager uninstallExceptionHandler is null!");
        }

    }

    @Override
    public void handleException( Exception e) {
        // This may be called off the UI thread, so the handling is posted to the UI thread through
        // ExceptionRunnable.
        UiThreadUtil.runOnUiThread(new ExceptionRunnable( this,  e));
    }

     
     /**
      * Holds the view only weakly, so the listener registered with the red-box handler does not
      * keep the view reachable.
      */
     private static final class ErrorTipListener implements com.baidu.bainuo.component.reactnative.supervisor.BNRedBoxHandler.ErrorListener {
        WeakReference<RNHybridView> viewRef;

        ErrorTipListener( RNHybridView view) {
            this.viewRef = new WeakReference(view);
            if (ConstructorInjectFlag.FLAG)
            UnPreverifiedStub.init();
        }

        @Override
        public final void onError( String error) {
            if (this.viewRef != null) {
                RNHybridView hybridView = (RNHybridView) this.viewRef.get();
                if (hybridView != null && hybridView.checkLifecycle()) {
                    ReactInstanceManager reactInstanceManager = hybridView.reactInstanceManager;
                    Activity activity = hybridView.getActivityContext();
                    ReactContext current = reactInstanceManager.getCurrentReactContext();
                    if (!hybridView.compLoaded && current != null && activity != null && current.getCurrentActivity() == activity) {
                        if(RemoteDebugHelper.isRemoteDebug(activity.getIntent())) {
                            String errMsg = "远程文件加载失败：\n   1、根据错误提示检查是否代码问题；\n   2、请检查手机连接的远程调试服务是否开启(远程服务ip可以通过scheme带上参数或者进入调试页面设置);\n      2.1、scheme设置：&ip=xxx.xxx.xxx.xxx&port=8081\n      2.2、调试页面：(任意RN页面摇晃手机触发弹框->Dev Settings->Debug server host & port for device\n   3、若出现Error calling function: RCTDeviceEventEmitter:emit 提示，参照问题2解决;";
                            hybridView.getTipView().showTips(errMsg, 1, -1);
                        }else {
                            String errMsg = "error：" + error;
                            hybridView.getTipView().showTips(errMsg, 1, -1);
                        }
                    }
                }
            }

        }
    }
}
