/*
 * Full-screen image browser that pages through a list of comment images, one AlbumPageFragment per
 * URL, and shows a "current/total" counter. The image list and start index come from one of two
 * sources. The first is a CommentListOverBean in the intent extras under "TAG_LIST_OVER". The
 * second is a JSON query parameter on the intent's data URI, parsed by parseOverBean. If neither
 * gives a bean, the fragment leaves the page and returns no view. Page changes from the ViewPager
 * update the counter text.
 */
package com.baidu.cyvoto.comment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.HackyViewPager;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListOverFragment extends NoMVCFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = CommentListOverFragment.class.getSimpleName();

    private CommentListOverBean overBean;
    private TextView countText;

    @Override
    protected String getPageName() {
        return "CommentListOver";
    }

    /**
     * Chooses the data source before building the view; the pager, the counter and showCounter all
     * depend on overBean being non-null.
     */
    @Override
    protected View doCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = null;
        Bundle bn = getActivity().getIntent().getExtras();
        // The URI JSON is parsed only when the extras are missing or lack the "TAG_LIST_OVER" key.
        if(bn==null||!bn.containsKey("TAG_LIST_OVER")){
            overBean = parseOverBean();
        }
        // When the extras carry the key, the serialized bean is used; if that value is null,
        // overBean stays null and the page closes below.
        if(overBean==null&&bn!=null&&bn.containsKey("TAG_LIST_OVER")){
            overBean = (CommentListOverBean)bn.getSerializable("TAG_LIST_OVER");
        }

        if (overBean == null) {
            // Returns a null view after navigating back, because no image list is available.
            back();
        } else {
            view = layoutInflater.inflate(R.layout.comment_album_fragment, null);
            countText = (TextView) view.findViewById(R.id.album_count);
            HackyViewPager viewPager = (HackyViewPager) view.findViewById(R.id.album_pager);
            viewPager.setAdapter(new AlbumPagerAdapter(getChildFragmentManager(), overBean.overUrls));
            // Jumps straight to the starting image without a scroll animation, then sets the
            // counter, because setCurrentItem on a new pager may not trigger onPageSelected.
            viewPager.setCurrentItem(overBean.position, false);
            viewPager.setOnPageChangeListener(this);
            showCounter(overBean.position);
        }
        return view;
    }

    /**
     * Reads the "evaluatePic" query parameter from the intent URI as JSON, with "picIndex" as the
     * start index (default 0) and "picArray" as the list of URLs. Returns null on a missing
     * parameter, bad JSON or an empty result; any exception is only logged.
     */
    private CommentListOverBean parseOverBean(){
        if(UiUtil.checkActivity(getActivity())){
            Intent intent  = getActivity().getIntent();
            if(intent!=null){
                Uri data = intent.getData();
                if(data!=null){
                    try{
                        String json = data.getQueryParameter("evaluatePic");
                        if(!TextUtils.isEmpty(json)){
                            JSONObject object = new JSONObject(json);
                            if(object!=null){
                                CommentListOverBean bean = new CommentListOverBean();
                                bean.position = object.optInt("picIndex", 0);
                                List<String> overUrls = new ArrayList<String>();
                                // getJSONArray throws when "picArray" is absent or not an array,
                                // which the catch below turns into a null result.
                                JSONArray array = object.getJSONArray("picArray");
                                for(int i=0;i<array.length();i++){
                                    String url = array.getString(i);
                                    if(url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
                                        overUrls.add(url);
                                    }
                                }

                                if(bean.position>=overUrls.size()){
                                    bean.position = 0;
                                }
                                bean.overUrls = overUrls;
                                // A list with no usable URLs returns null, so the caller closes
                                // the page.
                                if(bean!=null&&bean.overUrls!=null&&bean.overUrls.size()!=0){
                                    return bean;
                                }
                            }
                        }
                    }catch(Exception e){
                        Log.d(TAG, "error : "+e);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the support action bar so the images fill the screen; this is skipped when the
        // host is not an AppCompatActivity.
        Activity activity = checkActivity();
        if (activity == null || !AppCompatActivity.class.isInstance(activity)) {
            return;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = compatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Shows the 1-based position over the total count, e.g. position 2 with five URLs gives "3/5";
     * countText is null when no view was built.
     */
    private void showCounter(int position) {
        if (countText != null) {
            int count = overBean.overUrls.size();
            countText.setText((position + 1) + "/" + count);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        showCounter(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Builds one AlbumPageFragment for every URL in the constructor and hands out those same
     * instances from getItem, so the page count equals the URL count.
     */
    private class AlbumPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public AlbumPagerAdapter(FragmentManager fragmentManager, List<String> data) {
            super(fragmentManager);
            for (int i = 0; i < data.size(); i++) {
                fragments.add(AlbumPageFragment.newInstance(data.get(i)));
            }
        }

        @Override
        public Fragment getItem(int i) {
            return fragments != null ? fragments.get(i) : null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }
}
