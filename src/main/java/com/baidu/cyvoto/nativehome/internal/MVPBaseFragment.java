/*
 * Base fragment that places the subclass content view in a shared root layout. It then walks that
 * content tree to find each MVPBaseView, binds it to this fragment and keeps it in presenterViews.
 * Later lifecycle callbacks are forwarded to those views and then their presenters before the
 * superclass method runs. Views without a presenter stay in the list but get none of these calls.
 * View state is saved to and restored from a bundle held by the fragment, not the system bundle.
 */
package com.baidu.cyvoto.nativehome.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNFragment;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MVPBaseFragment extends BNFragment {

    /**
     * Root inflated from mvp_base_fragment; the content view is inserted at index 0, so it comes
     * before any children the base layout already has.
     */
    protected ViewGroup mRootView;
    /**
     * 负责装载 ContentView 所有直接View 容器
     */
    protected ArrayList<View> contentViews;

    /**
     * Filled by bindViews in tree order and rebuilt in onViewCreated; the lifecycle forwards below
     * check it for null because it does not exist before the first view is created.
     */
    protected List<MVPBaseView> presenterViews;

    /**
     * Created lazily by getExtras and not cleared anywhere in this class, so state written in
     * onDestroyView is still there for the next view hierarchy.
     */
    private transient Bundle mExtras = null;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.mvp_base_fragment, container, false);
        contentViews = new ArrayList<>();
        // Every entry in contentViews is later cast to ViewGroup in onViewCreated, so the subclass
        // content must be a ViewGroup.
        View rootContent = doCreateView(inflater, container, savedInstanceState);
        mRootView.addView(rootContent, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentViews.add(rootContent);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list on each view creation drops the views of an earlier, destroyed hierarchy
        // before rebinding.
        presenterViews = new ArrayList<>();
        if (contentViews != null) {
            for (View contentView : contentViews) {
                bindViews((ViewGroup) contentView, savedInstanceState);
            }
        }
    }

    public final Bundle getExtras() {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    /**
     * Depth-first walk: an MVPBaseView is bound and recorded but its own children are not
     * searched, while any other ViewGroup is descended into. For example, a LinearLayout holding a
     * FrameLayout that holds an MVPBaseView finds that view one level of recursion down.
     */
    protected void bindViews(ViewGroup parentViewGroup, @Nullable Bundle savedInstanceState) {
        if (presenterViews == null) {
            presenterViews = new ArrayList<>();
        }
        int childCount = parentViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentViewGroup.getChildAt(i);
            if (childAt instanceof MVPBaseView) {
                ((MVPBaseView) childAt).bindModel(this);
                presenterViews.add((MVPBaseView) childAt);

                // The presenter is checked after bindModel; a view with no presenter is still
                // recorded but gets no onViewCreated call. The view is called before its
                // presenter, and both receive the parent group rather than the fragment root.
                if (((MVPBaseView) childAt).getPresenter() != null) {
                    ((MVPBaseView) childAt).onViewCreated(parentViewGroup, savedInstanceState);
                    ((MVPBaseView) childAt).getPresenter().onViewCreated(parentViewGroup, savedInstanceState);
                }
            } else if (childAt instanceof ViewGroup) {//递归绑定子viewGroup
                bindViews((ViewGroup) childAt, savedInstanceState);
            }
        }
    }

    /**
     * 由子类实现创建自己的 ContentView
     */
    public abstract View doCreateView(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onPause() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    view.onPause();
                    view.getPresenter().onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    // Reads the fragment's own extras rather than savedInstanceState, so it gets
                    // back what saveState last wrote there.
                    view.restoreState(getExtras());
                }
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    // Views write into the extras bundle, so outState only receives what the
                    // superclass saves.
                    view.saveState(getExtras());
                }
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    view.onStop();
                    view.getPresenter().onStop();
                }
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    // State is saved before the view and presenter are torn down, so the extras
                    // keep it for the next view hierarchy.
                    view.saveState(getExtras());
                    view.onDestroyView();
                    view.getPresenter().onDestroyView();
                }
            }
        }
        // Runs the save path again with extras as the target bundle, so each view with a presenter
        // writes once more and the superclass also saves into extras.
        onSaveInstanceState(getExtras());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    view.onDestroy();
                    view.getPresenter().onDestroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    view.onStart();
                    view.getPresenter().onStart();
                }
            }
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (presenterViews != null) {
            for (MVPBaseView view : presenterViews) {
                if (view.getPresenter() != null) {
                    view.onResume();
                    view.getPresenter().onResume();
                }
            }
        }
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
