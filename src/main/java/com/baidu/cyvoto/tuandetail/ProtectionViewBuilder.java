/*
 * Fills a given TableLayout with a grid of protection items, three cells per row and one cell per
 * SafeGuardInfo entry. Each cell is inflated from a layout and gets top and bottom spacers shown
 * by row position, resized to 16dp when needMargin is set. It also gets an icon picked by icon_id
 * and the entry's name as text. Entries with a nonempty web address get a click handler that
 * reports to the ActionListener and starts a VIEW intent for a protectioninfo URI carrying the
 * encoded address. The handler reads the address, activity and icon id back from view tags. Rows
 * are appended to whatever the table already holds, and the filled table is returned.
 */
package com.baidu.cyvoto.tuandetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.alvatix.R;

/**
 * 商家保障
 *
 */
public class ProtectionViewBuilder {

    /**
     * 构建商家保障的view
     * @param activity 当前页面
     * @param mSafeGuardLoyout 安全保障布局
     * @param statsListener 统计监听者
     * @param safeGuardInfoArr 网络拿到安全保障信息
     * @param needMargin 是否要margin
     */
    public static View buildProtectionView(Activity activity, TableLayout mSafeGuardLoyout, final ActionListener statsListener, SafeGuardInfo[] safeGuardInfoArr, boolean needMargin) {
        /**安全保障**/
        if(activity != null && mSafeGuardLoyout != null && safeGuardInfoArr != null && safeGuardInfoArr.length > 0) {

            // Cells are given a width of 1 below, so stretching every column is what spreads them
            // evenly across the row instead of leaving them at their minimum width.
            mSafeGuardLoyout.setStretchAllColumns(true);
            
            //确定得创建多少行
            int safeGuardInfoLen = safeGuardInfoArr.length;
            //三列就创建totalRowsCount行
            int totalRowsCount = safeGuardInfoLen % 3 == 0 ? safeGuardInfoLen / 3
                    : (safeGuardInfoLen / 3) + 1;

            //使用这个来生成一格子的view
            LayoutInflater inflate = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Index into safeGuardInfoArr that carries over between rows; with 7 entries
            // totalRowsCount is 7 / 3 + 1 = 3, and the rows take 3, 3 and 1 cells.
            int curPos = 0;
            //开始循环生成tablerow
            for (int i = 0; i < totalRowsCount; i++) {
                //生成一个tablerow
                TableRow tr = new TableRow(activity);
                
                //在每一行中创建3个view
                for(int j = 0; j < 3 ; j++){
                    //如果curPos小于safeguardinfo数组的最大数，正常加载ui，否则突破，不加载
                    if(curPos < safeGuardInfoArr.length ){
                        // Inflated with no parent, so the item layout's own root params are
                        // dropped; the TableRow params set before addView take their place.
                        View itemView = inflate.inflate(R.layout.tuan_detail_protection_item, null, false);
                        LinearLayout itemTopMargin = (LinearLayout) itemView.findViewById(R.id.protectionParentTopMargin);
                        //bottomMargin用在最后一个行中
                        LinearLayout itemBottomMargin = (LinearLayout) itemView.findViewById(R.id.protectionParentBottomMargin);
                        
                        //需要margin时
                        if(needMargin){
                            // These casts require each spacer's parent in the item layout to be a
                            // LinearLayout; when the LayoutParams are null the spacer keeps its
                            // inflated height.
                            LinearLayout.LayoutParams up = (LinearLayout.LayoutParams) itemTopMargin.getLayoutParams();
                            if (up != null) {
                                up.height = UiUtil.dip2px(BNApplication.instance(), 16);
                                itemTopMargin.setLayoutParams(up);
                            }
                            
                            LinearLayout.LayoutParams down = (LinearLayout.LayoutParams) itemBottomMargin.getLayoutParams();
                            if (down != null) {
                                down.height = UiUtil.dip2px(BNApplication.instance(), 16);
                                itemBottomMargin.setLayoutParams(down);
                            }
                        }
                        
                        //只有一行时，上下边距都显示
                        if( i == 0 && (totalRowsCount == 1 || totalRowsCount == 0) ){
                            // Every row shows its top spacer and only the last row shows its
                            // bottom one; with 3 rows, rows 0 and 1 hide the bottom spacer and row
                            // 2 shows it, while a single row takes this first branch and shows
                            // both.
                            itemTopMargin.setVisibility(View.VISIBLE);
                            itemBottomMargin.setVisibility(View.VISIBLE);
                        }else if( i == 0){
                            //第一行仅上边距
                            itemTopMargin.setVisibility(View.VISIBLE);
                            itemBottomMargin.setVisibility(View.GONE);
                        }else if( i != totalRowsCount - 1 ){
                            itemTopMargin.setVisibility(View.VISIBLE);
                            itemBottomMargin.setVisibility(View.GONE);
                        }else {
                            itemTopMargin.setVisibility(View.VISIBLE);
                            itemBottomMargin.setVisibility(View.VISIBLE);
                        }
                        
                        
                        LinearLayout itemClk = (LinearLayout) itemView.findViewById(R.id.protectionParentClk);
                        ImageView protectionIcon = (ImageView) itemView.findViewById(R.id.protectionIconNew);
                        TextView protectionText = (TextView) itemView.findViewById(R.id.protectionTextNew);
                        
                        // URL, activity and icon id travel as tags on the clickable container, so
                        // onClick reads them from the view it receives rather than from loop
                        // variables.
                        itemClk.setTag(R.id.tag_url, safeGuardInfoArr[curPos].safeguard_web);
                        
                        itemClk.setTag(R.id.tag_context, activity);
                        
                        // Ids 1 to 5 share the check-mark drawable and 6 uses the reserve-free
                        // one; any other id sets no icon and no tag_proiconid, so a click on that
                        // cell skips the statistics call.
                        switch (safeGuardInfoArr[curPos].icon_id) {
                        case 1:
                            itemClk.setTag(R.id.tag_proiconid, 1);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_protect_check_mark));
                            break;
                        case 2:
                            itemClk.setTag(R.id.tag_proiconid, 2);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_protect_check_mark));

                            break;
                        case 3:
                            itemClk.setTag(R.id.tag_proiconid, 3);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_protect_check_mark));

