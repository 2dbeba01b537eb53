/*
 * Adapts a list of cinema entries to RecyclerView rows, with optional header and footer views
 * placed before and after them. Each row position maps to a view type: header positions get types
 * counting up from -1000, footer positions get types counting up from -2000, and cinema positions
 * take their type from the MarginAdapter base. createItemViewHolder uses these ranges to pick the
 * right header or footer view, or to inflate a cinema row. bindCinemaItem fills cinema rows only.
 * The click listener it sets opens the entry's detail schema and logs a click event that carries
 * the time given to setCinemas.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.statistics.StatisticsTools;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.widget.SpringRecyclerView;
import com.baidu.cyvoto.view.MobileNetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrivesCinemaAdapter extends SpringRecyclerView.MarginAdapter {

    private Activity mContext;
    /**
     * Holds the list given to the constructor without copying it, so setCinemas clears and refills
     * that same list object.
     */
    private List<ArrivesBusinessBean.CinemaList> cinemas = new ArrayList();
    private final List<View> headers = new ArrayList();
    private final List<View> footers = new ArrayList();
    /**
     * Passed to the base constructor and to applyMargin for every bound cinema row.
     */
    private int mode = 0;
    /**
     * Set by setCinemas and sent as the "time" value of each click event.
     */
    private int time;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCinemaItem((CinemaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Header and footer holders wrap the supplied view and leave rootView and the three child
     * views null.
     */
    public class CinemaViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView scoreView;
        TextView filmNameView;
        MobileNetworkThumbView thumbView;

        public CinemaViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ArrivesCinemaAdapter(Activity context, ArrayList<ArrivesBusinessBean.CinemaList> cinemas, int mode) {
        super(false, mode);
        this.mContext = context;
        this.cinemas = cinemas;
        this.mode = mode;
    }

    /**
     * Adds a View to the header
     *
     * @param header View to add
     */
    public void addHeader(@NonNull View header) {
        // The @NonNull annotation is not enforced at runtime, so this explicit check is what
        // rejects null.
        if (header == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }
        // Headers appear in the order they are added, and each one's index in this list becomes
        // its offset from -1000 in the view type.
        headers.add(header);
    }

    public void addFooter(@NonNull View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }
        footers.add(footer);
    }

    private boolean isHeaderPosition(int pos) {
        // With two headers the range is -1000 to -999, which are the types getItemViewType gives
        // positions 0 and 1.
        return pos >= -1000 && pos < (headers.size() - 1000);
    }

    private boolean isFooterPosition(int pos) {
        return pos >= -2000 && pos < (footers.size() - 2000);
    }

    public CinemaViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CinemaViewHolder holder = null;
        if (isHeaderPosition(viewType)) {
            // Recovers the list index from the type: -999 + 1000 = 1, the second header.
            int index = Math.abs(viewType + 1000);
            View header = headers.get(index);
            holder = new CinemaViewHolder(header);
        } else if (isFooterPosition(viewType)) {
            // Recovers the footer index the same way: type -2000 gives index 0.
            int index = Math.abs(viewType + 2000);
            View footer = footers.get(index);
            holder = new CinemaViewHolder(footer);
        } else {
            // Any type outside both ranges inflates a cinema row and caches its child views in the
            // holder.
            View v = mContext.getLayoutInflater().inflate(
                    R.layout.nearby_bus_item_more, parent, false);

            holder = new CinemaViewHolder(v);
            holder.scoreView = (TextView) v.findViewById(R.id.item_score);
            holder.filmNameView = (TextView) v.findViewById(R.id.item_film_name);
            holder.thumbView = (MobileNetworkThumbView) v.findViewById(R.id.item_img);
            holder.rootView = v;

        }
        return holder;
    }

    public void setCinemas(ArrivesBusinessBean.CinemaList[] cinemas, int time) {
        this.time = time;
        // A null or empty array empties the list instead of leaving the old entries in place.
        if (cinemas != null && cinemas.length > 0) {
            // Creates the list when the constructor was given null.
            if (this.cinemas == null) {
                this.cinemas = new ArrayList();
            }
            this.cinemas.clear();
            for (ArrivesBusinessBean.CinemaList cinema : cinemas) {
                this.cinemas.add(cinema);
            }
        } else if (this.cinemas != null) {
            this.cinemas.clear();
        }
    }

    public void bindCinemaItem(ArrivesCinemaAdapter.CinemaViewHolder holder, int position) {
        // Positions outside the cinema block return here, so header and footer views are left as
        // supplied.
        if (position < headers.size() || position >= headers.size() + cinemas.size()) {
            return;
        }
        // Converts the adapter position to a cinema index; with two headers, position 2 becomes
        // cinema 0.
        position = position - headers.size();
        if (cinemas != null && cinemas.size() >= 1) {
            if (position >= cinemas.size()) {
                return;
            }
            bindClickListener(holder.rootView, position);
            if (!TextUtils.isEmpty(cinemas.get(position).name)
                    && holder.filmNameView != null) {
                String name = cinemas.get(position).name;
                // Names longer than five characters are cut to five plus an ellipsis, so "ABCDEFG"
                // becomes "ABCDE…".
                if (name.length() > 5) {
                    name = cinemas.get(position).name.substring(0, 5) + "…";
                }
                if(holder.filmNameView != null){
                    holder.filmNameView.setText(name);
                }
            }
            if (!TextUtils.isEmpty(cinemas.get(position).images) && holder.thumbView != null) {
                holder.thumbView.setImage(cinemas.get(position).images);
            }
            if (holder.scoreView != null) {
                // The score is shown divided by ten, so 85 is displayed as 8.5, formatted into
                // home_nbybusi_film_score. A score of zero or below hides the view.
                if (cinemas.get(position).score > 0) {
                    holder.scoreView.setVisibility(View.VISIBLE);
                    double score = cinemas.get(position).score / 10.0;
                    holder.scoreView.setText(BNApplication.getInstance().getResources().getString(R.string.home_nbybusi_film_score, UiUtil.double2String(score)));
                } else {
                    holder.scoreView.setVisibility(View.GONE);
                }
            }
            applyMargin(holder, mode);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header positions become their own types, so position 0 gives -1000.
            return position - 1000;
        } else if (position < headers.size() + cinemas.size()) {
            return super.getItemViewType(position - headers.size());
        } else {
            // With one header and four cinemas, position 5 gives 5 - 2000 - 4 - 1 = -2000, the
            // first footer.
            return position - 2000 - cinemas.size() - headers.size();
        }
    }

    private void bindClickListener(View v, int position) {
        if (v != null && cinemas != null && cinemas.size() > position) {
            // The listener keeps the index from bind time but reads the list at click time, which
            // is why it checks the entry again.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cinemas != null && cinemas.get(position) != null
                            && !TextUtils.isEmpty(cinemas.get(position).detail_schema) && mContext != null) {
                        // The redirect happens first; the event is logged only when the click id
                        // string is non-empty.
                        UiUtil.redirect(mContext, cinemas.get(position).detail_schema);
                        Map<String, Object> map = new HashMap();
                        map.put("poitype", 1);
                        map.put("cinema_id", cinemas.get(position).movieId);
                        map.put("time", time);
                        String id = BNApplication.getInstance().getResources().getString(R.string.native_home_arrive_movie_click_id);
                        if (!TextUtils.isEmpty(id)) {
                            StatisticsTools.onEventNALog(id, BNApplication.getInstance().getResources().getString(R.string.native_home_arrive_movie_click_ext), null, map);
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives a count of zero, so headers and footers are not shown either.
        return cinemas == null ? 0 : headers.size() + cinemas.size() + footers.size();
    }

}
