/*
 * Runs a continuous AMap location session: the constructor builds a high-accuracy client that
 * requests a fix every 2000 ms with address lookup, and the listener saves each non-empty address
 * to shared preferences and broadcasts the coordinates under the action "LocationInfo". startAmap
 * and stopAmap manage the single static client, so code reaches the running client through the
 * class rather than through an instance.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapUtils {
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Static so stopAmap() can reach it; each new instance overwrites it, so startAmap stops the
     * earlier client before making the next one.
     */
    public static AMapLocationClient mLocationClient = null;

    private Context mContext;
    String mAddress;

    public AMapUtils(Context context) {
        // Application context, because the listener uses it for preferences and broadcasts for as
        // long as the client runs.
        this.mContext = context.getApplicationContext();
        mLocationClient = new AMapLocationClient(mContext);
        mLocationOption = new AMapLocationClientOption();


        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        // 按固定间隔持续发起定位请求，需在合适时机调用stopAmap()停止定位并释放客户端
        mLocationClient.startLocation();
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is only logged: no broadcast goes out and the saved address stays as
            // it was.
            if (location != null) {
                //  定位成功回调信息，设置相关消息
                mAddress = location.getAddress();
                // Preferences are written only for a non-empty address, so a fix without one keeps
                // the last saved value, while the broadcast below is still sent.
                if (!TextUtils.isEmpty(mAddress)) {
                    LogUtil.i("address:" + mAddress + "lng:" + location.getLongitude() + "  lag:" + location.getLatitude());
                    SharePreferenceUtils.setString(mContext, "bdAddress", mAddress);
                    // Built by plain concatenation without quoting; e.g. address A at lat 30.5,
                    // lng 114.3 is stored as {address:A,lat:30.5,lng:114.3}.
                    SharePreferenceUtils.setString(mContext, "bdAddressWeb", "{address:" + mAddress + ",lat:" + location.getLatitude() + ",lng:" + location.getLongitude() + "}");
                }

                //广播
                Intent messageIntent = new Intent("LocationInfo");
                // Receivers of "LocationInfo" read lat and lng as double extras.
                messageIntent.putExtra("lat", location.getLatitude());
                messageIntent.putExtra("lng", location.getLongitude());
                mContext.sendBroadcast(messageIntent);

            } else {
                //定位失败回调信息，设置相关消息
                Log.e("TAG", "Location ERR:" + 111111);
            }
        }
    };

    /**
     * 开启定位
     *
     * @param context
     */
    public static void startAmap(Context context) {
        // Releases any running client first, since the constructor replaces the static field; only
        // the new client is kept, through that field.
        stopAmap();
        new AMapUtils(context);
    }

    /**
     * 关闭定位
     */
    public static void stopAmap() {
        // The field is cleared after onDestroy(), so calling this again, or from startAmap, does not
        // reach the destroyed client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

}
