/*
 * Acts as the base fragment controller that owns one PageModel and one PageView. onCreate takes a
 * serialized model from saved state, fragment arguments or activity intent extras, or else builds
 * one with createModel. onCreateView then inflates a base layout, inserts the page view's content
 * before the tip layout and registers itself as the model's observer. Model events pass through
 * ModelEventHandler, which calls showView to show either the content or a loading, empty or error
 * tip according to the model status, and then asks the page view to update. When isInvalid is
 * true, most lifecycle callbacks call back().
 */
package com.baidu.cyvoto.app;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.common.util.MyLog;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

/**
 * 页面。被所有的Activity和Fragment继承的核心Controller页面包含一个CT模式的MV：
 * <ol>
 * <li>{@link M} 模型，页面控制器的唯一一个模型引用，任何拥有模型的Controller必须实现PageModel的接口</li>
 * <li>{@link V} 页面控制器的一个甚至多个视图，由于可复用的页面部件为 PageView。这里持有的是引用最多的View</li>
 * </ol>
 * 
 * <p>
 * 功能特征： <br/>
 * 1. 实现了Activity创建和恢复（inflateState）状态下Model观察者安全订阅实现。<br/>
 * 2. 创建好的视图自动显示到界面上。<br/>
 * 3. 处理状态保存和恢复<br/>
 * 4. 视图的安全资源释放
 * </p>
 * 
 */
