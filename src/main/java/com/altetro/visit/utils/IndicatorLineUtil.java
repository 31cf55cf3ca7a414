/*
 * Resets each tab's layout so the tabs share the TabLayout's width equally and sit inset by the
 * given dip margins, which narrows the tab views that the indicator is drawn under.
 */
package com.altetro.visit.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * 调整 TabLayout 指示线的长度：给每个 tab 左右留出边距
 */
public class IndicatorLineUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // TabLayout 的唯一子 View 是放 tab 的横向容器
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        int left = CommonUtil.dip2px(leftDip);
        int right = CommonUtil.dip2px(rightDip);
        // Only the tabs present at call time are changed, so this must run after the tabs are
        // added. Tabs added later keep the default layout.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width evenly: three tabs on a 900 px strip
            // get a 300 px share each, and the margins are then taken out of that share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
