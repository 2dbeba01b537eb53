/*
 * Renders the notice module as one row of a multi-type RecyclerView list. onCreateViewHolder
 * inflates the notice layout into a NoticeViewHolder. On each bind, the holder casts its root view
 * to NoticeRootView and hands it the NoticeNetBean through bindBulletin. Items routed here must be
 * NoticeNetBean instances, or the cast fails.
 */
package com.baidu.bainuo.nativehome.homecommunity.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.bainuo.nativehome.homecommunity.CommunityHomeFragment;
import com.baidu.cyvoto.nativehome.homecommunity.notice.NoticeNetBean;
import com.baidu.cyvoto.nativehome.homecommunity.notice.NoticeRootView;
import com.alvatix.R;

public class NoticeBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts throw ClassCastException if the adapter sends an item or holder of another
        // type to this binder.
        bindNotice((NoticeViewHolder) holder, (NoticeNetBean) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createNoticeHolder(inflater, parent);
    }

    public NoticeBinder(CommunityHomeFragment context) {
    }

    @NonNull
    protected NoticeViewHolder createNoticeHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent only supplies layout params. With attachToRoot false, the RecyclerView
        // attaches the view itself.
        View inflate = inflater.inflate(R.layout.native_community_home_notice_module, parent, false);
        return new NoticeViewHolder(inflate);
    }

    protected void bindNotice(@NonNull NoticeViewHolder holder, @NonNull NoticeNetBean home) {
        holder.bind(home);
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(NoticeNetBean home) {
            ((NoticeRootView) itemView).bindBulletin(home);
        }
    }
}
