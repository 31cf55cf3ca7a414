/*
 * Hosts a two-tab message screen: a TabLayout and a ViewPager over a business-message fragment and
 * an approval-result fragment, kept in step by a listener on each. Every tab selection,
 * reselection or initial setup records tabPosition and, after a 200 ms debounce on the handler,
 * posts a MsgReloadEvent with that position over EventBus. A MsgNotiClickEvent picks the tab from
 * its type, selects it and forwards the details as a MsgNotiClickSecondEvent. The child fragments
 * are saved and restored through the child FragmentManager under their class simple names.
 */
package com.altetro.visit.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.altetro.visit.R;
import com.altetro.visit.adapter.CheckCarPageAdapter;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.bean.MsgNotiClickEvent;
import com.altetro.visit.bean.MsgNotiClickSecondEvent;
import com.altetro.visit.bean.MsgReloadEvent;
import com.altetro.visit.utils.IndicatorLineUtil;
import com.altetro.visit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {
    private String TAG = MessageFragment.class.getSimpleName();
    @BindView(R.id.image_left)
    ImageView leftImag;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Tab titles by index; index 0 must match f1 and index 1 must match f2 in fragmentList.
     */
    private String[] tabs = {"业务消息", "审批结果"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private CheckCarPageAdapter mAdapter;
    private MsgBusinessFragment f1;
    private MsgVerifyFragment f2;

    /**
     * Index of the tab whose page should reload; the handler reads it when the delayed message
     * fires, so the latest selection wins.
     */
    private int tabPosition = 0;
    // Tells the current tab's page to reload once tab switching settles
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Because each scheduling call first removes pending messages, quick successive tab
            // changes produce one reload event, for the last position.
            EventBus.getDefault().post(new MsgReloadEvent(tabPosition));
        }
    };


    @Override
    public void onCreateView(ViewGroup container) {
        LogUtil.log(TAG, "onCreateView: ");
        // Registered here and unregistered only in onDestroy, so events arriving after the view is
        // gone are filtered by the isViewDestroy check in onEvent.
        EventBus.getDefault().register(this);
        setView(R.layout.fragment_msg, container, "消息", true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setBkgTopColor();
        }
    }

    public void setBkgTopColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log(TAG, "onViewCreated: ");
        leftImag.setVisibility(View.GONE);
        // On restore, the child fragments come back from the child FragmentManager under the same
        // keys onSaveInstanceState writes; otherwise existing instances are kept, so a recreated
        // view reuses them.
        if (savedInstanceState != null) {
            f1 = (MsgBusinessFragment) getChildFragmentManager().getFragment(savedInstanceState, MsgBusinessFragment.class.getSimpleName());
            f2 = (MsgVerifyFragment) getChildFragmentManager().getFragment(savedInstanceState, MsgVerifyFragment.class.getSimpleName());
        } else {
            if (f1 == null) {
                f1 = new MsgBusinessFragment();
            }
            if (f2 == null) {
                f2 = new MsgVerifyFragment();
            }
        }
        // Cleared first so that running onViewCreated again does not append duplicate pages.
        fragmentList.clear();
        fragmentList.add(f1);
        fragmentList.add(f2);
        // Tabs must exist before initPage and before getTabAt below, which would return null for
        // an empty TabLayout.
        initTab();
        initPage();
        tabPosition = 0;
        tabLayout.getTabAt(tabPosition).select();
        refreshTab(tabPosition, true);
        // Even if select() above fired a listener callback that queued a reload, removing all
        // messages first leaves exactly one reload for tab 0, 200 ms later.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.log(TAG, "[onSaveInstanceState]");
        try {
            // putFragment fails if a fragment is not currently attached to this manager, so
            // failures are caught and logged and the state save still continues.
            if (f1 != null) {
                getChildFragmentManager().putFragment(outState, MsgBusinessFragment.class.getSimpleName(), f1);
            }
            if (f2 != null) {
                getChildFragmentManager().putFragment(outState, MsgVerifyFragment.class.getSimpleName(), f2);
            }
        } catch (Exception e) {
            LogUtil.log(TAG, "[onSaveInstanceState]异常：" + e.getMessage());
        }
        super.onSaveInstanceState(outState);
    }

    private void initTab() {
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab gets a custom view with a tvName text, which refreshTab later looks up.
            tab.setCustomView(R.layout.layout_msg_tab);
            TextView tv = tab.getCustomView().findViewById(R.id.tvName);
            tv.setText(tabs[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab, restyles every tab so only the selected one
                // is highlighted, then schedules the debounced reload.
                vp.setCurrentItem(tab.getPosition());
                for (int i = 0; i < tabs.length; i++) {
                    refreshTab(i, i == tab.getPosition());
                }
                tabPosition = tab.getPosition();
                LogUtil.log(TAG, "onTabSelected");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 200);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting does not restyle tabs, but it still schedules a reload of the
                // current page.
                tabPosition = tab.getPosition();
                LogUtil.log(TAG, "onTabReselected");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 200);
            }
        });
        // Above API 22 the indicator comes from a drawable; older versions go through
        // IndicatorLineUtil instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            tabLayout.setSelectedTabIndicator(R.drawable.tablayout_indicator);
        } else {
            IndicatorLineUtil.setIndicator(tabLayout, 25, 25);
        }
    }

    private void initPage() {
        // The adapter shares fragmentList and tabs, so their order decides which page and title
        // each index shows.
        mAdapter = new CheckCarPageAdapter(getChildFragmentManager(), context, fragmentList, tabs);
        vp.setAdapter(mAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping selects the matching tab; its onTabSelected then calls setCurrentItem
                // with the page already shown, so the two listeners do not bounce back and forth.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Needs a tab at position with the tvName custom view that initTab creates; the selected tab
     * gets the first color with fake bold text, every other tab gets the second color without
     * bold.
     */
    private void refreshTab(int position, boolean isSelected) {
        if (isSelected) {
            TextView tv = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvName);
            tv.setTextColor(Color.parseColor("#DA000000"));
            tv.getPaint().setFakeBoldText(true);
        } else {
            TextView tv = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tvName);
            tv.setTextColor(Color.parseColor("#88000000"));
            tv.getPaint().setFakeBoldText(false);
        }
    }


    /**
     * Runs on the main thread, so it can touch the tab views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgNotiClickEvent event) {
        LogUtil.log(TAG, "MsgNotiClickEvent:" + event.toString());
        if (isViewDestroy) return;
        // Types above 1 open the second tab: type 2 gives tabPosition 1, while type 0 or 1 gives
        // tabPosition 0.
        if (event.getType() > 1) {
            tabPosition = 1;
        } else {
            tabPosition = 0;
        }
        // Selecting the tab goes through the tab listener, which switches the page and schedules
        // the reload; the click details are then forwarded so the page can handle them.
        tabLayout.getTabAt(tabPosition).select();
        EventBus.getDefault().post(new MsgNotiClickSecondEvent(event.getType(), event.getId()));
    }
}
