/*
 * Shows the visit's sign-in addresses and signs the user in at one of them. AMapUtils is started
 * once location permission is granted, and its "LocationInfo" broadcasts keep the last position. A
 * tap on the main button measures the distance to the address. Within the address's range, it
 * signs in directly. Without a position, or when out of range, it opens an error popup that can
 * lead to manual sign-in with a reason. Every path ends in signIn. After a successful sign-in, the
 * list is reloaded and a refresh event is posted.
 */
package com.altetro.visit.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.altetro.visit.R;
import com.altetro.visit.adapter.SignAdapter;
import com.altetro.visit.api.Interface;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RefreshMessageEvent;
import com.altetro.visit.bean.ResponseBean;
import com.altetro.visit.bean.SignListInfoBean;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.utils.AMapUtils;
import com.altetro.visit.utils.JsonUtils;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.view.PopupSignError;
import com.altetro.visit.view.PopupSignManual;
import com.altetro.visit.view.PopupSignNoAddressError;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the visit's sign-in addresses and signs in at one of them with the position that
 * AMapUtils broadcasts; out of range or without a position, sign-in goes on manually with a reason.
 */
public class SignActivity extends BaseActivity implements SignAdapter.OnClickListener {
    @BindView(R.id.rv_sign)
    RecyclerView rvSign;

    private static final int GET_ADDRESS_INFO = 1;
    private static final int SIGN_IN = 2;
    private VisitListBean.DataBean dataBean;
    private SignAdapter signAdapter;
    /**
     * Last position broadcast by AMapUtils, empty until the first fix.
     */
    private String locatLat = "";
    /**
     * Set together with locatLat by the receiver.
     */
    private String locatLng = "";

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both coordinates are kept as strings; a missing extra becomes "0.0".
            locatLat = String.valueOf(intent.getDoubleExtra("lat", 0));
            locatLng = String.valueOf(intent.getDoubleExtra("lng", 0));
        }
    };

    @Override
    protected void setContentView() {
        setView(R.layout.activity_sign);
        setTitle("签到");
        dataBean = (VisitListBean.DataBean) getIntent().getSerializableExtra("dataBean");

        signAdapter = new SignAdapter(mContext, null);
        signAdapter.setOnClickListener(this);
        rvSign.setLayoutManager(new LinearLayoutManager(mContext));
        rvSign.setAdapter(signAdapter);

        IntentFilter filter = new IntentFilter("LocationInfo");
        // From Android 13 on, an export flag is required; not exported, the receiver takes only
        // this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationReceiver, filter);
        }
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Locating starts only with permission; without it the position stays
                        // empty, and a tap leads to the no-position popup.
                        AMapUtils.startAmap(mContext);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        showToast("获取定位权限失败");
                    }
                });
        // The addresses load whether or not permission is granted.
        getAddressInfo();
    }

    private void getAddressInfo() {
        showProgressDialog();
        httpDao.get(Interface.GET_SIGN_IN_ADDRESS_INFO + dataBean.getVisitId(), new HashMap<>(), GET_ADDRESS_INFO);
    }

    /**
     * Distance in whole metres from the last position to the address, empty without a position.
     */
    private String getDistance(SignListInfoBean info) {
        // Only the latitude is checked; the receiver always sets both coordinates together.
        if (TextUtils.isEmpty(locatLat)) {
            return "";
        }
        float[] results = new float[1];
        Location.distanceBetween(Double.parseDouble(locatLat), Double.parseDouble(locatLng), info.getLat(), info.getLng(), results);
        // results[0] is in metres and is rounded to whole metres, so 152.6 becomes "153".
        return String.valueOf(Math.round(results[0]));
    }

    @Override
    public void mainBtnClick(String btnText, SignListInfoBean info) {
        String signAddress = SharePreferenceUtils.getString(mContext, "bdAddress");
        String distance = getDistance(info);
        // An empty distance means no position yet; beyond signRange, e.g. 153 against 100, the
        // out-of-range popup opens; otherwise sign-in goes straight through with an empty reason.
        if (TextUtils.isEmpty(distance)) {
            new PopupSignNoAddressError(mContext, info, locatLat, locatLng, signAddress, distance, "", this::showManuallySign).showPopupWindow();
        } else if (Long.parseLong(distance) > info.getSignRange()) {
            new PopupSignError(mContext, info, locatLat, locatLng, signAddress, distance, "", this::showManuallySign).showPopupWindow();
        } else {
            signIn(info, locatLat, locatLng, signAddress, distance, "");
        }
    }

    @Override
    public void viceBtnClick(String btnText, SignListInfoBean info) {
        // The secondary button goes to manual sign-in whatever the distance.
        showManuallySign(info, locatLat, locatLng, SharePreferenceUtils.getString(mContext, "bdAddress"), getDistance(info), "");
    }

    /**
     * Hands the address to a map app as a search.
     */
    @Override
    public void goHere(String address) {
        // The 0,0 coordinates together with the encoded q parameter ask the map app to search for
        // the address text.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    private void showManuallySign(SignListInfoBean signInfo, String locatLat, String locatLng,
                                  String signAddress, String signDispatchDistance, String manualSignReason) {
        // The popup calls signIn with the values it holds, including the reason entered in it.
        new PopupSignManual(mContext, signInfo, locatLat, locatLng, signAddress, signDispatchDistance,
                manualSignReason, this::signIn).showPopupWindow();
    }

    private void signIn(SignListInfoBean signInfo, String locatLat, String locatLng,
                        String signAddress, String signDispatchDistance, String manualSignReason) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("visitId", dataBean.getVisitId());
        params.put("addressId", signInfo.getId());
        params.put("locatLat", locatLat);
        params.put("locatLng", locatLng);
        params.put("signAddress", signAddress);
        params.put("signDispatchDistance", signDispatchDistance);
        params.put("manualSignReason", manualSignReason);
        httpDao.post(Interface.SIGN_IN, params, SIGN_IN);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        dismissProgressDialog();
        ResponseBean responseBean = JsonUtils.json2Class(response, ResponseBean.class);
        // Every reply is first read as a ResponseBean; a failure shows its message and stops.
        if (!responseBean.isSuccess()) {
            showToast(responseBean.getMessage());
            return;
        }
        if (id == GET_ADDRESS_INFO) {
            signAdapter.setListData(JsonUtils.json2MyList(response, SignListInfoBean.class));
        }
        if (id == SIGN_IN) {
            showToast("签到成功");
            // Posts a RefreshMessageEvent and reloads the addresses, so the list shows the new
            // sign-in state.
            EventBus.getDefault().post(new RefreshMessageEvent());
            getAddressInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and stops locating, matching the setup in setContentView.
        unregisterReceiver(locationReceiver);
        AMapUtils.stopAmap();
        super.onDestroy();
    }
}