public abstract class PageCtrl<M extends PageModel, V extends PageView<M>>
		extends BNFragment implements PageModel.ModelObserver,
		TipViewBuilder.TipsViewEventHandler {

	/**
	 * The same key is read in onCreate and written in onSaveInstanceState; it comes from this base
	 * class name, so every subclass shares it.
	 */
	public static final String PAGE_MODEL = PageCtrl.class.getName() + ".Page.Model";

	/**
	 * 页面的模型。实例化之后，不会被释放。在实例化之后，任何直接访问都要判断状态
	 * 
	 * @see #isInvalid()
	 */
	private M model;

	/**
	 * 页面的视图
	 */
	private V pageView;
	/**
	 * 提示视图的容器
	 */
	private RelativeLayout tipLayout;
	/**
	 * PageView的根视图
	 */
	private View contentView;

	/**
	 * Activity的创建，恢复动作在得到保证之前，是否已经创建好了视图。需要注意的是，当资源被系统释放，fragment会直接销毁，从而导致视图wenxianding不创建，所以需要这种情况下需要子类忽略process方法的调用。
	 */
	private boolean viewCreated = false;

	/** Model消息处理Handler */
	private ModelEventHandler modelEventHandler = null;

	/**
	 * Created in onCreate only when the model is valid; showView uses it to build every tip view.
	 */
	private TipViewBuilder tipViewBuilder;

	/**
	 * Picks which empty-data tip showView builds; setTipViewTypeForEmpty changes it.
	 */
	private TipsViewContainer.TipViewType tipViewTypeForEmpty = TipsViewContainer.TipViewType.EMPTY_FOR_DETAIL;

	/**
	 * Read only when the empty type is EMPTY_FOR_CUSTOM_MSG.
	 */
	private TipViewBuilder.TipViewParam tipViewParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化模型
		try {
			Bundle bundle = null;
			// Lookup order is saved instance state, then fragment arguments, then activity intent
			// extras; a model saved by a killed process therefore wins over the one originally
			// passed in.
			if (savedInstanceState != null
					&& savedInstanceState.containsKey(PAGE_MODEL)) {
				bundle = savedInstanceState;
			} else {
				Bundle arguments = getArguments();
				if (arguments != null && arguments.containsKey(PAGE_MODEL)) {
					bundle = arguments;
				} else {
					// Intent extras are taken even without the key; the check below then falls
					// through to createModel.
					bundle = getActivity().getIntent().getExtras();
				}
			}
			if (bundle != null && bundle.containsKey(PAGE_MODEL)) {
				@SuppressWarnings("unchecked")
				M reserved = (M) bundle.getSerializable(PAGE_MODEL);
				// reuseModel decides whether the deserialized instance is used again or replaced,
				// since its transient parts, such as observers, may not be valid after restore.
				this.model = reuseModel(reserved);
				this.model.setRestored();// 标记为已经恢复
			} else {
				// createModel builds the model from the intent's data Uri and may throw
				// IllegalArgumentException, which the catch below turns into back().
				this.model = createModel(getActivity().getIntent().getData());
			}
		} catch (Exception e) {
			// 模型初始化出错时返回
			back();
			// On this path the event handler and tip builder are not created.
			return;
		}
		// 初始化模型失败
		if (isInvalid()) {
			MyLog.e("PageCtrl", "init model failed");
			back();
		} else {
			// Model事件消息处理器
			this.modelEventHandler = new ModelEventHandler(this);
			this.tipViewBuilder = new TipViewBuilder(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清理Model事件消息处理器
		if (this.modelEventHandler != null) {
			// Passing null removes every queued callback and message, so no model update queued
			// earlier is dispatched after destroy.
			this.modelEventHandler.removeCallbacksAndMessages(null);
			this.modelEventHandler = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isInvalid()) {
			back();
			return;
		}
	}

	/**
	 * 生命周期回调函数，视图状态恢复之后。在onStart之前 {@inheritedDoc}
	 */
	@Override
	public final void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (isInvalid()) {
			back();
			return;
		}
	}

	/**
	 * 生命周期回调函数，界面可见。在onCreateView之后 {@inheritedDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
		// When the model is valid, the view state saved in the model's extras is handed back to
		// the page view before showView chooses between content and tip.
		if (isInvalid()) {
			back();
			return;
		}
		// 恢复状态
		pageView.restoreViewState(model.getExtras());
		// 显示界面
		showView();
	}

	/**
	 * 生命周期回调函数，界面正在与用户交互。onStop必然回调。在onStart之后 {@inheritedDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isInvalid()) {
			back();
		} else {
			if (pageView != null) {
				pageView.onResume();
			}
		}
	}

	/**
	 * 生命周期回调函数，当前Activty被其他Activity覆盖或finish。在onResume之后 {@inheritedDoc}
	 */
	@Override
	public void onPause() {
		// The page view is paused before the fragment's own onPause runs.
		if (pageView != null) {
			pageView.onPause();
		}
		super.onPause();
	}

	/**
	 * 生命周期回调函数，界面不可见。onDestroy必然回调。 onPause之后 {@inheritedDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 生命周期回调函数，创建Fragment视图接口实现，无须子类调用。在onCreate之后、onActivityCreated
	 * 之前 {@inheritedDoc}
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Profiling begins only when enabled, and the matching end section sits at the successful
		// return; the early null returns leave it unclosed.
		if (Profiler.sEnable) {
			Profiler.beginSection(getClass().getSimpleName()
					+ ".onCreateView");
		}
		if (isInvalid()) {
			back();
			return null;
		}
		// The base layout holds tip_layout; content is added beside it, not inside it.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_base, container, false);

		// 获取提示视图的容器
		this.tipLayout = (RelativeLayout) root.findViewById(R.id.tip_layout);
		// Hidden until showTipView is given a non-null tip.
		this.tipLayout.setVisibility(View.GONE);
		this.pageView = createPageView();
		if (pageView == null) {
			back();
			return null;
		}
		// 创建内容视图
		this.contentView = pageView.onCreateView(inflater);
		if (contentView == null) {
			back();
			return null;
		}
		// Finds tipLayout among root's direct children so the content is inserted just before it;
		// for example, children [header, tipLayout] give index 1. If it is not a direct child, the
		// index stays at the child count and the content is added last.
		int indexBeforeTipLayout = 0;
		ViewGroup.LayoutParams params = tipLayout.getLayoutParams();
		indexBeforeTipLayout = root.getChildCount();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (tipLayout == root.getChildAt(i)) {
				indexBeforeTipLayout = i;
				break;
			}
		}

		// The content takes tipLayout's layout params, so both fill the same area, and tipLayout
		// stays after it in child order.
		root.addView(contentView, indexBeforeTipLayout, params);

		// Set only after the content is attached; showView and showTipView do nothing until then.
		this.viewCreated = true;

		// 注册单个订阅，避免重复注册
		model.registerModelObserver(this);
		if (Profiler.sEnable) {
			Profiler.endSection(getClass().getSimpleName()
					+ ".onCreateView");
		}
		return root;
	}

	@Override
	public final void onDestroyView() {
		// Cleared first so that showView or showTipView calls made during teardown become no-ops.
		viewCreated = false;
		onViewDestroying();
		if (pageView != null) {
			pageView.onDestroyView();
			pageView = null;
		}
		if (tipLayout != null) {
			tipLayout.removeAllViews();
			tipLayout = null;
		}
		View rootView = getView();
		if (rootView != null && ViewGroup.class.isInstance(rootView)) {
			((ViewGroup) rootView).removeAllViews();
		}
		super.onDestroyView();
		onViewDestroyed();
		contentView = null;
	}

	/**
	 * 视图在销毁前调用{@link #onDestroyView()}
	 */
	protected void onViewDestroying() {
		// empty
	}

	/**
	 * 销毁视图引用之后。由于程序状态的临时决定，视图可能在 {@link #onStart()}之前就已经被销毁了。所以 {@link #onStart()}中非安全资源必须判空
	 */
	protected void onViewDestroyed() {
		// empty
	}

	/**
	 * 生命周期回调函数，界面状态固化保存。onStop或者在onCreateView之前可能拿到的值为null，子类需要处理存在的值的情况。 在疯狂摧残下，即使经过isInvalid判断通过，
	 * 但是该Activity在上一次被杀前包含的Extras都有可能丢失 {@inheritedDoc}
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The page view writes its state into the model's extras before the model is serialized,
		// so that state travels with the model and returns through onStart. With a null model
		// nothing is saved.
		if (outState != null) {
			M m = getModel();
			if (m != null) {
				if (pageView != null) {
					pageView.saveViewState(m.getExtras());
				}
				outState.putSerializable(PAGE_MODEL, m);
				super.onSaveInstanceState(outState);
			}
		}
	}

	@Override
	public void onDataChanged(PageModel.ModelChangeEvent obj) {
		if (modelEventHandler != null) {
			Message msg = new Message();
			msg.what = ModelEventHandler.DATA_CHANGE_MSG;
			msg.obj = obj;
			// 主线程上直接分发，否则投递到Handler
			if (Looper.getMainLooper() == Looper.myLooper()) {
				modelEventHandler.dispatchMessage(msg);
			} else {
				modelEventHandler.sendMessage(msg);
			}
		}
	}

	/*
	 * @see
	 * com.baidu.cyvoto.app.PageModel.ModelObserver#onStatusChanged(com.baidu
	 * .cyvoto.app.PageModel.ModelStatusChangeEvent)
	 */
	@Override
	public void onStatusChanged(PageModel.ModelStatusChangeEvent obj) {
		if (modelEventHandler != null) {
			Message msg = new Message();
			msg.what = ModelEventHandler.STATUS_CHANGE_MSG;
			msg.obj = obj;
			// Status changes are always queued, even on the main thread, so they are handled after
			// the current call returns.
			modelEventHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取ActionBar对象
	 * 
	 * @return
	 */
	public ActionBar getActionBar() {
		// Assumes the host activity is an AppCompatActivity; any other host raises
		// ClassCastException.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		return activity.getSupportActionBar();
	}

	/**
	 * 判断业务状态。远端数据加载失败，本地数据加载失败
	 * 
	 * @see PageModel.ModelStatus#INVALID
	 * @return 如果视图尚未可以初始化本页内容则返回true给Activity,否则表示一切正常，可以显示数据
	 */
	public boolean isInvalid() {
		// True for a missing model, an INVALID status, or when checkActivity reports no usable
		// activity.
		return model == null || model.getStatus() == PageModel.ModelStatus.INVALID
				|| checkActivity() == null;
	}

	/**
	 * 界面视图是否已经创建出来了。由于页面信息的显示依赖于视图的创建，实际使用中页面初始化不一定会在视图创建好了之后才就绪。 此时就需要通过PageCtrlI来做跨View链的延迟处理
	 */
	protected boolean isViewCreated() {
		return viewCreated;
	}

	/**
	 * 获取页面的模型
	 * 
	 * @return 页面模块的引用
	 */
	public final M getModel() {
		return model;
	}

	/**
	 * 获取页面的视图
	 * 
	 * @return 页面视图的引用
	 */
	protected final V getPageView() {
		return pageView;
	}

	/**
	 * 显示DataView的主入口
	 */
	protected void showView() {
		// Nothing is shown before the view exists or once the activity is unusable.
		if (checkActivity() == null || !viewCreated) {
			return;
		}

		// Statuses not listed, such as PRELOADING, PRELOADED and PRELOAD_FAILED, reach default and
		// call back().
		switch (model.getStatus()) {
		case PageModel.ModelStatus.INVALID:
			// 首先判断异常状态，这种状态下不初始化什么信息
			back();
			break;
		case PageModel.ModelStatus.EMPTY:
			// An empty type matching none of the three branches leaves the current views
			// unchanged.
			if (tipViewTypeForEmpty == TipsViewContainer.TipViewType.EMPTY_FOR_LIST) {
				showTipView(tipViewBuilder.buildEmptyForList());
			} else if (tipViewTypeForEmpty == TipsViewContainer.TipViewType.EMPTY_FOR_DETAIL) {
				showTipView(tipViewBuilder.buildEmptyForDetail());
			} else if (tipViewTypeForEmpty == TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG) {
				showTipView(tipViewBuilder.buildEmptyForMessage(tipViewParam));
			}
			break;
		case PageModel.ModelStatus.NORMAL:
			showContentView();
			break;
		case PageModel.ModelStatus.NEED_LOAD:
			// NEED_LOAD leaves both the tip and the content as they are.
			break;
		case PageModel.ModelStatus.LOADING:
			showTipView(tipViewBuilder.buildLoading(null));
			break;
		case PageModel.ModelStatus.LOAD_FAILED:
			// Passing this routes retry taps on the error tip to handleTipViewEvent.
			showTipView(tipViewBuilder.buildServerError(null, this));
			break;
		case PageModel.ModelStatus.LOAD_FAILED_NET:
			showTipView(tipViewBuilder.buildNetError(null, this));
			break;
		default:
			back();
			break;
		}
	}

	protected final void showContentView() {
		setContentDisplayed(true);
		if (viewCreated) {
			// A null tip hides the tip layout and shows the content again.
			showTipView(null);
			if (pageView != null) {
				pageView.updateView();
			}
		}
	}

	protected final void showTipView(View tipView) {
		if (tipLayout != null && contentView != null && viewCreated) {
			if (tipView != null) {
				// 检测是否已添加到了tipLayout上，未添加时才重新添加
				boolean isReady = false;
				// Compares by identity, so repeated calls with the same tip instance skip the
				// remove-and-add.
				for (int i = 0; i < tipLayout.getChildCount(); i++) {
					if (tipLayout.getChildAt(i) == tipView) {
						isReady = true;
						break;
					}
				}

				if (!isReady) {
					tipLayout.removeAllViews();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// -1 is RelativeLayout.TRUE, which centers the tip in the tip layout.
					params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					tipLayout.addView(tipView, params);
				}
				tipLayout.setVisibility(View.VISIBLE);
				// Tip and content are never visible together: showing one hides the other.
				contentView.setVisibility(View.GONE);
			} else {
				tipLayout.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.baidu.bainuo.view.TipViewBuilder$TipsViewEventHandler#
	 * handleTipViewEvent(com.baidu.cyvoto.view.ptr.TipsViewContainer.TipViewType
	 * )
	 */
	@Override
	public void handleTipViewEvent(TipsViewContainer.TipViewType tipViewType) {
		// 子类对这个事件进行处理，用于做重新加载数据
	}

	/**
	 * 设置空数据状态下显示的提示视图类型
	 * 
	 * @param type
	 *            空数据时的提示视图类型
	 * @param param
	 *            自定义消息时使用的参数
	 */
	public void setTipViewTypeForEmpty(TipsViewContainer.TipViewType type, TipViewBuilder.TipViewParam param) {
		// Takes effect the next time showView handles EMPTY.
		tipViewTypeForEmpty = type;
		tipViewParam = param;
	}

	// **********************************************************抽象**************************************************************

	/**
	 * 反序列化之后，Model中的一些临时信息，例如观察者，可能因为系统环境的改变而不能重复使用。而此时，Controller可能仍然需要依赖使用Model，所以可以选择返回之前的实例，或者用一个新的实例
	 * 
	 * @param old
	 *            恢复状态下传入的旧的Model实例
	 */
	protected abstract M reuseModel(M old);

	/**
	 * 如果交互状态并无引用到额外的数据，必须要通过Intent携带的Data初始化模型。如果正需要使用Extras。初始化Model
	 * 
	 * @param intentData
	 *            Intent中获取的路径
	 * @throws IllegalArgumentException
	 *             无效的外部Extras
	 */
	protected abstract M createModel(Uri intentData)
			throws IllegalArgumentException;

	/**
	 * 创建目标界面视图实例，不允许返回null {@link PageView#onCreateView}
	 */
	protected abstract V createPageView();

	// **********************************************************消息处理**************************************************************
	/**
	 * 页面数据更新消息处理。<br/>
	 * 函数的处理逻辑仅仅通知pageView更新视图
	 * 
	 */
	private static class ModelEventHandler extends WeakHandler<PageCtrl<?, ?>> {
		private static final int DATA_CHANGE_MSG = 1;
		private static final int STATUS_CHANGE_MSG = 2;

		private ModelEventHandler(PageCtrl<?, ?> owner) {
			super(owner);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// Events that arrive after the owner is gone or its view was destroyed are dropped.
			PageCtrl<?, ?> owner = getOwner();
			if (owner == null || owner.pageView == null) {
				// 没有其他可处理的消息
				return;
			}
			switch (msg.what) {
			case DATA_CHANGE_MSG:
				// In NORMAL status showView already calls updateView(), so a data change then
				// leads to both updateView() and updateView(event).
				owner.showView();
				PageModel.ModelChangeEvent event = (PageModel.ModelChangeEvent) msg.obj;
				owner.pageView.updateView(event);
				break;
			case STATUS_CHANGE_MSG:
				// model状态改变时强制触发界面刷新
				owner.showView();
				owner.pageView.updateView();
				break;
			default:
				return;
			}
			// Only the two known codes reach the base dispatch; unknown codes return before it.
			super.dispatchMessage(msg);
		}
	}
}
