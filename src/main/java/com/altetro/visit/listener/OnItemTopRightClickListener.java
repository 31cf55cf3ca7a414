/*
 * Callback that reports only the position of the item.
 */
package com.altetro.visit.listener;

public interface OnItemTopRightClickListener {
    void onItemTopRightClick(int position);
}
