/*
 * Gives every tab a minimum width equal to its share of the full display width before the normal
 * TabLayout measurement runs, so the tabs fill the screen instead of packing to their content.
 */
package com.miratix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // spread the tabs evenly over the screen width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 is taken to be the strip that holds the tab views. On a 1080 px wide display
        // with 4 tabs, each tab gets at least 270 px; integer division drops the remainder, so 7
        // tabs get 154 px each. With zero tabs the loop is skipped, which also avoids dividing by
        // zero.
        ViewGroup slidingTabStrip=(ViewGroup) getChildAt(0);
        int tabCount=slidingTabStrip.getChildCount();
        if (tabCount!=0){
            Resources res = this.getContext().getResources();
            int availableTabWidth = res.getDisplayMetrics().widthPixels / tabCount;
            for(int i=0;i<tabCount;i++) {
                View tabView=slidingTabStrip.getChildAt(i);
                tabView.setMinimumWidth(availableTabWidth);
            }
        }

        // The minimum widths are set first, so this measure pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
