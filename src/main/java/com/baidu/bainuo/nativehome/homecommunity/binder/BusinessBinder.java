/*
 * Renders the business category module as a list row and handles taps on its entries. Each bind
 * casts the row's root view to BusinessRootView, registers this binder as its click listener, then
 * passes it the BusinessBean through bindData. A tap arrives in onBusinessClick with a Business,
 * and its schema string picks the route. The route is either forwarding to the stored fragment or
 * launching a view intent from that fragment. The fragment given to the constructor is used on
 * every tap from every row.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.bainuo.nativehome.homecommunity.business.Business;
import com.baidu.bainuo.nativehome.homecommunity.business.BusinessBean;
import com.baidu.bainuo.nativehome.homecommunity.business.BusinessRootView;
import com.alvatix.R;

public class BusinessBinder extends ItemViewBinder implements BusinessRootView.OnBusinessClickListener {
    /**
     * Set once in the constructor. It receives forwarded schemas and starts the view intents.
     */
    private CommunityHomeFragment context;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBusiness((BusinessViewHolder) holder, (BusinessBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createBusinessHolder(inflater, parent);
    }

    public BusinessBinder(CommunityHomeFragment context) {
        this.context = context;
    }

    @NonNull
    protected BusinessViewHolder createBusinessHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.native_community_home_business_module, parent, false);
        return new BusinessViewHolder(inflate);
    }

    protected void bindBusiness(@NonNull BusinessViewHolder holder, @NonNull BusinessBean home) {
        ((BusinessRootView) holder.itemView).setOnCategoryClickListener(this);
        holder.bind(home);
    }

    @Override
    public void onBusinessClick(Business business) {
        // TextUtils.isEmpty also covers a null schema. A null business or a null or empty schema
        // is dropped here, so neither branch below sees an empty string.
        if (business != null && !TextUtils.isEmpty(business.schema)) {
            // Any schema containing "interaction" is forwarded through the fragment; every other
            // schema is opened as an ACTION_VIEW intent. If no activity handles that URI,
            // the click is ignored.
            if (business.schema.contains("interaction")) {
                context.forwardCommunity(business.schema);
            } else {
                try {
                    // Uri.parse does not validate its input, so a malformed schema still reaches
                    // startActivity. If nothing resolves it, the exception is caught below.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(business.schema)));
                } catch (ActivityNotFoundException e) {
                    // No installed activity handles this URI.
                }
            }
        }
    }

    class BusinessViewHolder extends RecyclerView.ViewHolder {
        BusinessViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(BusinessBean home) {
            ((BusinessRootView) itemView).bindData(home);
        }
    }
}
