package com.baidu.cyvoto.view.ptr;

import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

/**
 * 实现了注册各种监听器的接口
 */
public interface EasyHeaderFooterListView {

    /**
     * set the listener to handle item click.
     */
    public void setOnItemClickListener(OnItemClickListener listener);

    /**
     * set the listener to handle item on long click.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener);

    /**
     * set the listener to handle item selected.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener);

    /**
     * set the listener to handle header item click.
     */
    public void setOnHeaderItemClickListener(OnItemClickListener listener);

    /**
     * set the listener to handle header item on long click.
     */
    public void setOnHeaderItemLongClickListener(OnItemLongClickListener listener);

    /**
     * set the listener to handle footer item click.
     */
    public void setOnFooterItemClickListener(OnItemClickListener listener);

    /**
     * set the listener to handle footer item on long click.
     */
    public void setOnFooterItemLongClickListener(OnItemLongClickListener listener);

    /**
     * 滚动到Body的第一个条目
     */
    public void scrollToFirstBodyItem();

    /**
     * 将在整个ListView中的位置，转换为BodyAdapter中的位置
     *
     * @param position 在整个listview中的序号
     * @return the position in body
     */
    public int convertToBodyPosition(int position);

    /**
     * 将ListView Body中的位置，转换为所有序号中的位置
     *
     * @param positionInBody the position in body
     * @return the position in all
     */
    public int convertToGeneralPositionByBody(int positionInBody);

}
