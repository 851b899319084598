/*
 * Polls the device location every five seconds and raises an alert when it comes near one of
 * sixteen fixed coordinates. A background thread posts a tick message to mHandler; each tick
 * builds and connects a new GoogleApiClient, and onConnected reads the last known location.
 * onConnected then measures the distance to each point with Distance and, for every point under 15
 * m whose code differs from int_location, shows a system alert dialog and stores that code. When
 * no location is known, it shows a toast instead. onDestroy stops the ticks and disconnects the
 * current client, and bound clients reach the instance through LocalBinder.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvavo.newfleisch.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.text.DecimalFormat;

public class LocationService extends Service implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	protected GoogleApiClient mGoogleApiClient;
	protected Location mLastLocation;
	Thread tickThread;
	/**
	 * Code of the last point announced. A point is announced again only after a different code has
	 * replaced it, so staying near one point shows its dialog once.
	 */
	int int_location=0;
	boolean RUN_THREAD = true;
	private LocalBinder mLocBin = new LocalBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return mLocBin;
	}

	/**
	 * The handler is created while the service is constructed, so client building and connect()
	 * run on that thread rather than on tickThread.
	 */
	Handler mHandler = new Handler() {
		int i = 0;

		@Override
		public void handleMessage(Message msg) {
			// A tick still queued when the service is destroyed is dropped.
			if (msg.what == 1 && RUN_THREAD) {
				i++;
				// Each tick replaces mGoogleApiClient with a new client, after disconnecting the
				// last one, whose answer is then never delivered. onDestroy disconnects the one held
				// at that time.
				if (mGoogleApiClient != null) {
					mGoogleApiClient.disconnect();
				}
				buildGoogleApiClient();
				mGoogleApiClient.connect();

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Sends a tick and then sleeps 5000 ms, so the first connection attempt starts right after
		// onCreate and the next ones follow about five seconds apart.
		tickThread = new Thread() {
			@Override
			public void run() {
				while (RUN_THREAD) {
					try {
						Message message1 = new Message();
						message1.what = 1;
						mHandler.sendMessage(message1);
						sleep(5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		tickThread.start();
	}

	/**
	 * Registers this service as both the connection and the failure callback, so onConnected or
	 * onConnectionFailed fires for each connect() call.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public boolean onUnbind(Intent intent) {	
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }				
		// The flag is cleared before the interrupt: the interrupted sleep throws, the catch prints
		// it, and the loop then sees false and ends instead of posting another tick.
		RUN_THREAD = false;
		tickThread.interrupt();
		tickThread = null;
		Log.e("", "service-->onDestroy");
	}
	public void myMethod() {

	}

	public class LocalBinder extends Binder {
		LocationService getService() {
			return LocationService.this;
		}
	}
	@Override
	public void onConnected(Bundle bundle) {
		// Returns the last fix known to the fused provider, which can be null when no fix exists
		// yet; that case leads to the toast below.
		mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
        double distance1 = 0,distance2 = 0,distance3 = 0,distance4 = 0,distance5 = 0,distance6 = 0,distance7 = 0,distance8 = 0,distance9 = 0,distance10 = 0,
        	   distance11 = 0,distance12 = 0,distance13 = 0,distance14 = 0,distance15 = 0,distance16 = 0;
		if (mLastLocation != null) {
			// Distance takes longitude before latitude for both points.
			distance1 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509794, 25.056327);
			distance2 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.510046, 25.054661);
			distance3 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.510168, 25.0556001);
			distance4 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.507281, 25.055995);
			distance5 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509896, 25.055722);
			distance6 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509154, 25.062896);
			distance7 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5091942, 25.0615357);
			distance8 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509398, 25.06132);
			distance9 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5093681, 25.0621395);
			distance10 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509728, 25.05449);
			distance11 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.509508, 25.054869);
			distance12 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5098302, 25.0560921);
			distance13 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5107789, 25.0563507);
			distance14 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5105479, 25.0559812);
			distance15 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5089749, 25.054669);
			distance16 = Distance(mLastLocation.getLongitude(),mLastLocation.getLatitude(), 121.5094199, 25.055657);
			
			// The int cast truncates: 14.9 m gives 14 and counts as near, while 15.0 m does not.
			// When two points are both in range, each tick shows both dialogs again, because the
			// later check overwrites the code set by the earlier one.
			if((int)distance1 < 15 ){
				if(int_location !=1){
					showDialog("快到福來許茶樓囉～", "快到福來許茶樓囉～");
					int_location = 1;
				}
			}
			if((int)distance2 < 15 ){
				if(int_location !=2){
					showDialog("快到小花園囉～", "快到小花園囉～");
					int_location = 2;
				}
			}			
			if((int)distance3 < 15 ){
				if(int_location !=3){
					showDialog("快到台北霞海城隍廟囉～", "快到台北霞海城隍廟囉～");
					int_location = 3;
				}
			}			
			if((int)distance4 < 15 ){
				if(int_location !=4){
					showDialog("快到大稻埕碼頭囉～", "快到大稻埕碼頭囉～");
					int_location = 4;
				}
			}
			if((int)distance5 < 15 ){
				if(int_location !=6){
					showDialog("快到福來許珈琲館囉～", "快到福來許珈琲館囉～");
					int_location = 6;
				}
			}
			if((int)distance6 < 15 ){
				if(int_location !=7){
					showDialog("快到東方饌黔天下貴州主題餐廳囉～", "快到東方饌黔天下貴州主題餐廳囉～");
					int_location = 7;
				}
			}	
			if((int)distance7 < 15 ){
				if(int_location !=8){
					showDialog("快到香手捻囉～", "快到香手捻囉～");
					int_location = 8;
				}
			}
			if((int)distance8 < 15 ){
				if(int_location !=10){
					showDialog("快到椰堡囉～", "快到椰堡囉～");
					int_location = 10;
				}
			}
			if((int)distance9 < 15 ){
				if(int_location !=12){
					showDialog("快到李亭香本店囉～", "快到李亭香本店囉～");
					int_location = 12;
				}
			}
			if((int)distance10 < 15 ){
				if(int_location !=13){
					showDialog("快到欣合手創館囉～", "快到欣合手創館囉～");
					int_location = 13;
				}
			}
			if((int)distance11 < 15 ){
				if(int_location !=14){
					showDialog("快到布呱嚐食囉～", "快到布呱嚐食囉～");
					int_location = 14;
				}
			}
			if((int)distance12 < 15 ){
				if(int_location !=15){
					showDialog("快到聯通漢芳囉～", "快到聯通漢芳囉～");
					int_location = 15;
				}
			}
			if((int)distance13 < 15 ){
				if(int_location !=16){
					showDialog("快到印花樂囉～", "快到印花樂囉～");
					int_location = 16;
				}
			}
			if((int)distance14 < 15 ){
				if(int_location !=19){
					showDialog("快到LeZinc洛Café&Bar囉～", "快到LeZinc洛Café&Bar囉～");
					int_location = 19;
				}
			}
			if((int)distance15 < 15 ){
				if(int_location !=20){
					showDialog("快到茶米露囉～", "快到茶米露囉～");
					int_location = 20;
				}
			}
			if((int)distance16 < 15 ){
				if(int_location !=21){
					showDialog("快到舒喜巷囉～", "快到舒喜巷囉～");
					int_location = 21;
				}
			}
		} else {
			// Shown on every tick while no location is available, that is, about every five
			// seconds.
			Toast.makeText(this,
					"偵測不到定位，請確認定位功能已開啟！",
					Toast.LENGTH_LONG).show();
		}
		
	}
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("", "Connection suspended");
        // Reconnects the same client after a suspension instead of waiting for the next tick.
        mGoogleApiClient.connect();
    }
    
	/**
	 * 計算經緯度的的距離 公尺 Number m = 6378137.0; //地球半徑
	 */
	public double Distance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine great-circle distance on a sphere of radius 6378137 m, with inputs in degrees.
		// For example, points one degree of latitude apart at the same longitude give d = π/180
		// rad and s ≈ 111319 m.
		double a, b, R;
		R = 6378137;
		lat1 = lat1 * Math.PI / 180;
		lat2 = lat2 * Math.PI / 180;
		a = lat1 - lat2;
		b = (long1 * Math.PI / 180) - (long2 * Math.PI / 180);
		double d;
		double s;
		d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = d * R;
		// Math.round yields a long, and dividing it by the int 10000 is integer division, so only
		// whole meters remain: 12.3456 m becomes 123456 / 10000 = 12.
		s = Math.round(s * 10000) / 10000;		
		return s;	
	}

	/**
	 * Formats a distance: whole meters below 1 km, otherwise kilometers with two decimals.
	 * 
	 * @param distance_base
	 *            : meters
	 */
	private String DistanceText(double distance_base) {
		// Values below 1000 m are truncated to whole meters, e.g. 999.7 gives "999"; 2500 m gives
		// "2.50".
		double kilometers = 1000;
		if (distance_base < kilometers) {
			return String.valueOf((int) distance_base);
		}

		// 1 KM == 1000M
		return new DecimalFormat("#.00").format(distance_base / kilometers);
	}	
	
	public void Notification(String title, String message){
		// 取得系統的 NotificationManager 服務
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Application 圖示
        Notification.Builder builder = new Notification.Builder(this);
        // The same app icon serves as both the small and the large icon.
        builder.setSmallIcon(R.mipmap.appicon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.appicon));
        builder.setContentTitle(title);

        // 訊息內容
        builder.setContentText(message);

        Notification notification = builder.getNotification();
        // Every call uses id 1, so a new notification replaces the previous one instead of
        // stacking.
        manager.notify(1, notification);
	}
	private void showDialog(String title,String message){
		// The same text is passed as both title and message by every caller in onConnected.
		AlertDialog mDialog= new AlertDialog.Builder(LocationService.this)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).create();
		// A service has no activity window, so the dialog gets the system-alert window type before
		// show(); on Android this needs the SYSTEM_ALERT_WINDOW permission.
		mDialog
				.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}
}
