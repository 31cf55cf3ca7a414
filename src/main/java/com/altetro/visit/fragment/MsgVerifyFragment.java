/*
 * Hosts three result lists in a segmented tab bar and tells them when to reload. Each tab holds a
 * MsgVerifyResultFragment made with a type from 2 to 4, in the same order as tabTitle, so a tab's
 * index equals its type minus 2. Selecting a tab, a MsgReloadEvent for position 1, and a
 * notification click event each post a MsgVerifyReloadEvent carrying a tab position, for the
 * result lists to receive. tabPosition holds that position and is reset to the first tab each time
 * the view is built.
 */
package com.altetro.visit.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.altetro.visit.R;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.bean.MsgNotiClickSecondEvent;
import com.altetro.visit.bean.MsgReloadEvent;
import com.altetro.visit.bean.MsgVerifyReloadEvent;
import com.altetro.visit.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * ClassName: MsgVerifyFragment
 * Description: 消息核销提醒fragment
 */
public class MsgVerifyFragment extends BaseFragment {

    private String TAG = MsgVerifyFragment.class.getSimpleName();
    @BindView(R.id.stl)
    SegmentTabLayout stl;
    @BindView(R.id.fl)
    FrameLayout fl;

    /**
     * Titles in tab order; each lines up with the fragment added at the same index of mFragments.
     */
    private String[] tabTitle = {"报告","回款","结束"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MsgVerifyResultFragment f1;
    private MsgVerifyResultFragment f2;
    private MsgVerifyResultFragment f3;
    /**
     * Position sent with every MsgVerifyReloadEvent this fragment posts.
     */
    private int tabPosition = 0;

    @Override
    public void onCreateView(ViewGroup container) {
        LogUtil.log(TAG,"onCreateView: ");
        // Registered when the view is made and unregistered only in onDestroy; the handlers skip
        // their work while isViewDestroy is set.
        EventBus.getDefault().register(this);
        setView(R.layout.fragment_verify,container,"",false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.log(TAG,"onViewCreated: ");
        // setTabData adds the tab fragments to the activity's FragmentManager, which brings them back
        // after a restore. They are fetched back from it by key and taken out, as setTabData cannot
        // add them a second time, and new ones of the same types take their place.
        if (savedInstanceState != null){
            LogUtil.log(TAG,"onViewCreated: 读缓存");
            f1 = (MsgVerifyResultFragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, MsgVerifyResultFragment.class.getSimpleName()+"1");
            f2 = (MsgVerifyResultFragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, MsgVerifyResultFragment.class.getSimpleName()+"2");
            f3 = (MsgVerifyResultFragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, MsgVerifyResultFragment.class.getSimpleName()+"3");
            getActivity().getSupportFragmentManager().beginTransaction().remove(f1).remove(f2).remove(f3).commit();
            f1 = MsgVerifyResultFragment.getInstance(2);
            f2 = MsgVerifyResultFragment.getInstance(3);
            f3 = MsgVerifyResultFragment.getInstance(4);
        }else {
            // The null checks keep the same instances if the view is rebuilt while this fragment
            // object lives on.
            if (f1 == null)f1 = MsgVerifyResultFragment.getInstance(2);
            if (f2 == null)f2 = MsgVerifyResultFragment.getInstance(3);
            if (f3 == null)f3 = MsgVerifyResultFragment.getInstance(4);
        }
        // Cleared first so a rebuilt view does not leave six entries in the list.
        mFragments.clear();
        mFragments.add(f1);
        mFragments.add(f2);
        mFragments.add(f3);
        stl.setTabData(tabTitle,(FragmentActivity) mActivity,R.id.fl,mFragments);
        stl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabPosition = position;
                EventBus.getDefault().post(new MsgVerifyReloadEvent(tabPosition));
            }

            @Override
            public void onTabReselect(int position) {
                tabPosition = position;
                EventBus.getDefault().post(new MsgVerifyReloadEvent(tabPosition));
            }
        });
        // The tab layout begins on the first tab, and does not bring back the tab it showed before a
        // restore (that would not bring back its list), so the stored position is reset to match it.
        stl.setSaveEnabled(false);
        tabPosition = 0;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        LogUtil.log(TAG,"[onSaveInstanceState]");
        // putFragment throws if a fragment is not in that manager; the catch logs it so super
        // still saves its own state.
        try {
            // Saves the tab fragments under the keys "MsgVerifyResultFragment1" to "3", the same
            // keys read in onViewCreated, with the activity's manager that setTabData added them to.
            if (f1 != null)getActivity().getSupportFragmentManager().putFragment(outState, MsgVerifyResultFragment.class.getSimpleName()+"1", f1);
            if (f2 != null)getActivity().getSupportFragmentManager().putFragment(outState, MsgVerifyResultFragment.class.getSimpleName()+"2", f2);
            if (f3 != null)getActivity().getSupportFragmentManager().putFragment(outState, MsgVerifyResultFragment.class.getSimpleName()+"3", f3);
        }catch (Exception e){
            LogUtil.log(TAG,"[onSaveInstanceState]异常："+e.getMessage());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG,"onDestroy: ");
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(MsgReloadEvent event) {
        LogUtil.log(TAG,"MsgReloadEvent:"+event.getPosition());
        if (isViewDestroy)return;
        // Only position 1 is meant for this fragment; it forwards the selected tab to the result
        // lists.
        if (event.getPosition() != 1)return;
        EventBus.getDefault().post(new MsgVerifyReloadEvent(tabPosition));
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(MsgNotiClickSecondEvent event) {
        LogUtil.log(TAG,"MsgNotiClickSecondEvent:"+event.toString());
        if (isViewDestroy)return;
        // Types 2 to 4 map to tabs 0 to 2, so type 3 selects the second tab and posts a reload for
        // position 1; types of 1 or less are ignored.
        if (event.getType() > 1){
            stl.setCurrentTab(event.getType()-2);
            tabPosition = event.getType()-2;
            EventBus.getDefault().post(new MsgVerifyReloadEvent(tabPosition));
        }
    }
}
