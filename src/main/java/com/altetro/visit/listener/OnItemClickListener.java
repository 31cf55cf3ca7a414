/*
 * Callback that reports an item position and an extra int tag.
 */
package com.altetro.visit.listener;

public interface OnItemClickListener {
    void onItemClick(int position, int tag);
}
