/*
 * Hosts full-screen turn-by-turn navigation for one trip. A caller builds the launching intent
 * with createIntent, and onCreate wires the navigation view, registers this activity and a
 * NaviStatusListener on the shared AMapNavi instance, and shows a loading notification. When the
 * navigator reports init success, the trip is read back from the intent and a drive, walk or ride
 * route is requested; a successful calculation starts navigation. Arrival, the end of emulated
 * navigation, the close broadcast or confirming the back-key dialog finish the activity, and
 * onDestroy then stops and destroys the navigator. Most listener callbacks are deliberately empty.
 */
package com.ralnevex.main.function.aicards.navigation.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.RouteSearch;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.navigation.notification.NavNotification;
import com.ralnevex.main.function.aicards.navigation.notification.NaviStatusListener;
import com.ralnevex.main.function.aicards.navigation.presenter.NavPresenter;
import com.ralnevex.voice.audiofocus.RouteErrorMessages;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.widget.dialog.MDialog;

import java.util.ArrayList;
import java.util.List;

public class RouteNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {
	private AMapNaviView naviView;
	private AMapNavi aMapNavi;
	private NaviStatusListener naviListener;
	private MDialog exitDialog;
	/**
	 * Static, so it is shared by every instance; it is read only in onCalculateRouteSuccess, where
	 * it must be true together with the settings flag for startNavi to get 2.
	 */
	public static boolean useAlwaysRequest;
	private NavNotification loadingDialog;