                            break;
                        case 4:
                            itemClk.setTag(R.id.tag_proiconid, 4);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_protect_check_mark));

                            break;
                        case 5:
                            itemClk.setTag(R.id.tag_proiconid, 5);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_protect_check_mark));
                            
                            break;
                        case 6:
                            itemClk.setTag(R.id.tag_proiconid, 6);
                            protectionIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tuan_details_reserve_free));
                            
                            break;
                        default:
                            break;
                        }
                        protectionText.setText(safeGuardInfoArr[curPos].safeguard_name);
                        // With margins on, the name is kept to a single line.
                        if(needMargin){
                            protectionText.setSingleLine(true);
                        }
                        
                        // Entries with an empty web address get no listener, so tapping their
                        // cells does nothing.
                        if( !ValueUtil.isEmpty(safeGuardInfoArr[curPos].safeguard_web) ){
                            itemClk.setOnClickListener(new View.OnClickListener() {
    
                                @Override
                                public void onClick(View v) {
                                    String url = (String) v.getTag(R.id.tag_url);
                                    Activity context = (Activity) v.getTag(R.id.tag_context);
                                    Integer proiconid = (Integer) v.getTag(R.id.tag_proiconid);
                                    // Statistics go out as action 2 with the icon id, and only
                                    // when both a listener and an id exist.
                                    if(statsListener != null && proiconid != null){
                                        statsListener.onAction(2, proiconid); //添加统计
                                    }
    						        // Uri.encode escapes the whole address, so characters such as
    						        // ? and & inside it stay part of the single ProtectionUrl
    						        // value instead of splitting the outer query.
    						        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("cyvoto://protectioninfo?ProtectionUrl=" + Uri.encode(url))));
                                }
                            });
                        }
                        // Width 1 combined with the table's stretched columns gives each of the
                        // three cells an equal share of the row.
                        itemView.setLayoutParams(new TableRow.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT));
                        tr.addView(itemView);

                        // Advances only when a real entry is placed, so the last row stops
                        // consuming entries once the array runs out.
                        curPos++;

                    }else if(safeGuardInfoLen == 2 && curPos ==2){
                        //只有两个时，补一个空的控件，避免左移
                        TableRow.LayoutParams emptyTableRowLp = new TableRow.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Reached only with exactly two entries, at the third cell of the single
                        // row: an empty view of the same width fills the gap so the two items keep
                        // their column widths. Other short last rows, as with 1, 4 or 5 entries,
                        // get no filler.
                        View emptyView = new View(activity);
                        emptyView.setLayoutParams(emptyTableRowLp);
                        tr.addView(emptyView);
                    }
                }
                
                //ui渲染完毕，把tr放到table中
                mSafeGuardLoyout.addView(tr, new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            //加载完毕，直接返回
            return mSafeGuardLoyout;
        }
        // Null when the activity, table or array is missing or the array is empty; the table is
        // then left untouched.
        return null;
    }

}
