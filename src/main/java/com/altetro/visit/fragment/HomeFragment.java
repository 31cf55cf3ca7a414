/*
 * Home screen fragment with two entry rows: one starts RepaymentManageActivity, the other writes
 * "management" into the shared MyLiveData select value for whatever observes it. It sets a white
 * status bar when its view is created and again each time the fragment is shown after being
 * hidden.
 */
package com.altetro.visit.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.altetro.visit.R;
import com.altetro.visit.activity.RepaymentManageActivity;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.utils.CommonUtil;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.rl_back_management)
    RelativeLayout rlBackManagement;
    @BindView(R.id.rl_visit_management)
    RelativeLayout rlVisitManagement;

    @BindView(R.id.image_left)
    ImageView ivLeft;
    private VisitFragment mVisitFragment;

    @Override
    public void onCreateView(ViewGroup container) {
        // setView must inflate and bind the layout here, because ivLeft is used on the very next
        // line.
        setView(R.layout.fragment_home, container, "外访管家", true);
        ivLeft.setVisibility(View.GONE);
        setBkgTopColor();
    }

    public void setBkgTopColor() {
        // Status bar color can only be set from API 21 on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be added for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The window belongs to the host activity, so the color is reapplied every time this
        // fragment becomes visible again.
        if (!hidden) {
            setBkgTopColor();
        }
    }

    @OnClick({R.id.rl_back_management, R.id.rl_visit_management})
    public void onViewClicked(View view) {
        // Taps that CommonUtil reports as a fast double click return before any navigation runs.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_back_management:
                startActivity(RepaymentManageActivity.class);
                break;
            case R.id.rl_visit_management:
                // Setting a value on the shared LiveData notifies its active observers instead of
                // opening a screen directly.
                MyLiveData.getInstance().getSelect().setValue("management");
                break;
        }
    }
}
