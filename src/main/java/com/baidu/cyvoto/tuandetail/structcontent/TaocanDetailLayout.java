/*
 * Builds a vertical list of views from a StructTreeBean tree, adding inflated children in
 * depth-first order: a node's group name, its tab rows, each child node, then its extra info
 * lines. Each inflate call attaches the new view as the last child, which is then read back so its
 * text can be filled in. The divider field points at the separator added most recently, so
 * hideDivider hides the bottom one. specDivider remembers a spec row's separator so it can be
 * dropped when that row ends a tab list. Level-1 group names go to the listener instead of
 * becoming views.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class TaocanDetailLayout extends LinearLayout {

  /**
   * Receives level-1 group names in place of adding them to this layout.
   */
  public interface OnNodeViewAddedListener {
    void onGroupName(String name);
  }

  private View divider;
  private View specDivider;
  private OnNodeViewAddedListener nodeViewAddedListener;

  public TaocanDetailLayout(Context context) {
    super(context);
    init();
  }

  public TaocanDetailLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void init() {
    setOrientation(LinearLayout.VERTICAL);
  }


  public void clear() {
    removeAllViews();
  }

  /**
   * Requires a non-null bean; children render with nodeLevel + 1, so their views land after the
   * parent's tabs and before its extra infos.
   */
  public void renderBean(StructTreeBean bean, int nodeLevel) {
    cleanGroupInfo(bean);
    addGroupName(bean, nodeLevel);
    addTabs(bean);
    if (bean.treeBeans != null && bean.treeBeans.size() > 0) {
      for (StructTreeBean treeBean : bean.treeBeans) {
        renderBean(treeBean, nodeLevel + 1);
      }
    }
    addExtInfos(bean);
  }

  /**
   * INVISIBLE hides the line but keeps its one-pixel height in the layout.
   */
  public void hideDivider() {
    if (divider != null) {
      divider.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Changes the bean itself: an empty group name becomes null, and null or empty extra infos are
   * removed from the list.
   */
  private void cleanGroupInfo(StructTreeBean bean) {
    if (bean == null) {
      return;
    }
    if (ValueUtil.isEmpty(bean.groupName)) {
      bean.groupName = null;
    }
    if (bean == null || bean.extInfos == null || bean.extInfos.size() <= 0) {
      return;
    }
    int i = 0;
    // The index moves only past kept entries, so a removal never skips the next one: [a, "", b]
    // keeps a at 0, removes "" at 1, then keeps b at the new index 1.
    while (i < bean.extInfos.size()) {
      String extInfo = bean.extInfos.get(i);
      if (extInfo != null && !ValueUtil.isEmpty(extInfo)) {
        i++;
        continue;
      }
      bean.extInfos.remove(i);
    }
  }

  public void addGroupName(StructTreeBean bean, int nodeLevel) {
    if (bean != null && !TextUtils.isEmpty(bean.groupName)) {
      // Without a listener, a level-1 name is added as a view like any other level.
      if (nodeLevel == 1 && nodeViewAddedListener != null) {
        nodeViewAddedListener.onGroupName(bean.groupName);
      } else {
        inflate(getContext(), R.layout.taocan_group_name, this);
        if (getChildCount() > 0) {
          final View groupNameView = getChildAt(getChildCount() - 1);
          if (TextView.class.isInstance(groupNameView)) {
            TextView groupName = (TextView) groupNameView;
            groupName.setText(bean.groupName);
            // Level-2 names are bold; deeper levels keep the layout's typeface.
            if (nodeLevel == 2) {
              groupName.setTypeface(groupName.getTypeface(), Typeface.BOLD);
            }
          }
        }
        // One-pixel line under the name, indented 10dp, which becomes the current divider.
        View lineView = new View(getContext());
        lineView.setBackgroundColor(0xffe1e1e1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        params.leftMargin = UiUtil.dip2px(getContext(), 10);
        addView(lineView, params);
        divider = lineView;
      }
    }
  }

  public void addTabs(StructTreeBean bean) {
    if (bean == null || bean.treeTabs == null || bean.treeTabs.size() <= 0) {
      return;
    }
    for (StructTreeBean.TreeTab tab : bean.treeTabs) {
      if (tab != null) {
        // Rows with a spec use the spec layout; null tabs are skipped.
        if (ValueUtil.isEmpty(tab.tabSpec)) {
          addTab(tab);
        } else {
          addSpecTab(tab);
        }
      }
    }
    // specDivider is non-null only when the last row added was a spec row; that row's own
    // separator is set to GONE, leaving just the closing line below.
    if (specDivider != null) {
      specDivider.setVisibility(View.GONE);
    }
    View lineView = new View(getContext());
    lineView.setBackgroundColor(0xffe1e1e1);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            1);
    params.leftMargin = UiUtil.dip2px(getContext(), 10);
    addView(lineView, params);
    divider = lineView;
  }

  /**
   * The spec text is always set; when name, count or price is empty, that field keeps the layout's
   * default text.
   */
  public void addSpecTab(StructTreeBean.TreeTab tab) {
    if (tab == null || ValueUtil.isEmpty(tab.tabSpec)) {
      return;
    }
    inflate(getContext(), R.layout.taocan_tab_item_with_spec, this);
    if (getChildCount() > 0) {
      final View tabItem = getChildAt(getChildCount() - 1);
      if (!TextUtils.isEmpty(tab.tabName)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name1))).setText(tab.tabName);
      }
      if (!TextUtils.isEmpty(tab.tabCount)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name2))).setText(tab.tabCount);
      }
      if (!TextUtils.isEmpty(tab.tabPrice)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name3))).setText(tab.tabPrice);
      }
      ((TextView) (tabItem.findViewById(R.id.taocan_tab_spec))).setText(tab.tabSpec);
      // A spec row's divider also becomes specDivider, which addTabs may hide.
      divider = tabItem.findViewById(R.id.spec_divider);
      specDivider = divider;
    }
  }

  public void addTab(StructTreeBean.TreeTab tab) {
    if (tab == null) {
      return;
    }
    inflate(getContext(), R.layout.taocan_tab_item, this);
    if (getChildCount() > 0) {
      final View tabItem = getChildAt(getChildCount() - 1);
      if (!TextUtils.isEmpty(tab.tabName)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name1))).setText(tab.tabName);
      }
      if (!TextUtils.isEmpty(tab.tabCount)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name2))).setText(tab.tabCount);
      }
      if (!TextUtils.isEmpty(tab.tabPrice)) {
        ((TextView) (tabItem.findViewById(R.id.taocan_tab_name3))).setText(tab.tabPrice);
      }
      divider = tabItem.findViewById(R.id.divider);
      // Cleared so that a plain row following a spec row keeps the spec row's separator visible.
      specDivider = null;
    }
  }

  public void addExtInfos(StructTreeBean bean) {
    if (bean == null || bean.extInfos == null || bean.extInfos.size() <= 0) {
      return;
    }

    // Adds a taocan_2_dp gap, one taocan_detail_item per non-empty info, a taocan_10_dp gap, then
    // a full-width one-pixel line with no indent, which becomes the divider.
    final int gapHeight = getContext().getResources().getDimensionPixelSize(R.dimen.taocan_2_dp);
    addView(new View(getContext()), LinearLayout.LayoutParams.MATCH_PARENT, gapHeight);

    for (String ext : bean.extInfos) {
      if (!TextUtils.isEmpty(ext)) {
        inflate(getContext(), R.layout.taocan_detail_item, this);
        if (getChildCount() > 0) {
          ((TextView) (getChildAt(getChildCount() - 1).findViewById(R.id.taocan_item_tv)))
                  .setText(ext);
        }
      }
    }

    addView(new View(getContext()), LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.taocan_10_dp));

    View lineView = new View(getContext());
    lineView.setBackgroundColor(0xffcccccc);
    addView(lineView, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    divider = lineView;
  }

  /**
   * Must be set before renderBean for level-1 names to reach it.
   */
  public void setOnNodeViewAdded(OnNodeViewAddedListener nodeViewAddedListener) {
    this.nodeViewAddedListener = nodeViewAddedListener;
  }
}
