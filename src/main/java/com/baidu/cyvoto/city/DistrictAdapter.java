/*
 * Shows each district's name in a recycled text view and draws the one row chosen by index with a
 * pressed background. A holder stored as the view's tag saves repeated view lookups.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.cyvoto.city.bean.DistrictBean;
import com.alvatix.R;

import java.util.List;

public class DistrictAdapter extends ArrayAdapter<DistrictBean> {
    class DistrictViewHolder {
        TextView mTextView;
        DistrictBean district;
        /**
         * Captured from the freshly inflated text view, so a recycled view that once showed the
         * highlight can be put back to its normal look.
         */
        Drawable defaultBackground;
    }

    private int resourceId;
    private Context context;
    private List<DistrictBean> districts;
    /**
     * Position drawn as selected; a value outside 0..size-1, such as -1, highlights no row.
     */
    private int index=0;

    public DistrictAdapter(Context context, int resourceId, List<DistrictBean> distirctList,int index) {
        super(context, resourceId, distirctList);
        this.resourceId = resourceId;
        this.context= context;
        this.districts = distirctList;
        this.index = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DistrictViewHolder viewHolder;
        if(convertView==null){
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resourceId, null);
            viewHolder= new DistrictViewHolder();
            viewHolder.mTextView =  (TextView)view.findViewById(R.id.city_hot_txt);
            viewHolder.defaultBackground = viewHolder.mTextView.getBackground();
            view.setTag(viewHolder);
        }else{
            view=convertView;
            viewHolder = (DistrictViewHolder)view.getTag();
        }

        DistrictBean district = districts.get(position);
        viewHolder.mTextView.setText(district.city_name);
        // Both branches set a background because convertView may still carry the previous row's
        // state. With index 2, only position 2 gets the pressed drawable and every other row gets
        // its saved default.
        if(index==position){
            viewHolder.mTextView.setBackgroundResource(com.baidu.cyvoto.R.drawable.component_button_white_pressed);
        }else{
            viewHolder.mTextView.setBackgroundDrawable(viewHolder.defaultBackground);
        }
        viewHolder.district = district;
        return view;
    }

}
