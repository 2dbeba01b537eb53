package com.baidu.cyvoto.nativehome.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alvatix.R;

/**
 * Base MVP view. It can inflate a segment layout named by the MvpSegmentView attribute and has
 * empty hooks for fragment lifecycle calls.
 */
public abstract class MVPBaseView<Presenter extends MVPBasePresenter> extends FrameLayout {

    private Presenter presenter;

    /**
     * Creates a new presenter on each call. getPresenter() returns null before the first call.
     */
    public void bindModel(MVPBaseFragment fragment) {
        this.presenter = (Presenter) createPresenter();
        this.presenter.attach(fragment, this);
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public MVPBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public MVPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MVPBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MVPBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Nothing is inflated for views built without XML attributes or shown in the layout
        // editor.
        if (attrs == null || isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MvpSegmentView);
        // Index 0 is the first MvpSegmentView attribute. The -1 default fails the > 0 check, so
        // nothing is inflated.
        int segLayoutResId = a.getResourceId(0, -1);
        if (segLayoutResId > 0) {
            // Passing this as root attaches the children directly, before onFinishInflate runs
            // initViews.
            inflate(context, segLayoutResId, this);
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only for views inflated from XML, so views built in code never get
        // initViews. In the editor, super is not called either.
        if (!isInEditMode()) {
            initViews();
            super.onFinishInflate();
        }
    }

    /**
     * Called by the fragment to save the view's state; hands on to onSaveState.
     */
    public void saveState(Bundle outState) {
        onSaveState(outState);
    }

    /**
     * Called by the fragment to restore the view's state; hands on to onRestoreState.
     */
    public void restoreState(Bundle savedInstanceState) {
        onRestoreState(savedInstanceState);
    }

    /**
     * Called by the fragment when a load starts; hands on to onLoad.
     */
    public void onStartLoad(MVPLoaderType type) {
        onLoad(type);
    }

    /**
     * Hook method for saving the data of the view. Should be overridden by subclasses.
     */
    public void onSaveState(Bundle outState) {

    }

    /**
     * Hook method for restoring the data of the view.
     */
    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Hook method for a load of the given type.
     */
    public void onLoad(MVPLoaderType type) {

    }

    /**
     * Initiates the views; called from onFinishInflate.
     */
    public abstract void initViews();

    /**
     * A hook method which is called after the data loaded
     */
    public abstract void onDataLoaded();

    public abstract MVPBasePresenter createPresenter();

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {

    }

}
