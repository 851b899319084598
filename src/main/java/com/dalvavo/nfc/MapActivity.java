/*
 * Builds a tabbed screen. A bottom bar swaps fragments into one container, while two other
 * containers are toggled by the map buttons and a local HTML map page runs in a WebView. On
 * create, a background task posts the account and member ids to a store endpoint, parses the JSON
 * reply into static Util lists, binds them to the store list and records whether any store came
 * back. The WebView exposes two JavaScript bridges: the activity itself, which hands out the ids,
 * and JsInterface, which starts turn-by-turn navigation. A broadcast receiver and a
 * LocationService both start in onCreate and stop in onDestroy, and fragment switches go through
 * changeFragment and dropFragment on one back stack.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvavo.adapter.MapListAdapter;
import com.dalvavo.loderimage.MapListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;
import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the whole tabbed screen. Three FrameLayouts share the space and every switch sets all
 * three, so exactly one is visible: container holds the fragment chosen from the bottom bar, while
 * container2 and container3 are shown by the map buttons (container3 also by the map tab,
 * container2 also by Back); the maplist-return broadcast brings container back.
 */
public class MapActivity extends FragmentActivity {
	/**
	 * Local asset page that setupWebView loads; each tap on the update button loads it again from
	 * the start.
	 */
	private static final String MAP_URL = "file:///android_asset/googleMapE6.html";
	
	private String bestProvider;
	private LocationManager locationManager;
	private GoogleMap mMap;
	private Location mLocation;

 

	/**
	 * JsInterface receives these same three references when setupWebView builds it.
	 */
	FrameLayout container, container2, container3;

	ImageView img_fragment_maplist_images;
	ListView lv_maplist_list;
	ProgressBar pbr_fragment_maplist_loading;
 
	Button btn_map_changemap, btn_maplist_changemap, btn_map_update;
 
	TitleBarLayout mTitleBarLayout;

	RelativeLayout layout_home_bg;
	LinearLayout layout_map_map;
	Button btn_underbar_package, btn_underbar_map, btn_underbar_find,
			btn_underbar_me, btn_underbar_information;

	/**
	 * The fragment most recently passed to changeFragment. It is null until the first switch, and
	 * it is also handed to each MapListAdapter the store task builds.
	 */
	private AbstractFragment mFragment;
	/**
	 * Set in onCreate and fetched again from getSupportFragmentManager before each use.
	 * onBackPressed relies on it being non-null.
	 */
	private FragmentManager fragmentManager; 
	
	WebView mwebView;

	Drawable drawableTemp = null;
	
	/**
	 * Read once from preferences in onCreate, so a later login or logout is not seen until the
	 * activity is recreated. The empty string means nobody is logged in, which the me tab checks.
	 */
	String memberId = "";
	/**
	 * Simple class name of the last fragment shown, for example "FindFragment".
	 */
	String loadingFragment = "";
	/**
	 * Number of the selected bottom-bar tab, 1 to 5 from package to me. Clicking the tab that is
	 * already selected does nothing. It starts at 0, none, and is 3 once the find tab opens at start.
	 */
	int intfragment = 0;
	/**
	 * True when the starting intent carries the login-to-home extra. At start it selects
	 * FindFragment instead of RPGListFragment.
	 */
	boolean bool_loginTohome = false;
	
	HomeAsyncTask mHomeAsyncTask;
	GetNowStoreAsyncTask mGetNowStoreAsyncTask;

	TextView tv_map_title, tv_rpghome_maplist_title;
	private UnderBarLayout mUnderBarLayout;

	/**
	 * The login flag comes from preferences. bool_storetag stays false until the store task parses
	 * a non-empty store array, and it gates the map-change button.
	 */
	boolean bool_heckLoginTAG,bool_storetag;

	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;

