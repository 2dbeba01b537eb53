/*
 * Shows a list of City objects as rows of a hot-city layout, each row's text set to the city name.
 * Each inflated row keeps a holder in its tag, so the text view is looked up once per row and
 * reused when the row is recycled.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.cyvoto.city.bean.City;
import com.alvatix.R;

import java.util.List;

public class CityAdapter extends ArrayAdapter<City> {

    private Context context;
    /**
     * Same list instance passed to the superclass; getView reads rows straight from it by
     * position.
     */
    private List<City> hots;

    public CityAdapter(Context context, int textViewResourceId, List<City> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.hots = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Inflate only when no recycled row is given; a recycled row already carries its holder in
        // its tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cityselect_areas_hot_item, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) view.findViewById(R.id.city_hot_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        City city = hots.get(position);
        holder.mTextView.setText(city.cityName);
        // The bound city is kept on the holder, so it can be reached from the row view through its
        // tag.
        holder.city = city;
        return view;
    }

    class ViewHolder {
        TextView mTextView;
        City city;
    }
}
