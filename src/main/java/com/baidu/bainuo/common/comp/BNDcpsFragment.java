/*
 * A fragment that hosts a component runtime and forwards its lifecycle, menu, back and result
 * callbacks to it. onAttach builds the HybridContext once, then creates the ComponentDelegate from
 * the activity intent and the fragment arguments, so every later callback relies on onAttach
 * having run first. The nested BNDcpsRuntimeContext gives the runtime the fragment, its view and
 * its activity, and can swap in a fresh fragment to reload. Intents started from here are tagged
 * so the target can tell they came from a component.
 */
package com.baidu.bainuo.common.comp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.comp.WebHybridRuntime;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ComponentDelegate;
import com.baidu.cyvoto.component.context.HybridContext;
import com.baidu.cyvoto.component.context.RuntimeCreator;
import com.baidu.cyvoto.component.context.PageStatistics;
import com.baidu.cyvoto.component.utils.LifecycleUtils;
import com.baidu.tuan.core.util.Log;

public class BNDcpsFragment extends BNFragment {

    /**
     * Created in onAttach; every lifecycle override below calls it with no null check.
     */
    private ComponentDelegate compRuntime;

    /**
     * Built on the first attach and kept across reattach, while a new delegate is still created on
     * each attach.
     */
    private HybridContext runtimeContext;


    /**
     * Page-view statistics from the base fragment are turned off here, and no page name is
     * reported.
     */
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected boolean enablePageViewStatistics() {
        return false;
    }

    public BNDcpsFragment() {
        Log.d("comp_fragment", "init");
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d("comp_fragment", "onAttach");
        super.onAttach(activity);

        // Must run after super.onAttach so that getActivity() is set when the context constructor
        // reads it. The journal recorder must already be set, because the context captures it at
        // this point.
        if (runtimeContext == null) {
            runtimeContext = initRuntimeContext();
        }

        compRuntime = RuntimeCreator.createRuntime(activity.getIntent(), getArguments(), runtimeContext);

        compRuntime.onAttach(activity);
    }

    /**
     * Subclasses can supply another context here.
     */
    protected HybridContext initRuntimeContext() {
        return new BNDcpsRuntimeContext(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("comp_fragment", "onCreate");
        super.onCreate(savedInstanceState);

        // Here super runs first; from onViewCreated on, the runtime handles each callback before
        // the base fragment does.
        compRuntime.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("comp_fragment", "onCreateView");
        // final, so the view always comes from the runtime.
        return compRuntime.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d("comp_fragment", "onViewCreated");
        compRuntime.onViewCreated(view, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d("comp_fragment", "onActivityCreated");
        compRuntime.onActivityCreated(savedInstanceState);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        Log.d("comp_fragment", "onResume");
        compRuntime.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d("comp_fragment", "onStart");
        compRuntime.onStart();

        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d("comp_fragment", "onPause");
        compRuntime.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("comp_fragment", "onStop");
        compRuntime.onStop();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d("comp_fragment", "onDestroyView");
        compRuntime.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("comp_fragment", "onDestroy");
        compRuntime.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("comp_fragment", "onActivityResult");
        compRuntime.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("comp_fragment", "onOptionsItemSelected");
        // The runtime gets first claim on menu items; the base class sees only the items it leaves
        // unhandled.
        if (compRuntime.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("comp_fragment", "onCreateOptionsMenu");
        compRuntime.onCreateOptionsMenu(menu, inflater);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBackPressed(){
        Log.d("comp_fragment", "onBackPressed");
        // Back presses follow the same rule: the base class is asked only if the runtime does not
        // consume them.
        if(compRuntime.onBackPressed()){
            return true;
        }else{
            return super.onBackPressed();
        }
    }


    @Override
    public void startActivity(Intent intent) {
        Log.d("comp_fragment", "startActivity");
        // Every intent started through this fragment carries _fromCompForSchema = true.
        intent.putExtra("_fromCompForSchema", true);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Log.d("comp_fragment", "startActivityForResult");
        intent.putExtra("_fromCompForSchema", true);
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * Only intents whose data is a hierarchical URI are rewritten, via
     * BNApplication.urlMap(intent, false). Opaque or missing data, or another Application type,
     * returns the intent unchanged. The fragment must be attached, since getActivity() is
     * dereferenced.
     */
    public Intent urlMap(Intent intent) {
        Uri data = intent.getData();
        if (data != null && !data.isOpaque()) {
            Application barcelona = getActivity().getApplication();
            if (barcelona instanceof BNApplication) {
                intent = ((BNApplication) barcelona).urlMap(intent, false);
            }
        }
        return intent;
    }

    /**
     * Handed to BNDcpsRuntimeContext when it is built, so it must be set before the fragment
     * attaches.
     */
    private PageStatistics journalRecorder;
    public void setJournalRecorder(PageStatistics journalRecorder) {
        this.journalRecorder = journalRecorder;
    }

    public PageStatistics getJournalRecorder() {
        return journalRecorder;
    }

    /**
     * An inner class, so reloadRuntime can reach the outer fragment's manager, id and arguments.
     */
    public class BNDcpsRuntimeContext extends HybridContext {

        private BNDcpsFragment fragment;

        public BNDcpsRuntimeContext(BNDcpsFragment fragment) {
            super(fragment.getActivity(), fragment.getJournalRecorder());
            this.fragment = fragment;
        }

        @Override
        public boolean checkLifecycle() {
            // Lets the runtime skip work once the fragment is no longer alive.
            return LifecycleUtils.isFragmentAlive(fragment);
        }

        @Override
        public ComponentDelegate initWebHybridRuntime(Component component, CompPage page) {
            // Each web component and page pair gets a WebHybridRuntime bound to this context.
            return new WebHybridRuntime(this);
        }

        @Override
        public void reloadRuntime() {
            // Replaces this fragment in its container with a fresh instance that has the same
            // arguments and journal recorder, so a new runtime is built in its onAttach.
            // commitAllowingStateLoss lets this run even after state has been saved.
            BNDcpsFragment newFrag = new BNDcpsFragment();
            newFrag.setJournalRecorder(getJournalRecorder());
            newFrag.setArguments(BNDcpsFragment.this.getArguments());
            FragmentTransaction ft = BNDcpsFragment.this.getFragmentManager().beginTransaction();
            ft.replace(BNDcpsFragment.this.getId(), newFrag);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void back() {
            fragment.back();
        }

        @Override
        public View getView() {
            return fragment.getView();
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public FragmentActivity getActivity() {
            return fragment.getActivity();
        }
    }
}
