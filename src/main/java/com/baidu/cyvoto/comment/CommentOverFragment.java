/*
 * Shows a comment's pictures one per page in a pager, with an "n/total" counter, and lets the user
 * delete the one shown. The list is copied from the intent's bean. Every change is written back at
 * once as the activity's result, so leaving the page in any way returns the current list. The
 * comment page matches that list against its own pictures to drop the deleted ones.
 */
package com.baidu.cyvoto.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.view.HackyViewPager;
import com.alvatix.R;

import java.util.ArrayList;

/**
 * The pictures of a comment being written, full screen (route commentcreateover, extra
 * TAG_CREATE_OVER: the pictures and the one to show). A picture can be deleted; the pictures left
 * go back to the comment page as the result, under the same extra.
 */
public class CommentOverFragment extends NoMVCFragment implements ViewPager.OnPageChangeListener {

    private static final int MENU_DELETE = 1;

    private CommentCreateOverBean overBean;
    private HackyViewPager viewPager;
    private TextView countText;

    @Override
    protected String getPageName() {
        return "CommentCreateOver";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getActivity().getIntent().getExtras();
        // With no bean or no pictures there is nothing to show, so the page closes and no view is
        // created.
        overBean = extras == null ? null : (CommentCreateOverBean) extras.getSerializable("TAG_CREATE_OVER");
        if (overBean == null || overBean.thumbBeans == null || overBean.thumbBeans.isEmpty()) {
            back();
            return null;
        }
        // Deletions work on this copy, not on the list the extras' bean arrived with.
        overBean.thumbBeans = new ArrayList<UploadThumbBean>(overBean.thumbBeans);
        View view = inflater.inflate(R.layout.comment_album_fragment, null);
        countText = (TextView) view.findViewById(R.id.album_count);
        viewPager = (HackyViewPager) view.findViewById(R.id.album_pager);
        viewPager.setAdapter(new PicturePagerAdapter(getChildFragmentManager()));
        // The start position is clamped to 0..size-1; for example, position 5 with 3 pictures
        // shows the third.
        viewPager.setCurrentItem(Math.min(Math.max(overBean.position, 0), overBean.thumbBeans.size() - 1), false);
        viewPager.setOnPageChangeListener(this);
        // The listener is set only after setCurrentItem, so the first selection is never reported;
        // this call sets the counter and the bean's position.
        onPageSelected(viewPager.getCurrentItem());
        // Set at once, so leaving without a deletion still returns RESULT_OK with the whole list.
        setResult();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.comment_create_photo_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE && overBean != null) {
            deleteCurrent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Deletes the picture shown; the last one deleted closes the page. */
    void deleteCurrent() {
        int position = viewPager.getCurrentItem();
        // For example, deleting at position 2 of 3 leaves 2 pictures, and the new position becomes
        // 1.
        overBean.thumbBeans.remove(position);
        // The result is updated before the empty check, so deleting the last picture returns an
        // empty list and the comment page drops all its pictures.
        setResult();
        if (overBean.thumbBeans.isEmpty()) {
            back();
            return;
        }
        // With getItemPosition returning POSITION_NONE, the pager rebuilds every page, so pages
        // after the removed one show the right pictures.
        viewPager.getAdapter().notifyDataSetChanged();
        overBean.position = Math.min(position, overBean.thumbBeans.size() - 1);
        viewPager.setCurrentItem(overBean.position, false);
        // Called directly to refresh the counter, because the pager reports no selection when the
        // index stays the same.
        onPageSelected(overBean.position);
    }

    private void setResult() {
        Intent data = new Intent();
        data.putExtra("TAG_CREATE_OVER", overBean);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onPageSelected(int position) {
        // Kept in the bean so the returned result carries the picture last shown.
        overBean.position = position;
        countText.setText((position + 1) + "/" + overBean.thumbBeans.size());
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PicturePagerAdapter extends FragmentStatePagerAdapter {

        PicturePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            UploadThumbBean thumb = overBean.thumbBeans.get(position);
            // Falls back to the thumbnail URL when there is no big picture, as for a picture still
            // local.
            return CommentAlbumFragment.newInstance(thumb.bigPicUrl != null ? thumb.bigPicUrl : thumb.tinyPicUrl);
        }

        @Override
        public int getCount() {
            return overBean.thumbBeans.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so after notifyDataSetChanged the pager recreates all
            // of them instead of keeping stale ones.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