	/**
	 * Rebuilt once for every store parsed, so the last instance holds the full list.
	 */
	MapListAdapter mMapListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		// The editor kept here is used later by the me tab to wipe the stored login.
		mSharedPreferences = getSharedPreferences(
				Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null)  
			bool_loginTohome = mBundle.getBoolean( Util.strLoginToHomeTAG);
		memberId = mSharedPreferences.getString( Util.strMemberIdTAG, "");
		mUnderBarLayout = new UnderBarLayout(this);
		fragmentManager = getSupportFragmentManager();
		
		// This is the bottom bar from the layout, and it is the instance
		// setUnderBarLayoutVisibility acts on.
		mUnderBarLayout = (UnderBarLayout) findViewById(R.id.underbarlayout);
		layout_home_bg = (RelativeLayout) findViewById(R.id.layout_home_bg);

		tv_map_title = (TextView) findViewById(R.id.tv_map_title);
		tv_rpghome_maplist_title = (TextView) findViewById(R.id.tv_rpghome_maplist_title);
		
		btn_underbar_package = (Button) findViewById(R.id.btn_underbar_package);
		btn_underbar_map = (Button) findViewById(R.id.btn_underbar_map);
		btn_underbar_find = (Button) findViewById(R.id.btn_underbar_find);
		btn_underbar_me = (Button) findViewById(R.id.btn_underbar_me);
		btn_underbar_information = (Button) findViewById(R.id.btn_underbar_information);
		btn_map_changemap= (Button) findViewById(R.id.btn_map_changemap);
		btn_maplist_changemap = (Button) findViewById(R.id.btn_maplist_changemap);
		btn_map_update = (Button) findViewById(R.id.btn_map_update);

		lv_maplist_list = (ListView) findViewById(R.id.lv_maplist_list);
		img_fragment_maplist_images = (ImageView) findViewById(R.id.img_fragment_maplist_images);
		pbr_fragment_maplist_loading = (ProgressBar) findViewById(R.id.pbr_fragment_maplist_loading);

		// 鎖定為豎屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		container = (FrameLayout) findViewById(R.id.container);
		container2 = (FrameLayout) findViewById(R.id.container2);
		container3 = (FrameLayout) findViewById(R.id.container3);

		tv_rpghome_maplist_title.setTypeface(Typeface.createFromAsset(
				getAssets(), "fonts/font_title.ttf"));
		
		tv_map_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		bool_heckLoginTAG = mSharedPreferences.getBoolean(Util.strCheckLoginTAG, false);
		// Runs whether or not a network is available, so the map page is set up even offline.
		setupWebView();  
 
 
		// Only with a network does the store task start and an initial fragment get placed.
		// Offline, or without both a stored account id and the login flag, container gets no
		// fragment and intfragment stays 0.
		if (checkNetwork.checkWorkStatus(MapActivity.this)) {
			// 查找當前店家資訊
			 mGetNowStoreAsyncTask = new GetNowStoreAsyncTask(MapActivity.this, Util.strAccounId,
								memberId);
			// Runs asynchronously. onCreate continues at once, and bool_storetag and the list are
			// filled later in onPostExecute.
			mGetNowStoreAsyncTask.execute();


 			if ( !Util.strAccounId.equals("")&& bool_heckLoginTAG) {
				if(bool_loginTohome)
				{
					// mFragment is still null here; changeFragment reads only its second argument.
					changeFragment(mFragment, FindFragment.newInstance());
					intfragment = 3;
 					container.setVisibility(View.VISIBLE);
 					container2.setVisibility(View.GONE);
 					container3.setVisibility(View.GONE); 
 					btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_1);
 				}else
 				{
 					// intfragment stays 0 on this path and no tab icon is highlighted, so the
 					// first tap on any tab, find included, is acted on.
 					changeFragment(mFragment, RPGListFragment.newInstance());
					container.setVisibility(View.VISIBLE);
					container2.setVisibility(View.GONE);
					container3.setVisibility(View.GONE); 
 				}
				
				
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
			builder.setMessage(getResources().getString(R.string.no_opennetwork));
			builder.setCancelable(false);
			builder.setNegativeButton(getResources().getString(R.string.ok), null);
			builder.create().show();
		}
		
