/*
 * Shows a full-screen, dimmed popup listing the sellers from a PayAtShopPoiListBean, with the
 * first row marked as nearest, and closes it on the close button or on a tap above the list panel.
 * One popup is kept per Context in a static map: getInstance creates it on first request, showList
 * refills the list and shows it, and release dismisses it and removes it from the map. The views,
 * adapter and popup are built once in the constructor and reused by every showList call.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayAtShopListPopup implements View.OnClickListener {
    /**
     * Keyed by Context; an entry holds its popup, and through it the popup's views, until
     * release() is called for that Context.
     */
    private static Map<Context,PayAtShopListPopup> instances = new HashMap<Context,PayAtShopListPopup>();

    private Context context;

    private View contentView;

    private PopupWindow popupWindow;

    private ListView shopListView;

    private Button closeButton;

    private ArrayAdapter<PayAtShopPoiListBean.Seller> adapter;

    /**
     * The class lock guards the map, so concurrent first calls for one Context create a single
     * popup.
     */
    public static PayAtShopListPopup getInstance(Context context){
        synchronized (PayAtShopListPopup.class){
            if(!instances.containsKey(context)){
                instances.put(context,new PayAtShopListPopup(context));
            }
            return instances.get(context);
        }
    }

    public PayAtShopListPopup(Context context){
        this.context = context;
        initList();
        initPopup();
    }

    private void initList(){
        LayoutInflater inflater =
                (LayoutInflater) BNApplication.getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.pay_at_shop_list_popup,null);
        this.shopListView = (ListView) contentView.findViewById(R.id.shop_list);
        this.shopListView.setDividerHeight(0);

        this.closeButton = (Button)contentView.findViewById(R.id.popup_close);
        this.closeButton.setOnClickListener(this);

        // Resource id 0 is never inflated, because getView is overridden and inflates the item
        // layout itself.
        this.adapter = new ArrayAdapter<PayAtShopPoiListBean.Seller>(context,0){
            class SellerViewHolder{
                TextView addressView;
                TextView distanceView;
                TextView nameView;
                TextView nearestMarkView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                // Reuses a recycled row when the list supplies one and caches its child views in
                // the tag, so findViewById runs only once for each row view.
                if(view == null){
                    view = inflater.inflate(R.layout.pay_at_shop_list_item,null);
                }

                SellerViewHolder holder = (SellerViewHolder)view.getTag();

                if(holder == null){
                    holder = new SellerViewHolder();

                    holder.distanceView =(TextView) view.findViewById(R.id.shop_item_dis);
                    holder.addressView =(TextView) view.findViewById(R.id.shop_item_addr);
                    holder.nameView =(TextView) view.findViewById(R.id.shop_item_name);
                    holder.nearestMarkView = (TextView)view.findViewById(R.id.shop_nearest_mark);

                    view.setTag(holder);
                }

                PayAtShopPoiListBean.Seller seller = getItem(position);

                if(seller != null){
                    holder.nameView.setText(seller.getName());
                    // An empty value is written as blank text, so a recycled row never keeps
                    // showing the previous seller's distance or address.
                    if(!ValueUtil.isEmpty(seller.getDistance())){
                        holder.distanceView.setText(seller.getDistance());
                    }
                    else{
                        holder.distanceView.setText("");
                    }
                    if(!ValueUtil.isEmpty(seller.getAddress())){
                        holder.addressView.setText(seller.getAddress());
                    }
                    else{
                        holder.addressView.setText("");
                    }
                    // Position 0 gets the nearest mark, and rows follow the order of poi_list, so
                    // that order decides which seller is marked.
                    if(position == 0) {
                        holder.nearestMarkView.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.nearestMarkView.setVisibility(View.GONE);
                    }
                }

                return view;
            }
        };

        this.shopListView.setAdapter(adapter);

        // Handles taps on the dimmed area: a finger released above the top edge of pop_layout
        // closes the popup. Returning true consumes every touch on the content view.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    int[] location = new int[2];
                    View realContentView = contentView.findViewById(R.id.pop_layout);
                    // Fills location with the panel's x and y in window coordinates; only y, at
                    // index 1, is compared.
                    realContentView.getLocationInWindow(location);
                    int top = location[1];
                    if((int)event.getY() < top){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initPopup(){
        // Full screen and focusable, so the dim background covers the whole screen and the popup
        // takes focus.
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xAF000000));
        popupWindow.setFocusable(true);
    }

    /**
     * A showing list is dismissed first. It is shown again only when the anchor is in a window and
     * the bean has errno 0 and a poi_list; otherwise the call leaves the popup hidden.
     */
    public  synchronized void showList(View anchorView,PayAtShopPoiListBean bean,AdapterView.OnItemClickListener l){

        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        if(anchorView != null && bean != null && bean.errno == 0 && bean.data != null&&bean.data.poi_list != null &&anchorView.getWindowToken()!=null){

            // A null listener keeps whatever listener an earlier call set.
            if(l != null){
                shopListView.setOnItemClickListener(l);
            }

            adapter.clear();
            // Replaces the previous contents with this bean's sellers, in array order.
            adapter.addAll(Arrays.asList(bean.data.poi_list));

            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

            adapter.notifyDataSetChanged();

        }

    }

    public synchronized void dismiss(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener.
        if(view == closeButton){
            dismiss();
        }
    }

    /**
     * Dismisses the popup if it is showing and drops the instance, so a later getInstance call for
     * this Context builds a new one.
     */
    public static void release(Context context){
        synchronized (PayAtShopListPopup.class){
            if(instances.containsKey(context)){
                PayAtShopListPopup popup = instances.get(context);
                if(popup.popupWindow.isShowing()){
                    popup.dismiss();
                }
                instances.remove(context);
            }
        }
    }

}
