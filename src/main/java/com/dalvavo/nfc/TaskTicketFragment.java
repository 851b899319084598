/*
 * Lists activities for an account by posting to a web endpoint and filling a ListView from the
 * JSON reply. onCreateNewView binds the list and title, then runs GetTaskTicketFAsyncTask with
 * Util.strAccounId if the network check passes. In the background, the task posts the account id
 * and key through getHtmlByPost. Back on the UI thread, it parses result and activityData,
 * rebuilds the shared lists held in Util, and attaches a TaskTicketAdapter when at least one item
 * exists. A non-200 result and a reply that cannot be parsed each show their own alert.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.TaskTicketAdapter;
import com.dalvavo.loderimage.PackageListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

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

public class TaskTicketFragment extends AbstractHasUnderBarFragment {

	private View mView;
	 private AbstractFragment mFragment;
	 GetTaskTicketFAsyncTask mGetTaskTicketFAsyncTask;
	 TextView tv_taskticket_title;
	 
	 ListView lv_package_list;
	 TaskTicketAdapter mPackageListAdapter;
	/**
	 * Creates a new instance of this fragment with empty arguments.
	 *
	 * @return A new instance of fragment TaskTicketFragment.
	 */
	public static TaskTicketFragment newInstance() {
		TaskTicketFragment fragment = new TaskTicketFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public TaskTicketFragment() {
		// Required empty public constructor
	}

	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	  
	  
	@Override
	protected int getTitleBarResource() {
		return 0;
	}
	  
	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike TaskFragment, the view lookups run again on every call. Only the inflate is
		// cached.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_main, container, false);

		}
		lv_package_list=(ListView)mView.findViewById(R.id.lv_package_list);
		tv_taskticket_title=(TextView)mView.findViewById(R.id.tv_taskticket_title);
		tv_taskticket_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));
		
		if(checkNetwork.checkWorkStatus(getActivity())){//網路ok狀態
			// mActivity, inherited from the base class, is the context for both the task and its
			// progress dialog.
			mGetTaskTicketFAsyncTask = new GetTaskTicketFAsyncTask(mActivity,Util.strAccounId);
			mGetTaskTicketFAsyncTask.execute();
		}else{//網路中斷
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
			mAlertDialog.setMessage(getResources().getString(R.string.no_opennetwork)); //顯示訊息視窗的內容
			mAlertDialog.setCancelable(false);
			mAlertDialog.setNegativeButton(getResources().getString(R.string.ok), null);
			mAlertDialog.create().show();//顯示訊息視窗	
		}
		return mView;

	}

	/**
	 * Sends accountId and key as a UTF-8 form body and returns the response body as text. Any
	 * exception is printed and swallowed, so a failure yields the empty string. The connection
	 * manager is shut down in finally on every path, so each call uses a fresh client.
	 */
	public String getHtmlByPost(final String pURL, String strAccounId,
			String strpostkey) {
		String strhtml = "";
		HttpClient mHttpClient = new DefaultHttpClient();
		try {
			HttpPost mHttpPost = new HttpPost(pURL);

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("accountId", strAccounId));
			mList.add(new BasicNameValuePair("key", strpostkey));

			mHttpPost.setEntity(new UrlEncodedFormEntity(mList, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(mHttpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				strhtml = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return strhtml;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	// 取得活動清單
	class GetTaskTicketFAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private Context mContext = null;
		ProgressDialog mProgressDialog;
		// 儲存空間
		SharedPreferences mSharedPreferences;
		SharedPreferences.Editor mEditor;

		/**
		 * Set by doInBackground and read in onPostExecute. AsyncTask runs these in order, so the
		 * UI thread sees the finished value.
		 */
		String strResult = "";
		String key = "";
		String accountId = "";

		public GetTaskTicketFAsyncTask(Context context, String accountId_t) {
			mContext = context;
			accountId = accountId_t;
			mProgressDialog = new ProgressDialog(mContext);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(mContext.getResources().getString(R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		// 這裡的Integer參數對應AsyncTask中的第一個參數
		// 這裡的Boolean返回值對應AsyncTask的第三個參數
		// 該方法并不運行在UI線程當中，主要用于異步操作，所有在該方法中不能對UI當中的的視圖元素進行操作
		// 該方法運行在后臺線程當中，內部的代碼不會影響主線程
		protected Boolean doInBackground(Integer... params) {
			// 在doInBackground方法中進行異步任務的處理。

			strResult = getHtmlByPost(Util.activity_url, accountId,
					Util.postkey);

			return null;
		}

		// 該方法并不運行在后臺線程當中，主要的作用是，將后臺計算的結果返回到UI線程當中。
		@Override
		protected void onPostExecute(Boolean value) {

			try {
				// The dialog is dismissed before parsing, so it closes even when parsing throws;
				// the catch branch checks isShowing again for the same reason.
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				// An empty strResult, as returned by getHtmlByPost after a failure, makes the
				// JSONObject constructor throw, so control goes to the catch branch and its
				// database error alert. A missing result or activityData key throws the same way.
				String resultInfo = new JSONObject(strResult)
						.getString("result");
				String actData = new JSONObject(strResult)
						.getString("activityData");

				Log.e("GetTaskTicketFAsyncTask", "strResult--->" + strResult);

				// getString coerces non-string values to text, so a reply with a numeric 200 also
				// matches: 200 becomes "200", and equals returns true.
				if (resultInfo.equals("200")) {

					// getString returned activityData as text, whether it was sent as an array or
					// as an encoded string, so it is parsed again here into an array.
					JSONArray ArrayTrip = new JSONArray(actData);

					// Both lists are cleared here, so each load holds only this reply's activities.
					Util.packageListItem.clear();
					Util.packageList_Array.clear();
					// Each element needs actId, actName, startDate, endDate and actNotes. A
					// missing key throws, which aborts the loop and leaves both cleared lists only
					// partly refilled.
					for (int i = 0; i < ArrayTrip.length(); i++) {
						JSONObject obj = ArrayTrip.getJSONObject(i);
						if (obj != null) {

							Util.packageList_Array.add(obj
									.getString("actName"));
							PackageListItem mPackageListItem= new PackageListItem();
							mPackageListItem.setPackageListID(obj.getString("actId"));
							mPackageListItem.setPackageListname(obj.getString("actName"));
							mPackageListItem.setPackageListStartDate(obj.getString("startDate"));
							mPackageListItem.setPackageListEndDate(obj.getString("endDate"));
							// The big and small image URLs are identical, both built from actId
							// with a _thumb.jpg suffix.
							mPackageListItem.setPackageListBigImageUrl("https://images.example/system/uploads/activity/"+obj.getString("actId") + "_thumb.jpg");
							mPackageListItem.setPackageListImageUrl("https://images.example/system/uploads/activity/"+obj.getString("actId") + "_thumb.jpg");
							mPackageListItem.setPackageListNotes(obj.getString("actNotes"));
							
								Util.packageListItem.add(mPackageListItem);
							}
							
						}

					// With zero activities no adapter is set, so the list keeps whatever adapter
					// it already had.
					if(Util.packageListItem.size()>0){
						mPackageListAdapter=new TaskTicketAdapter(getActivity(),mFragment, Util.packageListItem);
						lv_package_list.setAdapter(mPackageListAdapter);
					}

				} else {
					// Any result other than "200" shows a fixed failure alert and leaves the
					// shared lists untouched.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("讀取失敗！"); // 顯示訊息視窗的內容
					builder.setCancelable(false);

					DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					};
					builder.setPositiveButton("確定", listen);

					builder.create().show(); // 顯示訊息視窗
				}
			} catch (JSONException e) {
			
				// 發生JSONException時顯示資料庫錯誤訊息
				e.printStackTrace();
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setMessage("資料上傳失敗，請檢查資料庫！"); // 顯示訊息視窗的內容
				builder.setCancelable(false);

				DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				};
				builder.setPositiveButton("確定", listen);

				builder.create().show(); // 顯示訊息視窗

			}
		}

	}

}
