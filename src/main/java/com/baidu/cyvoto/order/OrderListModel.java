/*
 * Drives a paged, pull-to-refresh list of orders that can be filtered by tab and can have entries
 * deleted. Each page load first reads the selected tab id from the cache data source and maps it
 * to a category, status and log page. It then sends an order-list request, and the response goes
 * to the page command. A finished delete lowers loadedCount and total and records how many
 * positions the server list has shifted, so the next page request steps back by whole pages and
 * drops the already shown head of that page. Menu, edit-mode and delete changes reach the view as
 * OrderListModelChangeEvent notifications on the model.
 */
package com.baidu.cyvoto.order;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageModel;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.comment.CommentCacheHelper;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries.Entry;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.cyvoto.view.ptr.TipsViewException;
import com.baidu.cyvoto.view.ptr.impl.command.AsyncPageCommand;
import com.baidu.cyvoto.view.ptr.impl.command.CommandResult;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrderListModel extends PTRListPageModel {

  private static final long serialVersionUID = 1L;

  /**
   * Carries one of three change kinds, chosen by msg, and only the fields for that kind are set:
   * selectIndex for a menu change, isEditMode for an edit-mode change, and delRes and delErrNo for
   * a finished delete.
   */
  public static class OrderListModelChangeEvent extends PageModel.ModelChangeEvent {
    public static final int MSG_MENU_CHANGED = 1;
    public static final int MSG_EDITMODE_CHANGED = 2;
    public static final int MSG_DEL_FINISHED = 3;
    /**
     * A value other than the three MSG constants makes every is* check return false.
     */
    private int msg = 0;

    public boolean isMenuChanged() {
      return msg == MSG_MENU_CHANGED;
    }

    public boolean isEditModeChanged() {
      return msg == MSG_EDITMODE_CHANGED;
    }

    public boolean isDelFinished() {
      return msg == MSG_DEL_FINISHED;
    }

    public int selectIndex;
    public boolean isEditMode = false;
    public OrderListDelNetBean.OrderListDelItemBean[] delRes;
    /**
     * 0 for a successful delete response, -2 when the response lacks the delete bean or its data,
     * otherwise the error number from a failed response's message.
     */
    public long delErrNo = 0;

    public OrderListModelChangeEvent(int msg) {
      super(0L, 0, "_ALL");
      this.msg = msg;
    }

  }

  /**
   * Receives data-source updates and also handles both network requests; the callbacks compare the
   * request against listRequest and deleteRequest by identity to tell which one finished.
   */
  public static class OrderListController extends PTRListPageModel.PTRListModelController<OrderListModel>
      implements SourceAccess.ResultCallback, MApiRequestHandler {
    protected MApiRequest listRequest;
    protected MApiRequest deleteRequest;
    /**
     * Bound in registerDataSources; used to read the selected tab and to write the order count and
     * the edit mode.
     */
    protected CacheLoader tabDataSource;
    /**
     * Items handed to the list so far; compared with the server total to decide whether more pages
     * exist.
     */
    protected int loadedCount = 0;
    protected int total = 0;
    /**
     * Ids sent in delete requests that are not yet answered; it grows with each deleteOrders call
     * and is set back to 0 when a delete finishes with data, fails or is aborted.
     */
    protected int pendingDeleteCount = 0;
    /**
     * 1-based number of the next fresh page; it is only advanced by a response that did not step
     * back.
     */
    protected int nextPageNum = 1;
    // 在每次加载的时候，如果有删除操作的时候，就需要向前追溯，所以记录下来需要追溯的条数
    protected int pendingPrependCount = 0;
    /**
     * Index in a stepped-back page from which items are kept; requestPage sets it and the response
     * for that page reads it.
     */
    protected int prependStartIndex = 0;

    /**
     * Status sent with the last list request; onRequestFinish passes "status is 3" on to the
     * cached-score step.
     */
    protected int status = 0;

    protected OrderListController(Uri uri) {
      super(new OrderListModel(uri));
      enableListAutoRestored(false);
      // Must run in the constructor, because startLoad dereferences tabDataSource.
      registerDataSources();
    }

    protected OrderListController(OrderListModel model) {
      super(model);
      enableListAutoRestored(false);
      registerDataSources();
    }

    protected void registerDataSources() {
      tabDataSource = DataSources.bindAll("order_listtab_ds");
      DataSources.query("order_listtab_ds", "order_listtab_menu_order", this);
      DataSources.query("order_listtab_ds", "order_listtab_edit_mode", this);
    }

    protected void unregisterDataSources() {
      DataSources.store("order_listtab_ds", "order_listtab_menu_order", this);
      DataSources.store("order_listtab_ds", "order_listtab_edit_mode", this);
    }

    @Override
    public void onDestroy() {
      // abortDeleteRequest also sets pendingDeleteCount back to 0 before the data sources are
      // released.
      abortDeleteRequest();
      abortListRequest();
      unregisterDataSources();
      super.onDestroy();
    }

    @Override
    public boolean needLoad() {
      return true;
    }

    @Override
    public void cancelLoad() {
      abortListRequest();
    }

    @Override
    public void startLoad(int pageIndex, int pageSize) {
      // Dropping the outstanding request first means only the latest request can match listRequest
      // in onRequestFinish. A first-page load also clears the paging counters, including any
      // step-back owed from deletes. The page request itself is only sent after TabDataCallback
      // has read the selected tab.
      abortListRequest();

      if (pageIndex == 0) {
        loadedCount = 0;
        nextPageNum = 1;
        pendingPrependCount = 0;
        prependStartIndex = 0;
      }
      tabDataSource.load("order_listtab_ds", "order_listtab_menu_order", 0, null,
          new TabDataCallback(pageIndex, pageSize));
    }

    /**
     * Holds the page index and size of the load that created it, because the tab read completes
     * later.
     */
    private class TabDataCallback implements CacheLoader.ResultCallback {
      private int pageIndex;
      private int pageSize;

      public TabDataCallback(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
      }

      @Override
      public void onResult(Object dataSourceName, Object eventName, int reason, int type, int errorNo, Entry result) {
        int status = 0;
        int cat = 0;
        String logpage = null;
        boolean isEditable = false;
        // A failed or empty tab read ends the load with an empty message and sends no list
        // request.
        if (errorNo == 0 && result != null && result.data != null) {
          Object data = result.data;
          int id = (Integer) data;
          // 高 8 位为分类，低 8 位为标签页
          cat = (id & OrderListModel.ORDERLIST_MASK_CATEGORY) >> 8;
          int tab = id & OrderListModel.ORDERLIST_MASK_TAB;
          // Any category other than 1 or 2 is treated as 0.
          if (cat == 1)
            cat = 1;
          else if (cat == 2)
            cat = 2;
          else
            cat = 0;
          // Tabs 2 and 10 force category 2 whatever the id held. A tab outside the listed values
          // keeps status 0, no log page and a non-editable list.
          if (tab == 0) {
            status = 2;
            logpage = "MyPaid";
            isEditable = true;
          } else if (tab == 1) {
            status = 1;
            logpage = "MyPaying";
            isEditable = true;
          } else if (tab == 2) {
            status = 14;
            logpage = "MyGoods";
            cat = 2;
          } else if (tab == 3) {
            status = 3;
            logpage = "MyPaid";
          } else if (tab == 10) {
            status = 0;
            logpage = "MyOldShop";
            isEditable = true;
            cat = 2;
          } else if (tab == 4) {
            status = 11;
            logpage = "MyRefund";
            isEditable = true;
          } else if (tab == 5) {
            status = 0;
            isEditable = true;
          }
          // Editability and category are written to the model before the request, so they match
          // the tab of the page being loaded.
          getModel().isEditable = isEditable;
          getModel().type = cat;
          requestPage(pageIndex, pageSize, cat, status, logpage);
        } else {
          getPTRCommand().callbackEmptyMessage();
        }
      }
    }

    @Override
    public void onResult2(Object dataSourceName, int reason, Object data, Object last) {
      // Only reasons 0 and 1 are handled, and null data is ignored. A menu event fires only when
      // data differs from selectedTab, so repeating the same tab sends nothing. Its selectIndex is
      // data's string form parsed as an int, or 0 if it does not parse.
      if (reason == 0 || reason == 1) {
        OrderListModelChangeEvent event = null;
        if (data != null) {
          if ("order_listtab_menu_order".equals(dataSourceName)) {
            if (selectedTab == null || !data.equals(selectedTab)) {
              selectedTab = data;
              event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_MENU_CHANGED);
              String idStr = "" + data;
              event.selectIndex = OrderUtils.parseIntOrDefault(idStr, 0);
            }
          } else if ("order_listtab_edit_mode".equals(dataSourceName)) {
            // Fires only when the value differs from last; the data is cast to Boolean.
            if (!data.equals(last)) {
              event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_EDITMODE_CHANGED);
              event.isEditMode = (Boolean) data;
            }
          }
          if (event != null) {
            this.getModel().notifyDataChanged(event);
          }
        }
      }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesWritten, int totalSize) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
      // A response for any request other than the latest list or delete request is ignored.
      if (request == listRequest) {
        // 如果不是第一页，则不需要隐藏整个列表
        AsyncPageCommand dataCommand = (AsyncPageCommand) getPTRCommand();
        Object dataBean = response.result();
        if (dataBean instanceof OrderListNetBean) {
          OrderListNetBean orderListBean = (OrderListNetBean) dataBean;
          if (orderListBean.data != null) {
            OrderListNetBean.OrderListBean bean = orderListBean.data;
            // 如果支持向前
            if (bean.list != null) {
              // A stepped-back page starts with items already shown before the delete, so only the
              // slice from prependStartIndex on is new. Example: with pageSize 10 and 3 owed,
              // prependStartIndex is 7, items 7 to 9 are kept and the owed count falls to 0.
              // nextPageNum is not advanced here, since the fetched page lay before it.
              if (pendingPrependCount > 0) {
                ArrayList<OrderListItemBean> tempList = new ArrayList<OrderListItemBean>();
                // The kept slice stays in page order.
                for (int i = prependStartIndex; i < bean.list.length; i++) {
                  tempList.add(bean.list[i]);
                }
                bean.list = new OrderListItemBean[tempList.size()];
                tempList.toArray(bean.list);
                pendingPrependCount -= bean.list.length;
                if (pendingPrependCount < 0) {
                  pendingPrependCount = 0;
                }
              } else {
                nextPageNum++;
              }

              // 获得缓存的评论数
              CommentCacheHelper.applyCachedScores(bean, status == 3);
              // Counts only the items handed to the list, so after trimming it grows by the kept
              // slice alone.
              loadedCount += bean.list.length;
            }
            total = bean.total;
            getModel().hb_showtype = OrderUtils.parseIntOrDefault(bean.hb_showtype, 0);
            updateOrderCount(bean.total);
            // needReset makes the result replace the whole list; otherwise the view is updated
            // only when the page manager starts at index 0. More pages are reported while the
            // server total exceeds loadedCount, e.g. total 25 after 20 loaded.
            if(getModel().needReset){
                CommandResult result = dataCommand.generateResult(OrderUtils.toList(bean.list), (bean.total > loadedCount), true);
                getPTRCommand().callback(result);
            } else {
                boolean updateView = (dataCommand.getPageManager().getStartIndex() == 0);
                CommandResult result = dataCommand.generateResult(OrderUtils.toList(bean.list), (bean.total > loadedCount), updateView);
                getPTRCommand().callback(result);
            }
            // Cleared only on this path; an empty or non-matching response leaves it set for the
            // next load.
            getModel().needReset = false;
            boolean offPreference = BNApplication
                .getInstance()
                .getSharedPreferences("off_preference", 0)
                .getBoolean("off_key", false);
            if (response.isCache() && !offPreference) {// 如果是离线模式，首页不报离线。
              UiUtil.showToast(R.string.tip_error_toast);
              // 无网络请求的数据，是返回的缓存结果，且不是离线模式进入的应用。
            }
            // off_key is removed after every list response with data, so it suppresses the
            // cached-data toast for one response only.
            PreferenceUtils.applyOrCommit(BNApplication
                .getInstance()
                .getSharedPreferences("off_preference", 0)
                .edit()
                .remove("off_key"));
          } else {
            dataCommand.callbackEmptyMessage();
          }
        } else {
          dataCommand.callbackEmptyMessage();
        }
      } else if (request == deleteRequest) {
        Object retBeanObj = response.result();
        if (retBeanObj instanceof OrderListDelNetBean) {
          OrderListDelNetBean retBean = (OrderListDelNetBean) retBeanObj;
          if (retBean.data != null) {
            OrderListDelNetBean.OrderListDelBean retData = retBean.data;
            // Example: 3 ids were sent and the response lists 1 entry, so loadedCount and total
            // drop by 2 net and 2 positions are owed for stepping back. Each value is clamped at 0
            // after every change.
            loadedCount -= pendingDeleteCount;
            if (loadedCount < 0) {
              loadedCount = 0;
            }
            pendingPrependCount += pendingDeleteCount;
            total -= pendingDeleteCount;
            if (total < 0) {
              total = 0;
            }
            if (retData != null && retData.list != null) {
              loadedCount += retData.list.length;
              if (loadedCount < 0) {
                loadedCount = 0;
              }
              pendingPrependCount -= retData.list.length;
              if (pendingPrependCount < 0) {
                pendingPrependCount = 0;
              }
              total += retData.list.length;
              if (total < 0) {
                total = 0;
              }
            }
            pendingDeleteCount = 0;
            // The adjusted total becomes the new order count.
            tabDataSource.load("order_listtab_ds", "order_listtab_order_count", 2, new Entry(total, 0L),
                null);
            OrderListModelChangeEvent event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_DEL_FINISHED);
            event.delErrNo = 0;
            // retData is non-null here, checked above; its list may still be null.
            event.delRes = retData.list;
            getModel().notifyDataChanged(event);
          } else {
            // -2 is reported when the response has no data or is not a delete bean; the counters
            // are not touched in these cases.
            OrderListModelChangeEvent event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_DEL_FINISHED);
            event.delErrNo = -2;
            getModel().notifyDataChanged(event);
          }
        } else {
          OrderListModelChangeEvent event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_DEL_FINISHED);
          event.delErrNo = -2;
          getModel().notifyDataChanged(event);
        }
      }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
      // On a reset load the list is emptied and the count set to 0 before the error is shown. An
      // error number of -1 in the response message shows the network error tip; anything else ends
      // with the empty message.
      if (request == listRequest) {
        getModel().hb_showtype = 0;
        if(getModel().needReset){
            updateOrderCount(0);
            CommandResult result = ((AsyncPageCommand) getPTRCommand()).generateResult(new ArrayList<OrderListItemBean>(),
                    false, true);
            getPTRCommand().callback(result);
        }
        if (response.message() != null && response.message().getErrorNo() == -1L) {
          getModel().notifyDataChanged(
              new PTRListPageModel.PTRModelChangeEvent(null,
                  new TipsViewException(TipsViewContainer.TipViewType.NET_ERROR)));
        } else {
          getPTRCommand().callbackEmptyMessage();
        }
        getModel().needReset = false;
      } else if (request == deleteRequest) {
        // A failed delete only clears the pending count; loadedCount and total stay as they were.
        // The error number comes from the response message, or is -2 when there is no message.
        pendingDeleteCount = 0;
        OrderListModelChangeEvent event = new OrderListModelChangeEvent(OrderListModelChangeEvent.MSG_DEL_FINISHED);
        event.delErrNo = response.message() != null ? response.message().getErrorNo() : -2;
        getModel().notifyDataChanged(event);
      }
    }

    /**
     * Last menu value that raised a change event; null until the first one.
     */
    protected Object selectedTab = null;

    /**
     * Normally requests page nextPageNum. When positions are owed from deletes, it steps back one
     * page for each pageSize owed, rounded up, and never goes below page 1. It then sets
     * prependStartIndex to where the unseen items begin in that page. Example: nextPageNum 4,
     * pageSize 10, 15 owed: the loop runs twice, page 2 is requested, and prependStartIndex is 10
     * - (15 - 10) = 5.
     */
    protected void requestPage(int pageIndex, int pageSize, int type, int status, String logpage) {
      int pageNum = nextPageNum;
      if (pendingPrependCount > 0) {
        int backNum;
        int leftCount = pendingPrependCount;
        backNum = 0;
        // The do-while counts at least one page, so even a single owed item steps back a full
        // page.
        do {
          leftCount -= pageSize;
          backNum++;
        } while (leftCount > 0);

        pageNum = pageNum - backNum;
        if (pageNum < 1) {
          pageNum = 1;
        }
        prependStartIndex = pageSize - (pendingPrependCount - pageSize * (backNum - 1));
      }

      Map<String, Object> params = new HashMap<String, Object>();
      // Tab 5 and unlisted tabs pass no log page, so the key is left out.
      if (!ValueUtil.isEmpty(logpage))
        params.put("logpage", logpage);
      params.put("pn", pageNum);
      params.put("pageSize", pageSize);
      params.put("type", type);
      params.put("status", status);

      String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/orderlist";
      // Sent with CacheType.CRITICAL; onRequestFinish checks isCache on the response to show the
      // cached-data toast.
      listRequest = BasicMApiRequest.mapiGet(url, CacheType.CRITICAL, OrderListNetBean.class, params);
      BNApplication.getInstance().mapiService().exec(listRequest, this);
      this.status = status;
    }

    /**
     * Aborts the outstanding list request. pendingDeleteCount is kept for a delete still in flight.
     */
    protected void abortListRequest() {
      if (listRequest != null) {
        BNApplication.getInstance().mapiService().abort(listRequest, this, true);
      }
    }

    /**
     * Adds the size of each non-null set to pendingDeleteCount, so a second call before the first
     * finishes raises the count further. orderIds is always sent, as an empty string when no order
     * set is given; the top-ten and cart lists are sent only when non-empty.
     */
    public void deleteOrders(Set<String> deleteOrderIds, Set<String> deleteTopTenOrderIds, Set<String> deleteCartIds) {
      String orderIds = "";
      String deleteTopTenIds = "";
      String deleteCartOrderIds = "";
      if (deleteOrderIds != null) {
        pendingDeleteCount += deleteOrderIds.size();
        orderIds += joinIds(deleteOrderIds);
      }
      if (deleteTopTenOrderIds != null) {
        pendingDeleteCount += deleteTopTenOrderIds.size();
        deleteTopTenIds = joinIds(deleteTopTenOrderIds);
      }
      if (deleteCartIds != null) {
        pendingDeleteCount += deleteCartIds.size();
        deleteCartOrderIds = joinIds(deleteCartIds);
      }
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("logpage", "OrderList");
      params.put("orderIds", orderIds);
      if (!TextUtils.isEmpty(deleteTopTenIds)) {
        params.put("topten_orderIds", deleteTopTenIds);
      }
      if (!TextUtils.isEmpty(deleteCartOrderIds)) {
        params.put("cartOrderIds", deleteCartOrderIds);
      }

      String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/trade/orderdel";
      deleteRequest = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, OrderListDelNetBean.class, params);
      BNApplication.getInstance().mapiService().exec(deleteRequest, this);
    }

    /**
     * Writes the count under the order-count key with no callback. It is called with the server
     * total on each list response with data, and with 0 on a failed reset load.
     */
    public void updateOrderCount(int count) {
      tabDataSource.load("order_listtab_ds", "order_listtab_order_count", 2, new Entry(count, 0L),
          null);
    }

    /**
     * Joins the non-empty ids with commas and no spaces, in the set's iteration order; e.g. "a",
     * "", "b" gives "a,b". A null set gives an empty string.
     */
    private String joinIds(Set<String> orderIds) {
      StringBuilder sbOrderIds = new StringBuilder();
      if (orderIds != null) {
        for (String orderId : orderIds) {
          if (!TextUtils.isEmpty(orderId)) {
            if (sbOrderIds.length() > 0) {
              sbOrderIds.append(",");
            }
            sbOrderIds.append(orderId);
          }
        }
      }
      return sbOrderIds.toString();
    }

    protected void abortDeleteRequest() {
      // Unlike abortListRequest, this clears pendingDeleteCount, since the aborted delete is the
      // one that was counted.
      pendingDeleteCount = 0;
      if (deleteRequest != null) {
        BNApplication.getInstance().mapiService().abort(deleteRequest, this, true);
      }
    }

    /**
     * Leaves the model untouched and stores the mode under order_listtab_edit_mode, the key
     * onResult2 turns into edit-mode events.
     */
    protected void setEditMode(boolean b) {
      tabDataSource.load("order_listtab_ds", "order_listtab_edit_mode", 2, new Entry(b, 0L), null);
    }
  }

  public OrderListModel(Uri uri) {
    // Only a null uri changes the status, setting it to INVALID.
    if (uri == null) {
      setStatus(ModelStatus.INVALID);
    }
  }

  /**
   * Parsed from the list response; 0 when missing or unparsable, and after a failed list request.
   */
  int hb_showtype = 0;
  boolean isEditable = false;
  /**
   * Category decoded from the tab id: 0, 1 or 2.
   */
  int type = 0;
  // 是否需要清空列表重新加载
  boolean needReset =false;

  /**
   * Both masks keep only bits within the low 16 of a tab id.
   */
  public static final int ORDERLIST_MASK_CATEGORY = 0xFF00;
  public static final int ORDERLIST_MASK_TAB = 0x00FF;
}
