/*
 * Base for ListView-style adapters that keep items in a list and bind each row through a
 * BnListViewHolder that the subclass creates. getView creates a holder for a fresh row and stores
 * it as the view's tag. On a recycled row it reads the holder back from the tag, and both paths
 * rebind the position and data on every call.
 */
package com.jaltano.bnsmallsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     BaseAdapter 抽象的构造方法。包含初始化所需的上下文。
 *     实现 SDK 里面所有的抽象类都应该包含最基础的方法。
 * </p>
 * @param <T> 类型自定义。
 */
public abstract class BnListAdapter<T, V extends BnListViewHolder> extends BaseAdapter{

    /**
     * Holds list data and creates holders through onCreateViewHolder for an AdapterView.
     */
    protected Context context;

    /**
     * Starts empty so getCount works with the one-argument constructor. A null list passed to the
     * other constructors or to setData makes getCount throw.
     */
    protected List<T> datalist = new ArrayList<>();

    protected ViewGroup group;

    /** 自定义的 {@link BnListViewHolder} 的返回 */
    protected abstract V onCreateViewHolder();

    public BnListAdapter(Context context) {
        this.context = context;
    }

    public BnListAdapter(Context context, List<T> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    public BnListAdapter(Context context, List<T> datalist, ViewGroup group) {
        this.context = context;
        this.datalist = datalist;
        this.group = group;
    }

    /**
     * Only swaps the reference; the list on screen refreshes when BaseAdapter's
     * notifyDataSetChanged is called.
     */
    public void setData(List<T> datalist){
        this.datalist = datalist;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V viewHolder = null;
        if (convertView == null) {
            viewHolder = onCreateViewHolder();
            convertView = viewHolder.getItemView();
            viewHolder.setPosition(position);
            viewHolder.setData(datalist.get(position));
            convertView.setTag(viewHolder);
        } else {
            // The unchecked cast holds only while every convertView passed in was created by this
            // getView and tagged with its holder.
            viewHolder = (V) convertView.getTag();
            viewHolder.setPosition(position);
            viewHolder.setData(datalist.get(position));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position is caught here and yields null instead of an exception.
        try {
            return datalist.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getDatas() {
        return datalist;
    }
}
