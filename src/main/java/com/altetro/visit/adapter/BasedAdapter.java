/*
 * Base for ListView adapters that hold their items as a List of Object and leave getView to
 * subclasses. The count comes from the list size, or from a number set with setCount when there is
 * no list. get caches child view lookups in a SparseArray kept in each row's tag. The other
 * helpers reach the Context to inflate rows, read resources and start activities.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BasedAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Public and not copied from a List argument, so code outside the adapter and the caller's own
     * list see the same items.
     */
    public List<Object> mList;
    /**
     * Used by getCount only while mList is null.
     */
    private int mCount;

    public BasedAdapter(Context pContext, List<? extends Object> pList) {
        this.mContext = pContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // The cast keeps the caller's list object, so later changes to it, and clear() here,
        // affect both.
        this.mList = (List<Object>) pList;
    }

    public BasedAdapter(Context pContext, Object[] objects) {
        this.mContext = pContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // The array form copies the elements into a new list, and a null or empty array gives an
        // empty list with count 0.
        mList = new ArrayList<>();
        if (objects != null && objects.length > 0) {
            for (int i = 0; i < objects.length; i++) {
                mList.add(objects[i]);
            }
        }
    }

    /**
     * 设置item的数量
     *
     * @param count item的数量
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    public void updateListView(List<?> list) {
        this.mList = (List<Object>) list;
        notifyDataSetChanged();
    }

    /**
     * 设置列表的数据
     *
     * @param pList 需要显示的数据列表
     */
    public void setList(List<? extends Object> pList) {
        // Unlike updateListView this does not redraw, so the caller must call notifyDataSetChanged
        // itself.
        this.mList = (List<Object>) pList;
    }

    /**
     * viewHolder，用来优化控件的查找
     *
     * @param convertView 在Adapter中使用的View对象
     * @param id          view对象的id
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T get(View convertView, int id) {
        // The row's tag must hold only this SparseArray, since any other tag object fails this
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            // Only the first lookup of an id in a row runs findViewById, and later calls for that
            // row return the cached view.
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }

    /**
     * 获取resources资源
     */
    protected Resources getResources() {
        return mContext.getResources();
    }

    /**
     * 跳转Activity
     *
     * @param pClass Activity类
     */
    protected void startActivity(Class<?> pClass) {
        Intent intent = new Intent(mContext, pClass);
        // The Context must be able to start activities, as a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which is not added here.
        mContext.startActivity(intent);
    }

    /**
     * 跳转Activity，并附加Serializable对象携带到下个界面
     *
     * @param pClass      Activity类
     * @param name        putExtra的name
     * @param pSerializab putExtra中携带的Serializable对象
     */
    protected void startActivity(Class<?> pClass, String name, Serializable pSerializab) {
        Intent intent = new Intent(mContext, pClass);
        intent.putExtra(name, pSerializab);
        getContext().startActivity(intent);
    }

    /**
     * 跳转Activity，并附加Bundle对象携带到下个界面
     *
     * @param pClass  Activity类
     * @param pBundle 携带的Bundle对象
     */
    protected void startActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(mContext, pClass);
        intent.putExtras(pBundle);
        mContext.startActivity(intent);
    }

    /**
     * @param pResId 字符资源的id
     * @return string
     * @Description 获取字符资源
     */
    protected String getString(int pResId) {
        return mContext.getString(pResId);
    }

    /**
     * @return LayoutInflater对象
     * @Description 获取LayoutInflater对象
     */
    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * 实例化Adapter中需要的View对象，只负责实例化一个实例
     */
    protected View inflate(int pResId) {
        // With a null root the row's own layout_ attributes are not applied against a parent.
        return mLayoutInflater.inflate(pResId, null);
    }

    /**
     * @return Context对象
     * @Description 获取Context对象
     */
    protected Context getContext() {
        return mContext;
    }

    protected List<? extends Object> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        if (null != mList)
            return mList.size();
        // With a null list and setCount(5) the count is 5, and it throws only when a negative
        // number was set.
        if (mCount < 0)
            throw new RuntimeException("Please set the count of the items first!");

        return mCount;
    }

    public void clear() {
        mList.clear();
    }

    @Override
    public Object getItem(int position) {

        if (null != mList)
            return mList.get(position);
        // Without a list each position gets a new plain Object rather than null.
        return new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
