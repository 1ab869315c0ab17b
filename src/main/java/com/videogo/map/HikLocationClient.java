package com.videogo.map;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.videogo.permission.PermissionHelper;
import com.videogo.util.LocalInfo;

public class HikLocationClient {
    private Context context;
    private LocalInfo localInfo;
    LocationClient locationClient;// 定位SDK客户端
    public HikLocationListener locationListener;// 第三方定位回调
    BDLocationListener bdLocationListener;// 百度定位回调，收到结果后转换为HikLocation，再回调locationListener
    public boolean stopAfterFirstLocation;// 如果在第一次回调后，是否停止定位客户端。
    /**
     * Only the application context is kept, so the client does not hold on to an Activity.
     * Listening does not begin here; the listener is registered and the client started only once
     * permission is granted.
     */
    public HikLocationClient(Context context){
        this.context = context.getApplicationContext();
        localInfo= LocalInfo.getInstance();
        this.locationClient = new LocationClient(this.context);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        bdLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The result is null when the SDK passes a null location.
                HikLocation hikLocation = MapUtils.toHikLocation(bdLocation);
                if (locationListener != null){
                    locationListener.onReceiveLocation(hikLocation);
                }
                // locType为0表示定位成功，记录最近一次的位置
                // Only a successful fix replaces the shared last location, because failure
                // results carry no coordinates.
                if (hikLocation != null && hikLocation.locType == 0){
                    localInfo.lastLocation = hikLocation;
                    localInfo.hasLastLocation = true;
                }
                // Stopping is checked after the listener is called, so the first result is still
                // delivered before the client is stopped.
                if (stopAfterFirstLocation){
                    if (locationClient.isStarted()){
                        locationClient.unRegisterLocationListener(bdLocationListener);
                        locationClient.stop();
                    }
                }
            }
        };

    }

    /**
     * Asks for the location permission and, once it is granted, locates once: the client stops
     * after the first result. Any other permission outcome locates nothing.
     */
    public void requestSingleLocation(Activity activity) {
        stopAfterFirstLocation = true;
        PermissionHelper.requestLocationPermission(activity, new LocationPermissionListener(this));
    }
}
