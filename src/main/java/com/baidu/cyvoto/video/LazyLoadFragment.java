/*
 * Turns fragment lifecycle calls, pager visibility hints and hidden changes into onFirstVisible,
 * onVisible and onInvisible calls, which fire only when visibility actually changes. The visible
 * flag holds the last state sent. dispatchVisibility compares against it, fires onFirstVisible
 * once per view, and passes hint or hidden changes on to shown, hinted LazyLoadFragment children.
 * Changes driven by onResume, onPause or onActivityCreated are not passed to children, since the
 * children get their own lifecycle calls.
 */
package com.baidu.cyvoto.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.cyvoto.app.BNFragment;

import java.util.List;

/**
 * 按可见性分发首次可见、可见、不可见回调的Fragment
 */
public abstract class LazyLoadFragment extends BNFragment {
    /**
     * Reset by onDestroyView so that a rebuilt view gets onFirstVisible again.
     */
    private boolean firstLoadPending = true;
    private boolean visible;
    /**
     * A lifecycle callback sets this to false, which makes the next dispatch skip the children and
     * reset it to true.
     */
    private boolean skipChildPropagation = true;
    private boolean initialCreate = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean getVisible() {
        return visible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, only a hint turning visible on a detached fragment is handled here;
        // onResume handles the other cases.
        if (isResumed() || (isDetached() && isVisibleToUser)) {
            if (!visible && isVisibleToUser) {
                dispatchVisibility(true);
            } else if (visible && !isVisibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the first creation, fragments whose tag has the ViewPager "android:switcher:"
        // prefix skip this step, so their visibility comes from hints.
        if (!(!initialCreate && getTag() != null && getTag().startsWith("android:switcher:"))) {
            if (initialCreate) {
                initialCreate = false;
            }
            if (!isHidden() && getUserVisibleHint() &&
                        (getParentFragment() != null && isFragmentVisible(getParentFragment()) || getParentFragment() == null)) {
                skipChildPropagation = false;
                dispatchVisibility(true);
            }
        }
    }

    private void dispatchVisibility(boolean visibility) {
        if (this.visible != visibility) {
            this.visible = visibility;
            if (visibility) {
                if (firstLoadPending) {
                    firstLoadPending = false;
                    onFirstVisible();
                }
                onVisible();
            } else {
                onInvisible();
            }
            // Example: onPause sets this to false, so the dispatch fires onInvisible, restores
            // true and stops. onHiddenChanged leaves it true, so the children follow.
            if (!skipChildPropagation) {
                skipChildPropagation = true;
                return;
            }
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof LazyLoadFragment) {
                            LazyLoadFragment fr = (LazyLoadFragment) fragment;
                            // Hidden or unhinted children keep their own state.
                            if (!fr.isHidden() && fr.getUserVisibleHint()) {
                                fr.dispatchVisibility(visibility);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isFragmentVisible(Fragment fragment) {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    public abstract void onFirstVisible();

    public abstract void onVisible();

    public abstract void onInvisible();

    @Override
    public void onHiddenChanged(boolean hidden) {
        dispatchVisibility(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!visible && isFragmentVisible(this)) {
            skipChildPropagation = false;
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible && isFragmentVisible(this)) {
            skipChildPropagation = false;
            dispatchVisibility(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstLoadPending = true;
        visible = false;
    }
}
