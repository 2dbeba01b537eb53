/*
 * Hosts one of two child fragments in a single layout slot and switches between a travel home and
 * a standard home through child fragment transactions. The first onViewCreated installs the
 * standard child through initFragment, which writes no preference. Later replaceFragment calls
 * record the chosen type in app preferences, reuse cached child instances and set currentType.
 * afterReplaceFragment then tells the child matching currentType to finish its switch. Tab
 * double-clicks go to whichever child holds the slot, and visibility hints are mapped onto
 * onResume and onPause.
 */
package com.baidu.cyvoto.nativehome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.internal.MVPBaseFragment;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

public class NativeHomeContainerFragment extends MVPBaseFragment implements HomeTabActivity.OnTabDoubleClickListener {
    private static final String TAG = NativeHomeContainerFragment.class.getSimpleName();

    /**
     * Each child is created on first use and then reused, so a replaced child keeps its fields
     * when it is shown again.
     */
    private NativeHomeFragment homeFragment;
    private NativeTravelHomeFragment travelFragment;
    /**
     * "travel" selects the travel child and any other value, null included, selects the standard
     * one; afterReplaceFragment dispatches on it.
     */
    private String currentType;
    /**
     * Keeps initFragment to the first view creation, so a recreated view does not reinstall the
     * standard child over the current one.
     */
    private boolean initialized;

    public NativeHomeContainerFragment() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!initialized) {
            initialized = true;
            initFragment();
        }
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.native_home_container, null);
    }

    private void initFragment() {
        Log.d(TAG, "init fragment");
        currentType = "standard";
        // init is true, so neither the preference write nor setPageFrom happens on first display.
        replaceFragment("standard", false, true);
    }

    public void replaceFragment(String type, boolean addToBackStack) {
        replaceFragment(type, addToBackStack, false);
    }

    /**
     * Example: replaceFragment("travel", true, false) stores "travel" in preferences, adds a
     * back-stack entry and puts the cached or new travel child into the slot.
     */
    public void replaceFragment(final String type, boolean addToBackStack, boolean init) {
        currentType = type;
        if(!init) {
            // The type is saved only for user-driven switches, not for the initial install.
            BNApplication.getPreference().setLastAppStateVersion(type);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(addToBackStack) {
            // With the unnamed back-stack entry, Back reverses this replacement and restores the
            // previous child.
            transaction.addToBackStack(null);
        }
        if (TextUtils.equals(type, "travel")) {
            if (travelFragment == null) {
                travelFragment = new NativeTravelHomeFragment();
            }
            transaction.replace(R.id.container_fragment_layout, travelFragment);

        } else {
            if (homeFragment == null) {
                homeFragment = new NativeHomeFragment();
            }
            if (!init) {
                // A non-initial switch to the standard child always comes from the travel child
                // here, so it is told its page source is "travel".
                homeFragment.setPageFrom("travel");
            }
            transaction.replace(R.id.container_fragment_layout, homeFragment);
        }
        // Allowing state loss avoids an exception when the host state is already saved, at the
        // cost of the change possibly not surviving a restore.
        transaction.commitAllowingStateLoss();
    }

    public void afterReplaceFragment(boolean hasAnimation) {
        // Uses currentType, not the slot contents, so it reflects the last requested switch; a
        // child that was never created is skipped.
        if (TextUtils.equals(currentType, "travel")) {
            if (travelFragment != null) {
                travelFragment.afterSwitchVersion();
            }
        } else {
            if (homeFragment != null) {
                homeFragment.afterSwitchVersion("travel", hasAnimation);
            }
        }
    }

    public Fragment getCurrentFragment() {
        // Can differ from currentType after a back-stack pop and is null before any child is
        // attached.
        return getChildFragmentManager().findFragmentById(R.id.container_fragment_layout);
    }

    public void dismissHomeDirectionView() {
        // Only acts while the standard child is on screen.
        if(homeFragment != null && homeFragment.isVisible()) {
            homeFragment.dismissHomeDirectionView();
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void tabDoubleClicked() {
        Fragment currentFragment = getCurrentFragment();
        // Children that do not implement the listener ignore the double-click.
        if(currentFragment instanceof HomeTabActivity.OnTabDoubleClickListener) {
            HomeTabActivity.OnTabDoubleClickListener fragment = (HomeTabActivity.OnTabDoubleClickListener) currentFragment;
            fragment.tabDoubleClicked();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A shown page is treated as resumed and a hidden one as paused.
        if(isVisibleToUser) {
            onResume();
        }

        else {
            onPause();
        }
    }
}