		btn_map_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				// Repeats the whole setup: another five-second progress ring, the bridges added
				// again under the same names, and a fresh page load.
				setupWebView();  
			}
		});
		
		btn_map_changemap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				  
				// bool_storetag is false until the store task succeeds with at least one store.
				// Tapping before the reply arrives, or after an empty or failed reply, shows the
				// no-store dialog instead.
				if (bool_storetag) {
					container.setVisibility(View.GONE);
					container2.setVisibility(View.VISIBLE);
					container3.setVisibility(View.GONE);  

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
					builder.setMessage("暫無商家資訊！");
					builder.setCancelable(false);
					builder.setPositiveButton(
									getResources().getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});

					builder.create().show();
				}
			}
		});

		btn_maplist_changemap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches the visible container without checking store data, and leaves
				// intfragment and the tab icons unchanged.
				container.setVisibility(View.GONE);
				container2.setVisibility(View.GONE);
				container3.setVisibility(View.VISIBLE);  
			}
		});

		// Every tab handler follows one order: clear the back stack, choose the visible container,
		// give only its own icon the _1 image, record its number in intfragment and, except for
		// the map tab, place a new fragment.
		btn_underbar_package.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				if(intfragment != 1)
				{			
					// Clearing first means the back stack holds only the new tab's fragment. Back
					// then sees one entry and goes to the close dialog instead of an older tab.
					dropFragment();
					container.setVisibility(View.VISIBLE);
					container2.setVisibility(View.GONE);
					container3.setVisibility(View.GONE); 
					btn_underbar_package.setBackgroundResource(R.mipmap.activity_icon_1);
					btn_underbar_map.setBackgroundResource(R.mipmap.map_icon_0);
					btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_0);
					btn_underbar_information.setBackgroundResource(R.mipmap.order_icon_0);
					btn_underbar_me.setBackgroundResource(R.mipmap.me_icon_0);
					intfragment = 1;
					changeFragment(mFragment, TaskFragment.newInstance());
				}
			}
		});
		btn_underbar_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				if(intfragment != 2)
				{ 
					// The map tab adds no fragment. After the clear the stack is empty, and
					// container3 is shown in place of container.
					dropFragment();
					container.setVisibility(View.GONE);
					container2.setVisibility(View.GONE);
					container3.setVisibility(View.VISIBLE); 
					btn_underbar_package.setBackgroundResource(R.mipmap.activity_icon_0);
					btn_underbar_map.setBackgroundResource(R.mipmap.map_icon_1);
					btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_0);
					btn_underbar_information.setBackgroundResource(R.mipmap.order_icon_0);
					btn_underbar_me.setBackgroundResource(R.mipmap.me_icon_0);
					intfragment = 2;
				}
			}
		});
		btn_underbar_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(intfragment != 3)
				{	
					dropFragment();
					container.setVisibility(View.VISIBLE);
					container2.setVisibility(View.GONE);
					container3.setVisibility(View.GONE);  
					changeFragment(mFragment, FindFragment.newInstance());
					btn_underbar_package.setBackgroundResource(R.mipmap.activity_icon_0);
					btn_underbar_map.setBackgroundResource(R.mipmap.map_icon_0);
					btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_1);
					btn_underbar_information.setBackgroundResource(R.mipmap.order_icon_0);
					btn_underbar_me.setBackgroundResource(R.mipmap.me_icon_0);
					intfragment = 3;
				}
			}
		});
		btn_underbar_information.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(intfragment != 4)
				{
					dropFragment();
					container.setVisibility(View.VISIBLE);
					container2.setVisibility(View.GONE);
					container3.setVisibility(View.GONE); 
					changeFragment(mFragment, SystemFragment.newInstance());
					btn_underbar_package.setBackgroundResource(R.mipmap.activity_icon_0);
					btn_underbar_map.setBackgroundResource(R.mipmap.map_icon_0);
					btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_0);
					btn_underbar_information.setBackgroundResource(R.mipmap.order_icon_1);
					btn_underbar_me.setBackgroundResource(R.mipmap.me_icon_0);
					intfragment = 4;
				}
			}
		});
		btn_underbar_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(intfragment != 5)
				{				
					//尚未登入執行
					if (memberId.equals("")) {
						// No member id means no session. OK wipes the stored login and sends the
						// user to WelcomeActivity, while cancel leaves the current tab and
						// intfragment as they are.
						AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);

						builder.setMessage(getResources().getString(R.string.rpg_home_accound));
						builder.setCancelable(false);
						builder.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Name, id, password and login flag are all cleared, and
										// commit writes them synchronously before the activity
										// closes.
										mEditor.putString(Util.strMemberNameTAG, "");
										mEditor.putString(Util.strMemberIdTAG, "");
										mEditor.putString(Util.strMemberPasswordTAG, "");
										mEditor.putBoolean(Util.strCheckLoginTAG, false);
										mEditor.commit();
										// finish only marks this activity to close, so the
										// startActivity that follows still launches the welcome
										// screen from here.
										finish();
										System.gc();
										Intent i = new Intent(MapActivity.this,
												WelcomeActivity.class);
										startActivity(i);
									}
								});

						builder.setNegativeButton(getResources().getString(R.string.canel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

									}
								});

						builder.create().show();	
					}else{ //登入
						dropFragment();
						container.setVisibility(View.VISIBLE);
						container2.setVisibility(View.GONE);
						container3.setVisibility(View.GONE); 
						changeFragment(mFragment, RPGHomeFragment.newInstance());
						btn_underbar_package.setBackgroundResource(R.mipmap.activity_icon_0);
						btn_underbar_map.setBackgroundResource(R.mipmap.map_icon_0);
						btn_underbar_find.setBackgroundResource(R.mipmap.find_icon_0);
						btn_underbar_information.setBackgroundResource(R.mipmap.order_icon_0);
						btn_underbar_me.setBackgroundResource(R.mipmap.me_icon_1);
						intfragment = 5;
					}
					
				}
			}
		});
 
		// Paired with unregisterReceiver and stopService in onDestroy. The service runs only while
		// this activity exists.
		registerReceiver(setContinueReceiver, setContinueIntentFilter());
		startService(new Intent(MapActivity.this, LocationService.class));
	}

	private void setupWebView() {
		// Indeterminate ring that the user can cancel. The thread below dismisses it after a fixed
		// five seconds, whether or not the page has finished loading.
		final ProgressDialog progresRing= ProgressDialog.show(MapActivity.this,"",getResources().getString(R.string.upload_loading_messange),true);
		progresRing.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				try{
				 Thread.sleep(5000);
				}
				catch(Exception e){}
				progresRing.dismiss();
				}
			}).start();
		
		Toast.makeText(MapActivity.this,"請稍等...", Toast.LENGTH_SHORT).show();
		mwebView = (WebView) findViewById(R.id.mwebView);
		mwebView.setVerticalScrollbarOverlay(true);
		mwebView.getSettings().setJavaScriptEnabled(true);
		// Exposes the activity as AndroidFunction. Page scripts reach its @JavascriptInterface
		// methods, GetMemberId and GetAccountId.
		mwebView.addJavascriptInterface(this, "AndroidFunction");
		mwebView.getSettings().setDomStorageEnabled(true);
		// A second bridge named AndroidWebView, through which the page calls showInfoFromJs with a
		// destination.
		mwebView.addJavascriptInterface(new JsInterface(MapActivity.this,container,container2,container3),"AndroidWebView");
		mwebView.getSettings().setJavaScriptEnabled(true);
		// 若是需要使用GPS搜索的話
		mwebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// 賦予權限
				callback.invoke(origin, true, true);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// 加載網頁
		mwebView.loadUrl(MAP_URL);
	}

	/**
	 * Called from page script. Returns the member id read in onCreate, which is empty when not
	 * logged in.
	 */
	@JavascriptInterface
	public String GetMemberId() {
		Log.e("TAG", "strMemberId1--->" + memberId);
		return memberId;
	}
	/**
	 * Returns the static account id that onCreate also checks before choosing a starting fragment.
	 */
	@JavascriptInterface
	public String GetAccountId() {
		Log.e("TAG", "Util.strAccounId--->" + Util.strAccounId);
		return Util.strAccounId;
	}
	// 用來拿取JS執行後回傳的資料
	private class JsInterface {
		/**
		 * Receives strings sent from the page's script.
		 */
		private Context mContext;
		FrameLayout container,container2,container3;
		public JsInterface(Context mContext, FrameLayout container,FrameLayout container2,FrameLayout container3) {
			this.mContext = mContext;
			this.container = container;
			this.container2 = container2;
			this.container3 = container3;
			
		}

		// 用來接收從WebView的js中傳過來的字符
		@JavascriptInterface
		public void showInfoFromJs(String name) {
	  		// The page's string is placed after q= as the navigation destination. Setting the
	  		// package means the intent resolves only to the Google Maps app.
	  		Uri uri = Uri.parse("google.navigation:q="+name);
	  		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	  		intent.setPackage("com.google.android.apps.maps");
	  		startActivity(intent);
		}
	}

	// *******************************廣播******************************************************
	private static IntentFilter setContinueIntentFilter() {
		// Covers the two actions onReceive handles. Any other action is not delivered here.
		IntentFilter setContinueIFilter = new IntentFilter();
		setContinueIFilter.addAction(Util.ACTION_TO_MaplistReturn);
		setContinueIFilter.addAction(Util.ACTION_TO_Theme);
		return setContinueIFilter;
	}

	private final BroadcastReceiver setContinueReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows the fragment container again, leaving intfragment and the tab icons untouched.
			if (Util.ACTION_TO_MaplistReturn.equals(action)) { // 地圖列表
				container.setVisibility(View.VISIBLE);
				container2.setVisibility(View.GONE);
				container3.setVisibility(View.GONE); 
				Log.e("", "ACTION_TO_MaplistReturn---->");
			}  else if (Util.ACTION_TO_Theme.equals(action)) {
				// The theme action closes this screen; onDestroy then unregisters this receiver.
				finish();
			} 

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Casts newFragment to AbstractFragment, so any other fragment type throws ClassCastException.
	 * Each call replaces container and pushes one back-stack entry named by the class name, and
	 * commit applies it asynchronously.
	 */
	public void changeFragment(Fragment currentFragment, Fragment newFragment) {
		mFragment = (AbstractFragment) newFragment;
		Log.e("TAG", "changeFragment -->" + mFragment.getClass().getSimpleName()); 
		loadingFragment =  mFragment.getClass().getSimpleName();
		fragmentManager = getSupportFragmentManager();

		fragmentManager
				.beginTransaction()
				.replace(R.id.container, newFragment)
				.addToBackStack(newFragment.getClass().getSimpleName())
				.commit();
	}

	/**
	 * Blocking network call, run here from doInBackground. It posts accountId, memberId and key as
	 * a UTF-8 form and returns the body text without checking the status code. It returns "" when
	 * any exception occurs or the reply has no entity, and the client is shut down in every case.
	 */
	public String getHtmlByPost(String urlName, String accountId,
			String memberId, String postkey) {
		String resultString = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 創建HTTP POST連接
			HttpPost httpPost = new HttpPost(urlName);
			// 如果需要向服務器發送變量的話，可以用NameValuePair和UrlEncodedFormEntity來傳遞
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("accountId", accountId));
			nameValuePairs.add(new BasicNameValuePair("memberId", memberId));
			nameValuePairs.add(new BasicNameValuePair("key", postkey));
			// 設置字符集
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			// 設置參數實體
			httpPost.setEntity(requestHttpEntity);
			// 獲取HttpResponse實例
			HttpResponse httpResp = httpClient.execute(httpPost);
			HttpEntity entity = httpResp.getEntity();
			if (entity != null) {
				resultString = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 關閉連接
			httpClient.getConnectionManager().shutdown();
		}

		return resultString;
	}

	
	
	/**
	 * Blocking download that returns the decoded image. It returns null on an IOException, and
	 * decodeStream also yields null when the bytes are not an image.
	 */
	public Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;  
		try {
			URL url = new URL(imageUrl);  
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(setContinueReceiver);
		stopService(new Intent(MapActivity.this, LocationService.class));
	}

	/**
	 * Queues one pop of the top back-stack entry; it runs later, not before this method returns.
	 */
	public void backFragment() {
		fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack();
	}

	/**
	 * popBackStack is asynchronous, so the count does not fall during the loop. One pop is queued
	 * per entry, and a fragment committed afterwards is applied after all of them.
	 */
	public void dropFragment() {
		fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
			fragmentManager.popBackStack();
		}

	}
 
	/**
	 * With more than one entry, back pops one at once. For example, after find and then a fragment
	 * it opens, back returns to find, and a second back reaches the branch below.
	 */
	@Override
	public void onBackPressed() {
		if (null != fragmentManager) {
			if (fragmentManager.getBackStackEntryCount() > 1) {
				fragmentManager.popBackStackImmediate();
			} else {
				// The choice rests on the static Util.int_tofragment. 0 asks to close the app; any
				// value other than 0 or 1 makes back do nothing.
				if(Util.int_tofragment == 0)
				{
					AlertDialog.Builder mDialog = new AlertDialog.Builder(MapActivity.this);
					mDialog.setMessage( getResources().getString(R.string.dialog_closeapp));
					mDialog.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish(); // finish掉
								}
							});
					mDialog.setNegativeButton( getResources().getString(R.string.canel),
							null);
					mDialog.create().show();
				}else if(Util.int_tofragment == 1){
					// Value 1 goes back to container2, removes the remaining fragment, and resets
					// the flag so the next back asks to close.
					container.setVisibility(View.GONE);
					container2.setVisibility(View.VISIBLE);
					container3.setVisibility(View.GONE); 
					fragmentManager.popBackStackImmediate();
					Util.int_tofragment = 0;
				}	
			}
		}
	}


	/***************************************************** ListView **********************************************************************************************/
	class GetNowStoreAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * The raw reply is filled in doInBackground and parsed in onPostExecute on the UI thread,
		 * where the static Util lists and the list view are updated together.
		 */
		String strResult = "";
		String accountId = "";
		String memberId = "";
		String type = "";
		Context context;
		ProgressDialog mProgressDialog;

		public GetNowStoreAsyncTask(Context context, String accountId,	String memberId) {
			this.context = context;
			this.accountId = accountId;
			this.memberId = memberId;

			// Built in the constructor so onPreExecute can show it before the request starts.
			mProgressDialog = new ProgressDialog(context); // 初始化ProgressDialog
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));

			mProgressDialog.show(); // 顯示
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			strResult = getHtmlByPost(Util.nowstore_url, 
					accountId, memberId, Util.postkey);
			// The result is passed through strResult instead, so onPostExecute always receives
			// null.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			try {
				// An empty reply from a failed request makes this throw JSONException, which
				// reaches the failure dialog before any list is cleared.
				String resultCode = new JSONObject(this.strResult).getString("result");
				
				// Clearing all six lists before refilling keeps them index-aligned, so position i
				// in each belongs to the same store. A non-200 code still leaves them empty.
				Util.mapListItem.clear();
				Util.storeIdList.clear();
				Util.storeNameList.clear();
				Util.storeNotesList.clear();
				Util.storeLocationList.clear();
				Util.storeStayList.clear();
				
				if (resultCode.equals("200")) {
					String storeData = new JSONObject(this.strResult).getString("storeData");
					Log.e("storeData", "storeData--->" + storeData);
					// Only the exact text [] counts as no stores. Any other array text sets
					// bool_storetag true and is parsed.
					if(storeData.equals("[]")){ 
						 
						if (mProgressDialog.isShowing()) 
							mProgressDialog.dismiss();
						bool_storetag = false;
					}else{
						bool_storetag = true;
						JSONArray storeInfo = new JSONArray(storeData);
						// A missing key makes getString throw, which ends the loop in the failure
						// dialog and keeps the stores parsed up to that point.
						for (int i = 0; i < storeInfo.length(); i++) {
							JSONObject storeData_data = storeInfo.getJSONObject(i);
							if (storeData_data != null) { 
								Util.storeIdList.add(storeData_data.getString("storeId"));
								Util.storeNameList.add(storeData_data.getString("storeName"));
								Util.storeStayList.add(storeData_data.getString("stay"));
								MapListItem mapListItem = new MapListItem();
								mapListItem.setMapListID(storeData_data.getString("storeId"));
								mapListItem.setMapListname(storeData_data.getString("storeName"));
								// storeIdList.get(i) is this store's id because each pass adds
								// exactly one id to a freshly cleared list. For id 17 the URL ends
								// in 17_thumb.jpg.
								mapListItem.setMapListImageUrl(Util.loadingimages_url + Util.storeIdList.get(i) + "_thumb.jpg");
																   
								// Notes shorter than 25 characters are kept whole. Longer ones
								// keep their first 25 plus "...", so a 30-character note becomes
								// 28 characters, and one of exactly 25 also gains the dots.
								if(storeData_data.getString("storeNotes").length() < 25)
								{
									Util.storeNotesList.add(storeData_data.getString("storeNotes"));
									mapListItem.setMapListNotes( storeData_data.getString("storeNotes") );
								}else
								{
									Util.storeNotesList.add(storeData_data.getString("storeNotes").substring(0,25) + "...");
									mapListItem.setMapListNotes( storeData_data.getString("storeNotes").substring(0,25) + "..." );
								}
								// All spaces are removed, so "25.03, 121.56" is stored as
								// "25.03,121.56".
								Util.storeLocationList.add(storeData_data.getString("storeLocation").replaceAll(" ", ""));

								Util.mapListItem.add(mapListItem);
								
								// A new adapter is set on each pass, so the list shows every store
								// parsed so far, and it stays usable if a later entry fails.
								mMapListAdapter = new MapListAdapter(context, mFragment, Util.mapListItem);
								lv_maplist_list.setAdapter(mMapListAdapter);	
								
       
								// One download starts per store whenever this static URL is set.
								// All of them load the same image into the same view.
								if (!Util.strTaskImageURL_1.equals("")) {
									new ImageLodingAsyncTask(context, Util.strTaskImageURL_1).execute();
								}
							}
						}
					}
				} else {
					// Any code other than "200" leaves bool_storetag as it was and shows the
					// load-failed message.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(getResources().getString(R.string.no_loadingfailed));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
					builder.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 讀取失敗
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Reached for an unparseable reply or a missing key, and shows the upload-failed
				// message.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getResources().getString(R.string.upload_failed_messange));
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				builder.create().show();
			}
		}
	}
 
  

	/***************************************************** 圖片讀取 **********************************************************************************************/
	// 封面圖片
	class ImageLodingAsyncTask extends AsyncTask<String, Integer, Integer> {

		Context context;
		String imgeUrl = "";

		/**
		 * Written on the background thread and read in onPostExecute. It is null when the download
		 * fails, and that clears the image view.
		 */
		Bitmap mBitmap;

		public ImageLodingAsyncTask(Context context, String imgeUrl) {
			this.context = context;
			this.imgeUrl = imgeUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is shown on the UI thread before the download and hidden again in
			// onPostExecute.
			pbr_fragment_maplist_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Uses the URL given to the constructor; the execute arguments are ignored.
			mBitmap = getBitmapFromURL(imgeUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pbr_fragment_maplist_loading.setVisibility(View.GONE);
			img_fragment_maplist_images.setImageBitmap(mBitmap);
			
		}
	}
 

	public void setTitleImageResource(int nextIconResId) {
	}

	/**
	 * Forwards to the bottom bar found in the layout, for example View.GONE to hide it.
	 */
	public void setUnderBarLayoutVisibility(int visibility) {
		mUnderBarLayout.setVisibility(visibility);
	}

}