	/**
	 * Finishes the activity on any intent it receives; it is registered for the close action in
	 * onCreate and unregistered in onDestroy, so it only acts while an instance is alive.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RouteNaviActivity.this.finish();
		}
	};

	/**
	 * The "mode" and "fromAndTo" keys must match the ones read in onInitNaviSuccess; mode travels
	 * as a Serializable and fromAndTo as a Parcelable.
	 */
	public static Intent createIntent(Context context, NavPresenter.NaviMode mode, RouteSearch.FromAndTo fromAndTo) {
		Intent intent = new Intent(context, RouteNaviActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("fromAndTo", fromAndTo);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Shown at the end of onCreate and cancelled in onDestroy; nothing else in this class
		// hides it.
		loadingDialog=new NavNotification(this,RouteNaviActivity.class);
		setContentView(R.layout.activity_navi);
		naviListener = new NaviStatusListener(this.getApplicationContext());
		naviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The map view needs the activity lifecycle forwarded to it; onResume, onPause and
		// onDestroy below do the rest.
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		naviView.setNaviMode(AMapNaviView.NORTH_UP_MODE);

		// getInstance returns a shared navigator. Both listeners receive the same callbacks: this
		// class drives the route flow, and naviListener gets the status events.
		aMapNavi = AMapNavi.getInstance(getApplicationContext());
		aMapNavi.addAMapNaviListener(this);
		aMapNavi.addAMapNaviListener(naviListener);
		loadingDialog.show();

        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("com.safude.navi.ACTION_CLOSE");
        registerReceiver(closeReceiver, closeFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
		// The status listener is paused on every pause of the activity, alongside the map view.
		naviListener.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		// Navigation is stopped before the shared navigator is destroyed, so any running guidance
		// ends with this screen.
		aMapNavi.stopNavi();
		aMapNavi.destroy();
		loadingDialog.cancel();
        unregisterReceiver(closeReceiver);
	}

    @Override
    public void onNaviSetting() {}

    /**
     * Returns false, so the back click in the navigation view is not consumed here.
     */
    @Override
    public boolean onNaviBackClick() { return false; }

    @Override
    public void onNaviTurnClick() {}

    @Override
    public void onNaviViewLoaded() {}

    @Override
    public void onNextRoadClick() {}

    @Override
    public void onScanViewButtonClick() {}

    @Override
    public void onLockMap(boolean b) {}

    @Override
    public void onNaviViewShowMode(int i) {}

    @Override
    public void onNaviMapMode(int i) {}

    @Override
    public void onGetNavigationText(int type, String text) {}

    @Override
    public void onGetNavigationText(String s) {}

    @Override
    public void onGpsOpenStatus(boolean b) {}

    @Override
    public void onInitNaviFailure() {
        // Only a toast is shown; no route is requested, and the activity stays open.
        CustomToast.makeToast(this, "导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {
		// The trip is read only after init succeeds, because route calculation needs a ready
		// navigator. A missing fromAndTo extra makes the first getFrom call throw, and a mode
		// other than the three listed requests no route.
		RouteSearch.FromAndTo fromAndTo = getIntent().getParcelableExtra("fromAndTo");
		NavPresenter.NaviMode mode = (NavPresenter.NaviMode) getIntent().getSerializableExtra("mode");
		if (mode == NavPresenter.NaviMode.DRIVE) {
			// If strategyConvert throws, the strategy falls back to 0. The five flags are passed
			// by position to the navigator.
			int strategy = 0;
			try {
				strategy = aMapNavi.strategyConvert(true, false, false, false, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The drive call takes lists: here one start, one end and null waypoints.
			List<NaviLatLng> startList = new ArrayList<>();
			List<NaviLatLng> endList = new ArrayList<>();
			startList.add(new NaviLatLng(fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom().getLongitude()));
			endList.add(new NaviLatLng(fromAndTo.getTo().getLatitude(), fromAndTo.getTo().getLongitude()));
			aMapNavi.calculateDriveRoute(startList, endList, null, strategy);
		} else if (mode == NavPresenter.NaviMode.WALK) {
			// Walk and ride calls take single start and end points instead of lists.
			aMapNavi.calculateWalkRoute(new NaviLatLng(fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom().getLongitude()), new NaviLatLng(fromAndTo.getTo().getLatitude(), fromAndTo.getTo().getLongitude()));
		} else if (mode == NavPresenter.NaviMode.RIDE) {
			aMapNavi.calculateRideRoute(new NaviLatLng(fromAndTo.getFrom().getLatitude(), fromAndTo.getFrom().getLongitude()), new NaviLatLng(fromAndTo.getTo().getLatitude(), fromAndTo.getTo().getLongitude()));
		}
    }

    @Override
    public void onStartNavi(int i) {}

    @Override
    public void onEndEmulatorNavi() {
		// Emulated navigation ending closes the screen, which in turn triggers the cleanup in
		// onDestroy.
		finish();
    }

    @Override
    public void onArriveDestination() {
		finish();
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
		// The numeric error code is turned into a user-facing message by RouteErrorMessages.
		CustomToast.makeToast(this, RouteErrorMessages.getRouteErrorMessage(errorCode));
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
		// Both the static flag and the saved setting must be true to pass 2; otherwise 1 is used.
		// For example, a true flag with the setting off gives startNavi(1).
		if (useAlwaysRequest&& MainApplication.instance.getSettings().isAlwaysRequest()) {
			aMapNavi.startNavi(2);
		}else
		{
			aMapNavi.startNavi(1);
		}
    }

    @Override
    public void notifyParallelRoad(int i) {}

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {}

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {}

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {}

    @Override
    public void hideCross() {}

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {}

    @Override
    public void hideModeCross() {}

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {}

    @Override
    public void showLaneInfo(AMapLaneInfo amapLaneInfo) {}

    @Override
    public void hideLaneInfo() {}

    /**
     * This overload and the AMapCalcRouteResult success overload are empty, so only the int-based
     * callbacks act on route results.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {}

    @Override
    public void onReCalculateRouteForYaw() {}

    @Override
    public void onReCalculateRouteForTrafficJam() {}

    @Override
    public void onArrivedWayPoint(int wayID) {}

    @Override
    public void onMapTypeChanged(int i) {}

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {}

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {}

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {}

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {}

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onPlayRing(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate(){
		
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat arg0) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
		
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
		
	}

	@Override
	public void onNaviRouteNotify(AMapNaviRouteNotifyData arg0) {
		
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is intercepted; other keys fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// While a dialog exists, further back presses are swallowed, so a second dialog is
			// never stacked.
			if (exitDialog != null)
				return true;
			RouteNaviActivity that=RouteNaviActivity.this;
			// Dismiss, cancel and confirm all clear exitDialog so that the next back press can
			// build a new dialog; only confirm finishes the activity.
			exitDialog=new MDialog.Builder(this)
					.setType(MDialog.DIALOGTYPE_CONFIRM)
					.setTitleVisible(View.VISIBLE)
					.setTitle(getResources().getString(R.string.br_hint))
					.setMessage(getResources().getString(R.string.nav_exit_hint))
					.setTitleTextColor(R.color.txt_hint)
					.setCancelTextColor(R.color.bg_blue)
					.setMsgTextColor(R.color.txt_black)
					.setOKTextColor(R.color.bg_blue)
					.setCancelStr(getResources().getString(R.string.br_cancel))
					.setOKStr(getResources().getString(R.string.br_sure))
					.dismissListener(v -> that.onExitDismiss(v) )
					.negativeListener(v -> that.onExitCancel(v) )
					.positiveListener(v -> that.onExitConfirm(v) )
					.build();
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onExitDismiss(View param){
		exitDialog=null;
	}

	private void onExitCancel(View param){
		exitDialog=null;
	}

	private void onExitConfirm(View param){
		// The field is cleared before finish so that the guard in onKeyDown no longer blocks.
		exitDialog=null;
		finish();
	}
}
