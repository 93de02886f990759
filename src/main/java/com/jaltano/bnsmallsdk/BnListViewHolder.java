/*
 * Owns one inflated row view and the position it currently shows; subclasses find their child
 * views in initView and bind items in setData.
 */
package com.jaltano.bnsmallsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 *     BnListViewHolder 列表填充的基础类
 * </p>
 * @param <T> 设置列表条目对应的数据类型
 */
abstract public class BnListViewHolder<T> {

    protected Context context;

    protected View itemView;

    protected int position;

    public BnListViewHolder(Context context, int layoutId, ViewGroup viewGroup) {
        this.context = context;
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params without adding it. initView then runs inside this constructor, before any
        // subclass field initializers.
        itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        initView();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 将数据填充至itemView
     * @param data 指定数据源
     */
    public abstract void setData(T data);

    public View getItemView() {
        return itemView;
    }

}
