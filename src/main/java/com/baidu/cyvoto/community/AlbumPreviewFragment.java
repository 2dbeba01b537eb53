/*
 * Shows a list of image paths, passed in by the launching activity's intent, as swipeable zoomable
 * pages with a position counter in a custom action bar. onActivityCreated reads the intent extras,
 * attaches AlbumPagerAdapter and then calls initView, which wires the title bar buttons and a page
 * listener. That listener keeps displayIndex and currentPosition in step with the visible page.
 * Cancel finishes the activity with no result. Delete opens a bottom confirmation dialog, and
 * confirming removes the current path from the shared images list, returns the remaining list as
 * the activity result and finishes.
 */
package com.baidu.cyvoto.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.component.common.ResourceUtil;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.bainuo.component.provider.page.selectimage.SimpleLoadImageView;
import com.baidu.cyvoto.component.widget.imgzoom.PhotoView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewFragment extends TitleBarFragment implements View.OnClickListener{
    /**
     * Read from the intent's "albumitems" extra and may be null, in which case the pager has no
     * pages. The delete dialog removes from this same list and sends it back as the result.
     */
    private List<String> images;
    private ViewPager mViewPager;
    private TextView titleTv;
    private View cancelButton,deleteButton;
    /**
     * One-based page number shown in the title. It stays 0 when no list was passed, and otherwise
     * the page listener keeps it at currentPosition + 1.
     */
    private int displayIndex;
    private int currentPosition;
    /**
     * Denominator of the title counter, taken from the "limit" extra with a default of 1 rather
     * than from images.size().
     */
    private int limit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.community_album_previe_delete_fragment, null);
        mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        images = intent.getStringArrayListExtra("albumitems");
        currentPosition = intent.getIntExtra("position", 0);
        if (images != null) displayIndex = currentPosition + 1;
        limit = intent.getIntExtra("limit", 1);

        // The adapter must be set before initView runs, because ViewPager ignores setCurrentItem
        // while it has no adapter or no pages.
        mViewPager.setAdapter(new AlbumPagerAdapter());

        initView();
    }

    private void initView(){
        // Replaces the action bar contents with a custom layout holding cancel, title and delete.
        // The three view fields are assigned only inside this branch.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.community_album_pre_delete_title, null);
            actionBar.setCustomView(view, layoutParams);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            cancelButton = view.findViewById(R.id.cancel);
            titleTv = (TextView) view.findViewById(R.id.title);
            deleteButton = view.findViewById(R.id.delete);

        }

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Opening at position 2 with limit 5 shows "3/5" before any swipe.
        titleTv.setText(displayIndex + "/" + limit);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Delete removes whichever index is held here, so it must be updated on every page
                // change and not only the title.
                displayIndex = position + 1;
                currentPosition = position;
                titleTv.setText(displayIndex + "/" + limit);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup root,
                               Bundle savedInstanceState) {}


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                // No setResult call is made here, so the caller receives the default canceled
                // result with no data.
                getActivity().finish();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog(){
        // Confirmation sheet for removing the visible image. It is built fresh on each delete tap.
        final Dialog dialog = new Dialog(getActivity(), R.style.CommentCustomPhotoDialog);
        LinearLayout root = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.comment_dialog_album_pre_delete, null);
        root.setMinimumWidth(10000);

        Button delete = (Button) root.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // currentPosition is an int, so this is List.remove(int) and removes by index. The
                // result carries the shortened list under "result" and the removed index under
                // "position", so the caller can update its own copy.
                images.remove(currentPosition);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result", (ArrayList)images);
                intent.putExtra("position", currentPosition);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                StatisticsTools.onEventLog("fatie_delete_praise_click_uv", "删除图片按钮点击UV", null, null);
            }
        });

        Button cancel = (Button) root.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        // With bottom gravity the dialog sits at the foot of the screen. The attributes are
        // applied through onWindowAttributesChanged before the content is set and the dialog is
        // shown.
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        // A tap outside the dialog closes it like the cancel button, leaving the list untouched.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();

    }
    /**
     * One page per path in images. Each page is a FrameLayout built on demand, and that
     * FrameLayout also serves as the page's key object.
     */
    class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, so instantiateItem is never asked for an index into
            // it.
            return null == images ? 0 : images.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the FrameLayout that createPageView added and returned. isViewFromObject
            // relies on this being the same instance.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPageView(ViewGroup container, int pageIndex) {

            FrameLayout pageRoot = new FrameLayout(getActivity());
            pageRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final PhotoView photoView = new PhotoView(getActivity());

            photoView.enable();
            photoView.initZoom();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            pageRoot.addView(photoView, 0);

            // The image is loaded asynchronously from the path. On failure the callback swaps in a
            // placeholder drawable looked up by name through ResourceUtil.
            photoView.loadImage(images.get(pageIndex), false, new SimpleLoadImageView.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    if (!success) {
                        int resId = ResourceUtil.getResourceId("component_album_bg_icon_default", "drawable");
                        photoView.setBackgroundResource(resId);
                    }
                }
            });

            photoView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.black));

            // The page adds itself to the container, as instantiateItem must, and returns the same
            // view for destroyItem to remove later.
            container.addView(pageRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return pageRoot;
        }
    }

}
