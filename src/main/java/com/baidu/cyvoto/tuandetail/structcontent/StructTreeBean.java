/*
 * Serializable tree node for a detail listing: an optional group name, rows of tabs with name,
 * count, price and optional spec, extra info lines, and child nodes that TaocanDetailLayout
 * renders recursively.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;
import java.util.List;

public class StructTreeBean implements KeepAttr, Serializable {

  private static final long serialVersionUID = -6171889037694627319L;

  public String groupName;
  public List<TreeTab> treeTabs;
  public List<String> extInfos;
  public List<StructTreeBean> treeBeans;

  public static class TreeTab implements KeepAttr, Serializable {
    private static final long serialVersionUID = 6503162453594442502L;
    public String tabName;
    public String tabCount;
    public String tabPrice;
    public String tabSpec;
  }
}
