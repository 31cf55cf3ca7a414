/*
 * Subclasses supply holder creation and binding. This class inflates itemLayoutId for each row,
 * counts rows from datas, and attaches the click listener at bind time.
 */
package com.altetro.visit.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：按 itemLayoutId 创建条目，子类只管创建 ViewHolder 和绑定数据；
 * 设置了 OnItemClickListener 时，点击整个条目回调当前位置
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * The list is held by reference, not copied, so changes to it appear only after a notify call.
     */
    protected List<T> datas;
    protected int itemLayoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
    }

    protected abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, View itemView, int viewType);

    protected abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with its parent but with attachToRoot false, so it gets the
        // RecyclerView's layout params while the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return onCreateHolder(parent, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder(holder, position);
        // 没设置监听时不动条目的点击，子类可以自己处理；数据刚变、还没重新布局时位置为 -1，这次点击不算
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not captured at bind time, so a row shifted
                // by later inserts reports its current index.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Set this before rows bind; rows bound earlier get the listener only when they are bound
     * again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
