/*
 * Renders the convenience tool grid. After the presenter stores a bean, onDataLoaded hides the
 * section if there are fewer than five tools. Otherwise it trims the list to five or ten, logs one
 * show event per tool and binds a new adapter to the grid. Each row uses a touch listener that
 * dims the row while pressed. On release it either opens the external-link flow or asks the
 * presenter to open the schema, then logs a click event. The trimmed array is saved to and
 * restored from the Bundle under "newTools".
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.conveniencetool.widget.ConvenienceToolGridView;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ConvenienceToolViewImpl extends ConvenienceToolView {

    private ConvenienceToolGridView gridView;
    /**
     * A new adapter is created on every onDataLoaded and replaces this one, rather than reusing
     * it.
     */
    private ConvenienceToolViewImpl.ToolAdapter adapter;
    // Activity重建时通过Bundle保存和恢复
    private Tool[] tools;
    private LinearLayout headlineContainer;
    @Override
    public MVPBasePresenter createPresenter() {
        return createConvenienceToolPresenter();
    }

    public ConvenienceToolViewImpl(Context context) {
        super(context);
    }

    public ConvenienceToolViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenienceToolViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ConvenienceToolPresenter createConvenienceToolPresenter() {
        return new ConvenienceToolPresenterImpl();
    }

    @Override
    public void initViews() {
        gridView = (ConvenienceToolGridView) findViewById(R.id.grid_convenience_tool);
        headlineContainer = (LinearLayout) findViewById(R.id.tool_headline_container);
    }

    @Override
    public void onSaveState(Bundle outState) {
        // The base state is also saved only when the bundle is non-null, because super is called
        // inside the check.
        if (outState != null) {
            outState.putSerializable("newTools", tools);
            super.onSaveState(outState);
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tools = (Tool[]) savedInstanceState.getSerializable("newTools");
            super.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The left padding is 4% of the screen width, truncated to an integer. For example, a 1080
        // px wide screen gives 43.2, which becomes 43 px.
        int headLeft = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.04F);
        headlineContainer.setPadding(headLeft, 0, 0, 0);
    }

    @Override
    public void onDataLoaded() {
        ConvenienceToolBean bean = getPresenter().getModel().getBean();

        // A null bean, null tools or fewer than five tools hides the whole section and returns
        // before this.tools or the adapter are touched.
        if (bean == null || bean.tools == null || bean.tools.length < 5) {
            setVisibility(GONE);
            return;
        }

        MVPLoaderType type = bean.loadType;
        // Only these load types set the section visible. Any other type leaves the current
        // visibility as it is.
        if (type == MVPLoaderType.CREATE || type == MVPLoaderType.REFRESH || type == MVPLoaderType.PASSIVE_REFRESH) {
            setVisibility(VISIBLE);
        }

        Tool[] tools = bean.tools;

        // The length is at least five here, so one of the two branches always runs. For example, 7
        // tools show the first 5, and 12 tools show the first 10.
        if (tools.length >= 5 && tools.length < 10) {
            this.tools = Arrays.copyOfRange(tools, 0, 5);
        } else if (tools.length >= 10) {
            this.tools = Arrays.copyOfRange(tools, 0, 10);
        }

        // Logs one show event per displayed tool, with a zero-based position that matches the grid
        // order.
        for (int i = 0; i < this.tools.length; i++) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("pos", i);
            parameters.put("toolId", this.tools[i].toolId);
            parameters.put("title", this.tools[i].toolName);
            NativeHomeStatistics.logEvent(R.string.native_home_tool_show_statistics_id, R.string.native_home_tool_show_statistics_text, parameters);
        }

        adapter = new ToolAdapter();
        adapter.setTools(this.tools);
        gridView.setAdapter(adapter);
    }

    @Override
    public String getDataKey() {
        return "nativehome.conveniencetool.visible";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    /**
     * The adapter holds its own reference to the array. setTools must be called before the grid
     * asks for getCount.
     */
    private class ToolAdapter extends BaseAdapter {
        private Tool[] tools;

        public void setTools(Tool[] tools) {
            this.tools = tools;
        }

        @Override
        public int getCount() {
            return tools.length;
        }

        @Override
        public Object getItem(int position) {
            return getToolAt(position);
        }

        public Tool getToolAt(int position) {
            return tools[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids only mean something within the current tools
            // array.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Tool tool = getToolAt(position);
            ToolViewHolder holder = null;

            // Rows are recycled. A new row gets a fresh holder stored in its tag, and a recycled
            // row gets its holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_home_conveniencetool_item, parent, false);

                holder = new ToolViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ToolViewHolder) convertView.getTag();
            }


            // These lookups run on every call, including for recycled rows, so the holder always
            // points at this row's views.
            holder.icon = (NetworkThumbView) convertView.findViewById(R.id.tool_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tool_name);

            holder.icon.setImage(tool.toolPicurl);
            holder.name.setText(tool.toolName);

            // The listener is rebound on each call so that a recycled row carries its current
            // position and tool rather than old ones.
            bindClickListener(position, convertView, tool);
            return convertView;
        }

        private void bindClickListener(final int position, final View itemView, final Tool tool) {
            // The listener returns true for every event, so it consumes the whole touch gesture on
            // the row itself.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The row is dimmed to 40% opacity while pressed. Both ACTION_UP and
                        // ACTION_CANCEL restore full opacity.
                        itemView.setAlpha(0.4f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.setAlpha(1.0f);
                        // ExternalLinkHelper decides from the external flag and the tool id
                        // whether the external-link flow runs. If it does, the id, text and schema
                        // go to that flow. Otherwise the presenter opens the schema directly.
                        if (ExternalLinkHelper.shouldShowDialogForId(tool.external, tool.toolId)) {
                            ExternalLinkInfo externalLinkInfo = new ExternalLinkInfo(tool.toolId, tool.externalText, tool.schema);
                            ExternalLinkHelper.launch(getContext(), externalLinkInfo);
                        } else {
                            getPresenter().openSchema(tool.schema);
                        }
                        // The click is logged after either navigation path, using the same keys as
                        // the show event.
                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put("pos", position);
                        parameters.put("toolId", tool.toolId);
                        parameters.put("title", tool.toolName);
                        NativeHomeStatistics.logEvent(R.string.native_home_tool_click_statistics_id, R.string.native_home_tool_click_statistics_text, parameters);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        itemView.setAlpha(1.0f);
                    }
                    return true;
                }
            });
        }

        public class ToolViewHolder {
            public NetworkThumbView icon;
            public TextView name;
        }

    }
}
