/*
 * Lets the user pick a country or area from a server-supplied list and, in the login and register
 * modes, shows the device's located country so it can be chosen instead. The mode comes from the
 * REQUEST_CODE extra and decides which buttons show, what back does and how the choice leaves the
 * screen: as an activity result, as an extra to a forward activity, or as an upload. The list is
 * loaded off the main thread by PullAreaListTask through the AreaDataSource cache. Location fixes
 * are turned into an address by a Google geocode request on an RxJava io thread, with a 20-second
 * watchdog falling back to the last known location. Every RxJava subscription is kept in one list
 * so onDestroy can dispose it along with the location listener.
 */
package com.oblatix.accountmgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.accountmgt.AreaInfo;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.permission.PermissionHelper;
import com.videogo.pre.data.user.UserRepository;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.HttpUtils;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaSelectActivity extends RootActivity{


    private static final String TAG = AreaSelectActivity.class.getSimpleName();

    /**
     * These values serve both as the mode stored in the REQUEST_CODE extra and as the
     * startActivityForResult request code used by the launch helpers.
     */
    public static int REGISTER_REQUEST = 1;
    public static int FORCE_REQUEST = 2;
    public static int REGIONNUM_REQUEST = 3;
    public static int LOGIN_REQUEST = 4;

	private ListView          areaList = null;
	private Button            cancelBtn = null;
	private Button            completeBtn = null;
	private TextView          title;
	private TextView          unModifiableTv = null;
	private AreaListAdapter   areaAdapter = null;
	private View              emptyView = null;
	private View              unModifiableArea = null;
	private SideBar 		  sideBar;
	private TextView 		  indexText;
	private TextView          areaRetry = null;
	private String            TAIWAN = "Taiwan";// 台湾，需要改为台湾（中国）;
	private String            TAIWAN_CHINA = "Taiwan(China)";
	//这6个国家不在地区列表中显示
	private String 			  standAlongCountries[] = {"Iran", "Cuba", "North Korea", "Sudan", "Syria", "Crimea"};
	/**
	 * Overwritten in onCreate, where a missing extra gives REGIONNUM_REQUEST rather than this
	 * default.
	 */
	private int               requestCode = FORCE_REQUEST;
	private Class<?>          forwardClass = null;
	private int 			  userType = Integer.MAX_VALUE;			//使用的时候：userType != Integer.MAX_VALUE

	//现在位置
	private LocationManager mLocationManager;
	private String locationProvider;
	private TextView countryName;
	private ImageView currentIcon;
	private RelativeLayout locationCountry;
	private LinearLayout currentLocation;
	/**
	 * Collects the Disposable of every geocode and watchdog subscription so onDestroy can dispose
	 * any still running.
	 */
	private List<Disposable> mSubscriptionList = new ArrayList<>();
	/**
	 * The watchdog subscription from the latest requestLocationUpdates call; the location row
	 * disposes it before starting a new attempt.
	 */
	private Disposable mSubscription;
	/**
	 * Enabled providers captured once in initLocationManager; the retry tap cycles through this
	 * list.
	 */
	private List<String> mProviders;
	//国家地区编号
	private TextView mAreaNumber;
	/**
	 * Set only in REGIONNUM_REQUEST mode, when the geocoded address equals a list item's name;
	 * stays null otherwise.
	 */
	private AreaItem mAreaItem;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_select);
		areaList = (ListView) findViewById(R.id.area_list);
		cancelBtn = (Button) findViewById(R.id.area_cancel_btn);
		completeBtn = (Button) findViewById(R.id.area_complete_btn);
		title = (TextView) findViewById(R.id.area_tv);
		unModifiableTv = (TextView) findViewById(R.id.unModifiableTv);

		//定位
		countryName = (TextView) findViewById(R.id.country_name);
		currentIcon = (ImageView) findViewById(R.id.current_icon);
		locationCountry = (RelativeLayout) findViewById(R.id.location_country);
		currentLocation = (LinearLayout) findViewById(R.id.current_location);
		//地区短信编号
		mAreaNumber = (TextView) findViewById(R.id.area_number);


		// Location setup and the location row's click handler are only installed once permission
		// is granted; on denial the row shows the failure text with the refresh icon.
		PermissionHelper.requestLocationPermission(this, new PermissionHelper.PermissionListener() {
			@Override
			public void permissionSetting(int requestCode) {

			}

			@Override
			public void permissionCancel(int requestCode) {

			}

			@Override
			public void permissionGranted(int requestCode) {
				initLocationManager();
				locationCountry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row has two roles: while it shows the failure or in-progress text a
						// tap retries location, otherwise a tap selects the located country.
						if (countryName.getText().toString().equals(getString(R.string.location_fail))
								|| countryName.getText().toString().equals(getString(R.string.location_ing))) {
							countryName.setText(R.string.location_ing);
							currentIcon.setVisibility(View.GONE);
							// Cancels the pending 20-second watchdog so it cannot write its result
							// over the new attempt.
							if (!mSubscription.isDisposed()) {
								mSubscription.dispose();
							}
							// Unregisters the current provider before requestLocationUpdates
							// registers again.
							mLocationManager.removeUpdates(locationListener);
							if (TextUtils.equals(getString(R.string.location_ing), countryName.getText().toString())) {
								// Moves to the next enabled provider, wrapping round: with
								// [network, passive, gps], passive at index 1 becomes gps, and gps
								// at index 2 becomes network at 0. A provider not in the list
								// gives -1, which becomes 0.
								int currentProvider = mProviders.indexOf(locationProvider);
								if (currentProvider < mProviders.size() - 1) {
									currentProvider++;
								} else {
									currentProvider = 0;
								}
								locationProvider = mProviders.get(currentProvider);
							}
							requestLocationUpdates();
						} else {
							// Region-number mode returns the matched list item at once; in other
							// modes the located country is marked chosen by showing its tick and
							// clearing any list check.
							if (AreaSelectActivity.this.requestCode == REGIONNUM_REQUEST) {
								Intent intent = new Intent();
								intent.putExtra(EXTRA_KEY.AREAITEM, mAreaItem);
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else {
								currentIcon.setVisibility(View.VISIBLE);
								areaAdapter.setNonCheck();
							}
						}
					}
				});
			}

			@Override
			public void permissionDenied(int requestCode) {
				countryName.setText(getText(R.string.location_fail));
				currentIcon.setVisibility(View.VISIBLE);
				currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
			}

			@Override
			public void permissionRationale(int requestCode) {

			}
		});


		// A missing REQUEST_CODE extra falls back to REGIONNUM_REQUEST; USER_TYPE falls back to
		// the Integer.MAX_VALUE sentinel.
		if (getIntent() != null) {
			requestCode = getIntent().getIntExtra(EXTRA_KEY.REQUEST_CODE, REGIONNUM_REQUEST);
			forwardClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_KEY.FORWARD_CLASS);
			userType = getIntent().getIntExtra(EXTRA_KEY.USER_TYPE, Integer.MAX_VALUE);
		}
		// The adapter receives the mode, so it must be built after requestCode is read.
		areaAdapter = new AreaListAdapter(requestCode);
		areaList.setAdapter(areaAdapter);
		//弹出空布局，重新请求地区信息
		emptyView = findViewById(R.id.areaEmptyView);
		unModifiableArea = findViewById(R.id.unModifiableArea);
		areaRetry = (TextView) findViewById(R.id.areaRetry);
		areaRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled here and again in onPreExecute; onPostExecute or onCancelled re-enables
				// it, so only one reload runs at a time.
				areaRetry.setClickable(false);
				new PullAreaListTask().execute();
			}
		});
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 已定位到国家时，先隐藏定位国家的选中图标，再选中列表项
				if(!countryName.getText().toString().equals(getString(R.string.location_fail)) && !countryName.getText().toString().equals(getString(R.string.location_ing))){
					currentIcon.setVisibility(View.GONE);
				}
				// Checking a list row makes getCheckItem non-null, which is what completeBtn and
				// sendResult test.
				AreaListAdapter adapter = (AreaListAdapter) parent.getAdapter();
				adapter.checkPosition(position);

				//如果为发送短信界面，点击就直接返回当前选择地区
				if (requestCode == REGIONNUM_REQUEST) {
					sendResult();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择了定位的国家，没有点击列表中的国家的时候
				if (areaAdapter.getCheckItem() == null) {
					//既没有定位，又没有选择列表中的国家，点击完成时，提示必须选择一个，通过toast进行提示
					if (countryName.getText().toString().equals(getString(R.string.location_fail))
							|| countryName.getText().toString().equals(getString(R.string.location_ing))) {
						showToast(R.string.account_area_choose_toast);
						return;
					}
					// The located country becomes an item carrying only a name, with no id or
					// telephone code; in modes other than login and register this branch does
					// nothing.
					AreaItem locationCountry = new AreaItem();
					locationCountry.setName(countryName.getText().toString());
					//登录时返回定位的国家
					if (requestCode == LOGIN_REQUEST) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_KEY.AREAITEM, locationCountry);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (requestCode == REGISTER_REQUEST) {
						//注册的时候，跳转到指定界面
						goToAppointedActivity(locationCountry);
					}
				}
				//从列表中选择了国家，强制选择时上传所选地区
				else if (requestCode == FORCE_REQUEST) {
					// Only forced mode uploads the choice; UpdateAreaTask finishes the activity on
					// success and shows a toast otherwise.
					new UpdateAreaTask().execute(areaAdapter.getCheckItem());
				} else if (requestCode == LOGIN_REQUEST){
					sendResult();
				}
				//其他情况下，跳转到指定界面
				else {
					// Reached in register mode and any mode not handled above; the checked item is
					// forwarded and the activity finishes.
					goToAppointedActivity(areaAdapter.getCheckItem());
				}
			}
		});

		// The side bar shows its index letter in indexText and scrolls areaList to match.
		sideBar = (SideBar) findViewById(R.id.areaSelectSideBar);
        indexText = (TextView) findViewById(R.id.indexText);
        sideBar.setTextView(indexText);
        sideBar.setListView(areaList);

		// Only these two modes make the current-location row visible here.
		if (requestCode == LOGIN_REQUEST || requestCode == REGISTER_REQUEST) {
			currentLocation.setVisibility(View.VISIBLE);
		}

		renderView();

        // Runs on every create; AreaDataSource caches the list, so later screens skip the network
        // when the cache is filled.
        new PullAreaListTask().execute();
	}

	/**
	 * Held in a field so removeUpdates in the retry handler and onDestroy unregisters the same
	 * instance that was registered.
	 */
	private LocationListener locationListener = new LocationListener(){
		// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		// Provider被enable时触发此函数，比如GPS被打开
		@Override
		public void onProviderEnabled(String provider) {
		}
		// Provider被disable时触发此函数，比如GPS被关闭
		@Override
		public void onProviderDisabled(String provider) {
			// Turning the provider off shows the failure text and refresh icon, which makes the
			// next tap on the row retry.
			countryName.setText(R.string.location_fail);
			currentIcon.setVisibility(View.VISIBLE);
			currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
		}
		/** 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		 * @param location 新地点的Location对象
		 */
		@Override
		public void onLocationChanged(Location location) {
			//获得时间
			LogUtil.errorLog(TAG, "时间：" + location.getTime());
			//获得经度
			LogUtil.errorLog(TAG, "经度：" + location.getLongitude());
			//获得纬度
			LogUtil.errorLog(TAG, "纬度：" + location.getLatitude());
			//获得海拔
			LogUtil.errorLog(TAG, "海拔：" + location.getAltitude());

			// Each fix starts a separate geocode request; the last result to arrive sets the
			// country text.
			requestGoogleLocation(location);
		}
	};

	//通过Google地理编码接口获取地址
	private void requestGoogleLocation(final Location location) {
		// The HTTP call and parsing run on the io scheduler and the result is applied on the main
		// thread; the Disposable goes into mSubscriptionList for onDestroy.
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				String response = getLocationUrlStr(location.getLatitude(), location.getLongitude());
				try {
					e.onNext(parseResponse(response));
					e.onComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
					e.onError(ex);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
						if (!mSubscriptionList.contains(d)) {
							mSubscriptionList.add(d);
						}
					}

					@Override
					public void onNext(String address) {
						countryName.setText(address);

						// parseResponse returns the failure string itself when geocoding gives no
						// address, so comparing with it tells success from failure.
						if (!TextUtils.equals(getString(R.string.location_fail), address)) {
							if (areaAdapter.getCheckItem() == null) {
								currentIcon.setVisibility(View.VISIBLE);
							} else {
								currentIcon.setVisibility(View.GONE);
							}
							// In region-number mode the address is matched by exact text against
							// the list names; the first match supplies the telephone code shown
							// and the item returned when the row is tapped.
							if (requestCode == REGIONNUM_REQUEST) {
								currentIcon.setVisibility(View.GONE);
								mAreaNumber.setVisibility(View.VISIBLE);
								//地区编号显示
								ArrayList<AreaItem> areaItems = areaAdapter.getList();
								if (areaItems != null && areaItems.size() > 0) {
									for (int i = 0; i < areaItems.size(); i++) {
										if (TextUtils.equals(address, areaItems.get(i).getName())) {
											mAreaNumber.setText(areaItems.get(i).getTelephoneCode());
											mAreaItem = areaItems.get(i);
											break;
										}
									}
								}
							} else {
								// In other modes the tick icon marks the located country as a
								// choice.
								currentIcon.setVisibility(View.VISIBLE);
								mAreaNumber.setVisibility(View.GONE);
								currentIcon.setBackgroundResource(R.drawable.img_planweek_select_list);
							}
						} else {
							currentIcon.setVisibility(View.VISIBLE);
							currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
						}
					}

					@Override
					public void onError(Throwable e) {
						// Any exception from the request or from parsing ends here and leaves the
						// row in its retryable failure state.
						countryName.setText(R.string.location_fail);
						currentIcon.setVisibility(View.VISIBLE);
						currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
					}

					@Override
					public void onComplete() {

					}
				});


	}

	/**
	 * Builds the query from the coordinates, e.g. latitude 48.85 and longitude 2.35 give
	 * "latlng=48.85,2.35&language=en-us&sensor=false", and returns the response text from
	 * HttpUtils.httpGet.
	 */
	private static String getLocationUrlStr(double lat, double lng) {
		StringBuilder str = new StringBuilder();
		// HTTPS request to the public Google geocode endpoint. httpGet runs on the caller's
		// thread, so this is only called from the io scheduler.
		str.append("https://maps.google.com/maps/api/geocode/json?");
		str.append("latlng=");
		str.append(lat);
		str.append(",");
		str.append(lng);
		//国际化，默认语言为英文
		str.append("&language=en-us");
		str.append("&sensor=false");
		return HttpUtils.httpGet(str.toString());
	}

	/**
	 * Only status "OK" with a "results" array yields an address; any other status or a missing
	 * array returns the failure string. An empty array asks for index -1, which makes
	 * getJSONObject throw, and the caller's catch turns that into onError.
	 */
	private String parseResponse(String response) throws Exception {
		JSONObject resultObject = new JSONObject(response);
		String status = resultObject.optString("status");
		if (TextUtils.equals("OK", status)) {
			JSONArray addressArray = resultObject.optJSONArray("results");
			if (addressArray != null) {
				//取最后一条结果的地址
				JSONObject dataObject = addressArray.getJSONObject(addressArray.length() - 1);
				return dataObject.optString("formatted_address");
			}
		}
		return getString(R.string.location_fail);
	}

	/**
	 * Picks the first enabled provider in the order network, passive, gps, then starts updates
	 * with it.
	 */
	private void initLocationManager(){
		// 获取LocationManager服务
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Passing true returns only enabled providers, which is also the list the retry tap
		// rotates through.
		mProviders = mLocationManager.getProviders(true);
		// 选择可用的位置提供器
		if(mProviders.contains(LocationManager.NETWORK_PROVIDER)){
			// 如果是网络定位
			locationProvider = LocationManager.NETWORK_PROVIDER;
		}else if(mProviders.contains(LocationManager.PASSIVE_PROVIDER)){
			// 如果是被动定位
			locationProvider = LocationManager.PASSIVE_PROVIDER;
		}else if(mProviders.contains(LocationManager.GPS_PROVIDER)){
			// 如果是GPS定位
			locationProvider = LocationManager.GPS_PROVIDER;
		}else if(mProviders.contains(LocationManager.GPS_PROVIDER)){
			locationProvider = LocationManager.GPS_PROVIDER;
		}
		// 监视地理位置变化,参数：位置提供器、时间间隔、位置间隔、监听器
		requestLocationUpdates();
	}

	private void requestLocationUpdates() {
		// 3600000 ms is one hour and 100 is metres, so after the first fix Android delivers new
		// ones at most hourly and only after that much movement.
		mLocationManager.requestLocationUpdates(locationProvider, 3600000, 100, locationListener);

		// 后台线程延迟20秒，判断是否国家地区还是显示定位中，
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> e) {
				try {
					Thread.sleep(20000);
					if(TextUtils.equals(getString(R.string.location_ing), countryName.getText().toString())){
						// 获取最后已知位置
						Location location = mLocationManager.getLastKnownLocation(locationProvider);
						if (location == null) {
							e.onNext(getString(R.string.location_fail));
						} else {
							requestGoogleLocation(location);
						}
					}
				} catch (InterruptedException excep) {
					excep.printStackTrace();
					// onError is skipped once the subscription was disposed, as it is when the
					// row's retry cancels this watchdog.
					if (!e.isDisposed()) {
						e.onError(excep);
					}
				}
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn((AndroidSchedulers.mainThread()))
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Replaced on every call, so the retry handler always disposes the newest
						// watchdog.
						mSubscription = d;
						if (!mSubscriptionList.contains(mSubscription)) {
							mSubscriptionList.add(mSubscription);
						}
					}

					@Override
					public void onNext(String address) {
						// Same display rules as the geocode observer, without the region-number
						// telephone code lookup.
						currentIcon.setVisibility(View.VISIBLE);
						countryName.setText(address);

						if (!TextUtils.equals(getString(R.string.location_fail), address)) {
							if (areaAdapter.getCheckItem() == null) {
								currentIcon.setVisibility(View.VISIBLE);
							} else {
								currentIcon.setVisibility(View.GONE);
							}
							currentIcon.setBackgroundResource(R.drawable.img_planweek_select_list);
						} else {
							currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
						}
					}

					@Override
					public void onError(Throwable e) {
						countryName.setText(R.string.location_fail);
						currentIcon.setVisibility(View.VISIBLE);
						currentIcon.setBackgroundResource(R.drawable.icn_refresh_list);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Passes the chosen area and the incoming OAuth login extra to forwardClass, adding USER_TYPE
	 * only when it differs from the sentinel. The activity finishes even when forwardClass is
	 * null, so it then simply closes.
	 */
	private void goToAppointedActivity(AreaItem locationCountry) {
		if (forwardClass != null) {
			Intent intent = new Intent(AreaSelectActivity.this, forwardClass);
			intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
			intent.putExtra(EXTRA_KEY.AREAITEM, locationCountry);
			if (userType != Integer.MAX_VALUE){
				Bundle bundle = new Bundle();
				bundle.putInt(EXTRA_KEY.USER_TYPE, userType);
				intent.putExtras(bundle);
			}
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 * 渲染
	 */
	private void renderView() {
		// Forced mode hides cancel, matching onBackPressed, which also refuses to leave.
		if(requestCode == FORCE_REQUEST){
			cancelBtn.setVisibility(View.INVISIBLE);
		}else if(requestCode == REGISTER_REQUEST){
			cancelBtn.setVisibility(View.VISIBLE);
			completeBtn.setVisibility(View.VISIBLE);
			title.setText(R.string.account_area_txt);
			unModifiableArea.setVisibility(View.GONE);
		} else if (requestCode == LOGIN_REQUEST) {
			unModifiableArea.setVisibility(View.GONE);
		} else if (requestCode == REGIONNUM_REQUEST) {
			cancelBtn.setVisibility(View.VISIBLE);
			completeBtn.setVisibility(View.INVISIBLE);
			title.setText(R.string.account_regionNum_txt);
			unModifiableArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the checked item with RESULT_OK, or RESULT_CANCELED when nothing is checked; the
	 * activity finishes either way.
	 */
	private void sendResult() {
		if (areaAdapter.getCheckItem() != null) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_KEY.AREAITEM, areaAdapter.getCheckItem());
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {

		// Forced mode keeps the user here with a toast; login mode finishes without setting a
		// result, so the caller gets Android's default RESULT_CANCELED; remaining modes ask for
		// confirmation first.
		if (requestCode == FORCE_REQUEST) {
			showToast(R.string.account_area_choose_toast);
		} else if (requestCode == REGIONNUM_REQUEST){
			super.onBackPressed();
		} else if (requestCode == LOGIN_REQUEST){
			finish();
		} else {
			new AlertDialog.Builder(this)
			.setTitle(R.string.register_abort_dialog_title)
			.setMessage(R.string.account_confirm_cancel_choose)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
					AreaSelectActivity.this.finish();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.create().show();
		}
	}
	
	/**
	 * 强制选择地区
	 * 
	 * @param context
	 * @param tempToken
	 */
	public static void launchForceRequest(Context context, String tempToken) {
		// The temp token is read back by UpdateAreaTask for the upload; context must be an
		// Activity because of the cast below.
		Intent intent = new Intent(context, AreaSelectActivity.class);
		intent.putExtra(EXTRA_KEY.REQUEST_CODE, FORCE_REQUEST);
		intent.putExtra(EXTRA_KEY.TEMP_TOKEN, tempToken);
		((Activity) context).startActivityForResult(intent, FORCE_REQUEST);
	}

	public static void launch(Context context, int requestCode) {
		// The mode and the request code are the same value, so onActivityResult can tell which
		// mode answered.
		Intent intent = new Intent(context, AreaSelectActivity.class);
		intent.putExtra(EXTRA_KEY.REQUEST_CODE, requestCode);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	
	/**
	 * Process-wide cache of the area list. The constructor loads it once; getAreas reloads only
	 * when the list is non-null and empty, e.g. after clear() or a failed first load. Both paths
	 * make network calls, so they are used from PullAreaListTask's background thread.
	 */
	public static class AreaDataSource {
		private static AreaDataSource instance = null;
		private List<AreaItem> areas = new ArrayList<AreaItem>();
		
		public static AreaDataSource getInstance(Context context) {
			if (instance == null) {
				synchronized (AreaDataSource.class) {
					if (instance == null) {
						instance = new AreaDataSource(context);
					}
				}
			}
			
			return instance;
		}
		
		public List<AreaItem> getAreas(Context context) {
			// A non-empty cached list is returned as it stands, without another network call.
			if (areas != null && areas.size() == 0) {
				try {
					List<AreaInfo> areaInfos = VideoGoNetSDK.getInstance()
							.getAreaList();

					if (areaInfos != null) {
						for (int i = 0; i < areaInfos.size(); i++) {
							AreaInfo areaInfo = areaInfos.get(i);
							AreaItem item = new AreaItem();

							// A null entry still adds an item, with no id, name or telephone code.
							if (areaInfo!=null) {
								item.setId(areaInfo.areaId);
								item.setName(areaInfo.areaName);
								item.setTelephoneCode(String.valueOf(areaInfo.telephoneCode));
							}
							areas.add(item);
						}
					}
					// Orders by the upper-cased first letter only; Collections.sort is stable, so
					// "Albania" and "algeria" both compare as "A" and keep their server order.
					Collections.sort(areas, new Comparator<AreaItem>() {
						@Override
						public int compare(AreaItem lhs, AreaItem rhs) {
							return lhs.getName().substring(0, 1).toUpperCase().compareTo(rhs.getName().substring(0,1).toUpperCase());
						}
					});
					// Each CountryCodes entry is split at the comma: the first part is matched
					// against every item's telephone code, and each match gets the second part as
					// its Android name, so several areas sharing a code all receive it.
					String codeArray[] = context.getResources().getStringArray(R.array.CountryCodes);
					for (int i=0; i<codeArray.length; i++) {
						String[] codeName = codeArray[i].split(",");
						for (int j = 0; j < areas.size(); j++) {
							AreaItem areaItem = areas.get(j);
							if (areaItem.getTelephoneCode().equals(codeName[0]))
								areaItem.setAndroidName(codeName[1]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return areas;
		}
		
		public void setAreas(List<AreaItem> areas) {
			this.areas = areas;
		}
		
		public void clear() {
			areas.clear();
		}
		
		/**
		 * Same load as getAreas; when it fills the list, the first getAreas call returns it
		 * directly.
		 */
		private AreaDataSource(Context context){
			try {
				List<AreaInfo> areaInfos=VideoGoNetSDK.getInstance().getAreaList();
				if(areaInfos!=null){
					for(int i=0; i<areaInfos.size();i++){
						AreaInfo areaInfo = areaInfos.get(i);
						AreaItem item = new AreaItem();
						if(areaInfo!=null){
							item.setId(areaInfo.areaId);
							item.setName(areaInfo.areaName);
							item.setTelephoneCode(String.valueOf(areaInfo.telephoneCode));
						}
						
						areas.add(item);
					}
				}
				
				Collections.sort(areas, new Comparator<AreaItem>() {
					@Override
					public int compare(AreaItem lhs, AreaItem rhs) {
						return lhs.getName().substring(0, 1).toUpperCase().compareTo(rhs.getName().substring(0,1).toUpperCase());
					}
				});
				
				String codeArray[] = context.getResources().getStringArray(R.array.CountryCodes);
				for (int i=0; i<codeArray.length; i++) {
					String[] codeName = codeArray[i].split(",");
					for (int j = 0; j < areas.size(); j++) {
						AreaItem areaItem = areas.get(j);
						if (areaItem.getTelephoneCode().equals(codeName[0]))
							areaItem.setAndroidName(codeName[1]);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Forced mode's upload of the chosen area id together with the TEMP_TOKEN extra; runs with a
	 * wait dialog showing.
	 */
	class UpdateAreaTask extends HikAsyncTask<AreaItem, Void, Boolean> {
		
		private WaitDialog dialog = new WaitDialog(AreaSelectActivity.this);
		/**
		 * Integer.MIN_VALUE stays when the call returns false without throwing, and falls to the
		 * default message.
		 */
		private int errCode = Integer.MIN_VALUE;
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected Boolean doInBackground(AreaItem... params) {
			// Called with no item, the task reports failure without touching the network.
			if (params.length == 0) {
				return false;
			}
			AreaItem areaItem = params[0];
			try {
				return UserRepository.saveArea(AreaSelectActivity.this.getIntent().getStringExtra(EXTRA_KEY.TEMP_TOKEN), areaItem.getId()).remote();
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				this.errCode = e.getErrorCode();
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result.booleanValue()) {
				AreaSelectActivity.this.finish();
			} else {
				// The activity stays open on failure so the user can pick again.
				handleUpdateFaile(this.errCode);
			}
		}
		
		/**
		 * The two listed codes pick their own messages; any other code gets the retry message,
		 * with the code passed to showToast.
		 */
		private void handleUpdateFaile(int errorCode) {
			switch (errorCode) {
			case 99991:
				AreaSelectActivity.this.showToast(R.string.account_area_failed_network, errorCode);
				break;
			
			case 99999:
				AreaSelectActivity.this.showToast(R.string.account_area_failed_server, errorCode);
				break;
			
				default:
				AreaSelectActivity.this.showToast(R.string.account_area_failed_retry, errorCode);
			}
		}
	}
	
	
	/**
	 * Loads the list in the background and, on the main thread, fills the adapter, applying the
	 * Taiwan rename and the exclusion list before sorting.
	 */
	class PullAreaListTask extends HikAsyncTask<Void, Void, List<AreaItem>> {

		private WaitDialog dialog = new WaitDialog(AreaSelectActivity.this);
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			areaRetry.setClickable(false);
		}
		
		@Override
		protected List<AreaItem> doInBackground(Void... params) {
			return AreaDataSource.getInstance(AreaSelectActivity.this).getAreas(AreaSelectActivity.this);
		}
		
		
		@Override
		protected void onPostExecute(List<AreaItem> result) {
			super.onPostExecute(result);
			// The result must be an ArrayList; it is the cache's own list, so the rename and
			// removals below persist for later launches in the same process.
			ArrayList<AreaItem> data = (ArrayList<AreaItem>) result;
			areaAdapter.setList(data);

			// Empty result: names come from the countris resource. Arrays.asList is backed by the
			// array, so sorting the list also reorders countris, and countris[j] then reads the
			// sorted names. These items carry a name only.
			if (result.size() == 0) {
				String[] countris = getResources().getStringArray(R.array.countris);
				List<String> list = Arrays.asList(countris);
				Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareToIgnoreCase(rhs);
					}
				});
				ArrayList<AreaItem> areaItems = new ArrayList<>();
				for (int j = 0; j < list.size(); j++) {
					AreaItem item = new AreaItem();
					item.setName(countris[j]);
					areaItems.add(item);
				}
				areaAdapter.setList(areaItems);

			} else {
				for (int i = 0; i < data.size(); i++) {
					String country = data.get(i).getName();
					// "Taiwan" is shown as "Taiwan(China)"; any name from standAlongCountries is
					// removed from the list.
					if (TextUtils.equals(country, TAIWAN)) {
						data.get(i).setName(TAIWAN_CHINA);
					}

					for (int j = 0; j < standAlongCountries.length; j++) {
						if (TextUtils.equals(country, standAlongCountries[j])) {
							data.remove(i);
							break;
						}
					}
				}
				// A full-name, case-insensitive sort replaces the cache's first-letter order, e.g.
				// "Taiwan(China)" lands among the other T names.
				Collections.sort(data, new Comparator<AreaItem>() {
					@Override
					public int compare(AreaItem lhs, AreaItem rhs) {
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}
				});
			}
			
			// The fixed-area view is shown by default and hidden for region-number, login and
			// register modes; the side bar shows in every mode.
			unModifiableArea.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.VISIBLE);
			if (requestCode == REGIONNUM_REQUEST) {
				unModifiableArea.setVisibility(View.GONE);
				sideBar.setVisibility(View.VISIBLE);
			} else if (requestCode == LOGIN_REQUEST || requestCode == REGISTER_REQUEST) {
				unModifiableArea.setVisibility(View.GONE);
			}
			
			areaAdapter.notifyDataSetChanged();
			dialog.dismiss();
			areaRetry.setClickable(true);
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();
			// Cancelling closes the dialog and re-enables retry, as onPostExecute does.
			dialog.cancel();
			areaRetry.setClickable(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//如果已经有监听器作用则注销
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locationListener);
		}

		// Disposes each geocode and watchdog subscription still running so none updates views
		// after destruction.
		if (mSubscriptionList != null && mSubscriptionList.size() != 0) {
			for (int i = 0; i < mSubscriptionList.size(); i++) {
				if (!mSubscriptionList.get(i).isDisposed()) {
					mSubscriptionList.get(i).dispose();
				}
			}
		}

	}

	/**
	 * Intent extra keys shared by the launch helpers, onCreate, the result intents and the forward
	 * intent.
	 */
	public interface EXTRA_KEY {
		String TEMP_TOKEN = "tempToken";
		String REQUEST_CODE = "requestCode";
		String FORWARD_CLASS = "forwardClass";
		String USER_TYPE = "user_type";
		String AREAITEM = "areaItem";
	}
}
