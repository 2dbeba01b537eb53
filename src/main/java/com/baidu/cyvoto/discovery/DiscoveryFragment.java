/*
 * Shows the discovery feed as a component page and puts a discovery-styled title with a user
 * portrait into the host activity's support action bar. The constructor fixes the page URI through
 * initUri. onViewCreated then makes the action bar visible and builds the title through
 * commonActionBar, either at once or 180 ms later when the bar had been hidden. The portrait
 * becomes clickable only once two things exist: the title's portrait view, and a menu item handed
 * in through the ActionBar2 adapter from getTitleView. onResume forwards to the title, and
 * onDestroyView restores the bar and tears the title down.
 */
package com.baidu.cyvoto.discovery;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.view.HybridContainerView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.title.BaseHomeTitle;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryFragment extends BNCompFragment implements HybridContainerView.ContainerEventHandler {
    /**
     * Support action bar of the host activity, captured in onViewCreated; the ActionBar2 adapter
     * reads its height, so that height is 0 before then.
     */
    private ActionBar actionBar;
    /**
     * Status bar spacer from the fragment layout; its height is added to the title height on
     * KitKat and later.
     */
    private View statusBarPlaceholder;
    private boolean firstTime = true;
    private View compView;
    /**
     * Menu item received through the adapter's addActioneMenu; a portrait click calls its
     * onMenuItemClicked.
     */
    private ActionMenuItem menuItemHolder;
    private View portraitView;
    /**
     * Created in commonActionBar, forwarded onResume, and destroyed and nulled in onDestroyView,
     * so it is null while no view exists or when the discovery tab was not current.
     */
    private BaseHomeTitle title;

    public DiscoveryFragment() {
        super();
        setUrl(initUri());
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        statusBarPlaceholder = view.findViewById(R.id.statusbar_placeholder);

        // When the bar was hidden, it is shown first and the title is built on the main thread
        // after a 180 ms delay; when it was already showing, the title is built immediately.
        if (!actionBar.isShowing()) {
            actionBar.show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                {
                    if (ConstructorInjectFlag.FLAG) {
                        UnPreverifiedStub.init();
                    }
                }

                @Override
                public void run() {
                    // The title is built only if this view has not been destroyed meanwhile.
                    if (getView() == view) {
                        commonActionBar();
                    }
                }
            }, 180);
        } else {
            commonActionBar();
        }

    }

    public void commonActionBar() {
        // This can run from the delayed runnable after the fragment has been detached, in which
        // case getActivity() is null and nothing is built.
        if (getActivity() == null) {
            return;
        }
        // Assumes the host is a HomeTabActivity, since any other host makes this cast throw; the
        // title is built only while the discovery tab is current.
        HomeTabActivity activity = (HomeTabActivity) getActivity();
        if (!activity.isCurrentTab("discovery")) {
            return;
        }

        // Constructing DiscoveryTitle registers its account listener at once, which is why
        // onDestroyView must destroy it.
        title = new DiscoveryTitle((ActionBarActivity) getActivity());

        title.initTitle();
        portraitView = title.getActionView();
        // Wires the click if the menu item has already arrived; otherwise addActioneMenu does it
        // later.
        setPortraitClickListener();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            title.onResume();
        }
    }

    /**
     * Static so the constructor can use it; builds a discovery URI with compid=feed_index and
     * comppage=index, its string format coming from ValueUtil.createUri.
     */
    public static String initUri() {
        HashMap<String, String> params = new HashMap<String, String>();
        String compid = "feed_index";
        params.put("compid", compid);
        params.put("comppage", "index");
        return ValueUtil.createUri("discovery", params);
    }

    @Override
    public void onDestroyView() {
        // If the bar is hidden at teardown, the discovery background is reapplied before the bar
        // is shown again, so this must run before the title is nulled below.
        if (actionBar != null && !actionBar.isShowing()) {
            if (title != null) {
                ((DiscoveryTitle) title).refreshBackground();
            }
            actionBar.show();
        }

        if (title != null) {
            // destroy removes the account listener and aborts any portrait request; nulling the
            // field keeps onResume from reaching a destroyed title.
            title.destroy();
            title = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Home and up are switched off each time the menu is built, matching what initTitle sets
        // on the same bar.
        super.onCreateOptionsMenu(menu, inflater);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        compView = inflater.inflate(R.layout.discovery_fragment, container, false);
        return compView;
    }

    @Override
    public boolean onBackPressed() {
        exeApmMonitor();
        return false;
    }

    @Override
    public ActionBar2 getTitleView() {
        // Each call returns a fresh adapter; only getHeight and addActioneMenu have effects, and
        // every other method does nothing or returns null. Their state lives in fragment fields,
        // so it outlives the adapter.
        return new ActionBar2() {
            {
                if (ConstructorInjectFlag.FLAG) {
                    UnPreverifiedStub.init();
                }
            }

            @Override
            public View getContentView() {
                return null;
            }

            @Override
            public int getHeight() {
                if (actionBar != null) {
                    // Example: a 48 px action bar plus a 25 px placeholder gives 73 on KitKat or
                    // later; below KitKat only 48 is returned.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarPlaceholder != null) {
                        return actionBar.getHeight() + statusBarPlaceholder.getHeight();
                    }
                    return actionBar.getHeight();
                }
                return 0;
            }

            @Override
            public void setHomeButtonEnable(boolean enable) {
            }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean enable) {
            }

            @Override
            public void addActioneMenu(ActionMenuItem item) {
                // Stored so the click can be wired by whichever of this call and commonActionBar
                // comes last.
                menuItemHolder = item;
                setPortraitClickListener();
            }

            @Override
            public ActionMenuItem getActionMenu(String tag) {
                return null;
            }

            @Override
            public void removeActionMenu(String tag) {
            }

            @Override
            public void removeAllActionMenu() {
            }

            @Override
            public void updateActionBar() {

            }

            @Override
            public void addTagList(View tags) {

            }

            @Override
            public void setTitle(String title) {
            }

            @Override
            public void setContentView(View contentView) {
            }

            @Override
            public void setTitleViewVisible(boolean visible) {
            }
        };
    }

    private void setPortraitClickListener() {
        // If either view or item is missing nothing is wired, and the later caller sets the
        // listener; a repeat call replaces the earlier listener.
        if (portraitView != null && menuItemHolder != null) {
            portraitView.setOnClickListener(new View.OnClickListener() {
                {
                    if (ConstructorInjectFlag.FLAG) {
                        UnPreverifiedStub.init();
                    }
                }

                @Override
                public void onClick(View view) {
                    BNApplication.getInstance().statisticsService().onEventNALog("Discovery_portrait", "发现页个人头像点击统计", null, null);
                    menuItemHolder.onMenuItemClicked();
                }
            });
        }
    }

    @Override
    public View getContentView() {
        // Returns the fragment root view, which is null before onCreateView and after the view is
        // destroyed.
        return getView();
    }

}
