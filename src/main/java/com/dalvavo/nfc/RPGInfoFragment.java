/*
 * Displays a character's details taken from the fragment arguments, loads its picture in the
 * background and, on confirmation, posts the choice to a server. onCreateNewView inflates the
 * layout, reads the stored member id from shared preferences, fills the text views from the
 * argument bundle and starts ImageLodingAsyncTask, which fetches the bitmap through
 * getBitmapFromURL. The confirm button starts RPGInfoUploadAsyncTask when the network check
 * passes. That task calls getHtmlByPost off the UI thread, parses the JSON reply in onPostExecute
 * and, on a "200" result, writes the image URL through the shared editor before starting
 * TaskAnysnc. Both tasks are inner classes that read and write the fragment's views, editor and
 * helper methods.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of an RPG character passed in the arguments and lets the
 * user confirm it as their character.
 */
public class RPGInfoFragment extends AbstractHasUnderBarFragment {
	/**
	 * Caches the inflated layout so later calls to onCreateNewView reuse the same views instead of
	 * inflating again.
	 */
	private View mView;
	ImageView img_rpg_info_images;
	TextView tv_rpg_info_title;
	TextView tv_rpg_info_name;
	TextView tv_rpg_info_introduction;
	TextView tv_rpg_info_health;
	TextView tv_rpg_info_health_num;
	TextView tv_item_rpg_info_money;
	TextView tv_item_rpg_info_money_num;
	TextView tv_item_rpg_info_food;
	TextView tv_item_rpg_info_food_num;
	TextView tv_item_rpg_info_hipster;
	TextView tv_item_rpg_info_hipster_num;
	Button btn_rpg_info_confirm;
	private Drawable drawableTemp = null;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	ImageLodingAsyncTask mImageLodingAsyncTask;
	RPGInfoUploadAsyncTask mRPGInfoUploadAsyncTask;
	String memberId;
	/**
	 * Starts as an empty string, but when arguments exist it is overwritten by Bundle.getString,
	 * which returns null for a missing key.
	 */
	String imagesURL = "";
	String charMemberId;
	String charName;
	String charNotes;
	String health;
	String money;
	String food;
	String hipster;
	String health_num;
	String money_num;
	String food_num;
	String hipster_num;

	/**
	 * @return A new instance of fragment RPGInfoFragment.
	 */
	public static RPGInfoFragment newInstance() {
		// The arguments bundle starts empty, so every character field read in onCreateNewView
		// comes from whatever extras the bundle holds when the view is created.
		RPGInfoFragment fragment = new RPGInfoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public RPGInfoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and looks up views. The preference reads, text filling,
		// image task and click listener below run on every call, so each call refreshes them and
		// starts a new image download.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_rpg_info, container,
					false);
			img_rpg_info_images = (ImageView) mView
					.findViewById(R.id.img_rpg_info_images);
			tv_rpg_info_title = (TextView) mView
					.findViewById(R.id.tv_rpg_info_title);
			tv_rpg_info_name = (TextView) mView
					.findViewById(R.id.tv_rpg_info_name);
			tv_rpg_info_introduction = (TextView) mView
					.findViewById(R.id.tv_rpg_info_introduction);
			tv_rpg_info_health = (TextView) mView
					.findViewById(R.id.tv_rpg_info_health);
			tv_rpg_info_health_num = (TextView) mView.findViewById(R.id.tv_rpg_info_health_num);

			tv_item_rpg_info_money = (TextView) mView
					.findViewById(R.id.tv_item_rpg_info_money);
			tv_item_rpg_info_money_num = (TextView) mView.findViewById(R.id.tv_item_rpg_info_money_num);         

			tv_item_rpg_info_food = (TextView) mView
					.findViewById(R.id.tv_item_rpg_info_food);
			tv_item_rpg_info_food_num = (TextView) mView.findViewById(R.id.tv_item_rpg_info_food_num);         

			
			tv_item_rpg_info_hipster = (TextView) mView
					.findViewById(R.id.tv_item_rpg_info_hipster);
			tv_item_rpg_info_hipster_num = (TextView) mView.findViewById(R.id.tv_item_rpg_info_hipster_num);         	
			btn_rpg_info_confirm = (Button) mView.findViewById(R.id.btn_rpg_info_confirm);
		}
		// Re-read on every view creation; memberId falls back to "" when no member id has been
		// stored yet.
		mSharedPreferences = getActivity().getSharedPreferences(
				Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
		btn_rpg_info_confirm.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/font_title.ttf"));      
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			imagesURL = mBundle.getString(Util.EXTRA_RPG_ImagesURL);
			charMemberId  = mBundle.getString(Util.EXTRA_RPG_CharMemberId);
			charName =  mBundle.getString(Util.EXTRA_RPG_CharName);
			charNotes =  mBundle.getString(Util.EXTRA_RPG_CharNotes);
			Log.e("charMemberId", "charMemberId----->"+charMemberId);
			health =  mBundle.getString(Util.EXTRA_RPG_Health);
			money =  mBundle.getString(Util.EXTRA_RPG_Money);
			food =  mBundle.getString(Util.EXTRA_RPG_Food);
			hipster =  mBundle.getString(Util.EXTRA_RPG_Hipster);
			health_num = mBundle.getString(Util.EXTRA_RPG_Health_NUM);
			money_num = mBundle.getString(Util.EXTRA_RPG_Money_NUM);
			food_num = mBundle.getString(Util.EXTRA_RPG_Food_NUM);
			hipster_num = mBundle.getString(Util.EXTRA_RPG_Hipster_NUM);
			tv_rpg_info_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/font_title.ttf"));   
			tv_rpg_info_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/font_title.ttf")); 
			tv_rpg_info_name.setText(charName);
			tv_rpg_info_health.setText(health);
			tv_rpg_info_health_num.setText(health_num);
			tv_item_rpg_info_money.setText(money);
			tv_item_rpg_info_money.setText(money);
			tv_item_rpg_info_money_num.setText(money_num);
			tv_item_rpg_info_food.setText(food);
			tv_item_rpg_info_food_num.setText(food_num);
			tv_item_rpg_info_hipster.setText(hipster);
			tv_item_rpg_info_hipster_num.setText(hipster_num);
			tv_rpg_info_introduction.setText(charNotes);
			// The download starts as soon as the view is built and shows its own progress dialog
			// until the bitmap arrives.
			mImageLodingAsyncTask = new ImageLodingAsyncTask(getActivity(),
					imagesURL);
			mImageLodingAsyncTask.execute();
			btn_rpg_info_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The upload starts only when checkNetwork reports a connection. Otherwise a
					// non-cancelable alert with a single OK button is shown and nothing is sent.
					// Each click builds a new task and stores it in mRPGInfoUploadAsyncTask.
					if(checkNetwork.checkWorkStatus(getActivity())){
						mRPGInfoUploadAsyncTask = new RPGInfoUploadAsyncTask(
								getActivity(), Util.strAccounId, memberId,
								charMemberId, imagesURL);
						mRPGInfoUploadAsyncTask.execute();
					}else {
					     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					     builder.setMessage(getResources().getString(R.string.no_opennetwork));
					     builder.setCancelable(false);
					     builder.setNegativeButton(getResources().getString(R.string.ok), null);
					     AlertDialog alert = builder.create();
					     alert.show();							
						}
				}
			});
		}
		return mView;
	}

	/**
	 * Sends accountId, memberId, charMemberId and key as a UTF-8 form-encoded POST and returns the
	 * response body as text. Any exception is printed and swallowed, so the caller gets "" on
	 * failure or when the response has no entity. The connection manager is shut down in finally,
	 * so each call uses a fresh client. The call blocks, which is why it runs from doInBackground.
	 */
	public String getHtmlByPost(String strURL, String accountId,
			String memberId, String charMemberId, String key) {
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(strURL);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("accountId", accountId));
			nvps.add(new BasicNameValuePair("memberId", memberId));
			nvps.add(new BasicNameValuePair("charMemberId", charMemberId));
			nvps.add(new BasicNameValuePair("key", key));
			UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(nvps,
					HTTP.UTF_8);
			httpPost.setEntity(uEntity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Opens an HTTP connection, decodes the stream with BitmapFactory and closes both. An empty or
	 * malformed URL throws MalformedURLException, which is an IOException, so it returns null like
	 * any other I/O failure. BitmapFactory also returns null when the bytes cannot be decoded.
	 */
	public Bitmap getBitmapFromURL(String strURL) {
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap mBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return mBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Posts the chosen character to the server and, on success, stores its
	 * image URL.
	 */
	class RPGInfoUploadAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		Context context;
		/**
		 * Holds the reply from doInBackground for onPostExecute. An empty reply from a failed
		 * request makes the JSONObject constructor throw, which routes to the failure dialog.
		 */
		String strResult = "";
		String accountId;
		String memberId;
		String charMemberId;
		String imagesURL;
		ProgressDialog mProgressDialog;

		public RPGInfoUploadAsyncTask(Context context, String accountId,
				String memberId, String charMemberId, String imagesURL) {
			super();
			this.context = context;
			this.accountId = accountId;
			this.memberId = memberId;
			this.charMemberId = charMemberId;
			this.imagesURL = imagesURL;
			mProgressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(
					R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			// The reply goes into strResult rather than the return value; the Boolean passed to
			// onPostExecute is null and onPostExecute never reads it.
			strResult = getHtmlByPost(Util.upload_rpg_info_url, accountId,
					memberId, charMemberId, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() == null) return; // the screen was left while this loaded
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				// getString throws JSONException when the "result" key is missing, so a reply
				// without it also lands in the catch block.
				String resultCode = jsonObject.getString("result");
				// Any other result string is shown as-is as the dialog message, after the progress
				// dialog is dismissed.
				if (resultCode.equals("200")) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Built with the context captured at construction. getActivity() was checked
					// above, so the fragment is still attached when this runs.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(context.getResources().getString(R.string.rpginfo_success));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(
							R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The image URL is saved only after the user taps OK.
									// setCancelable(false) prevents the dialog from being
									// dismissed any other way. commit writes synchronously and
									// uses the editor created in onCreateNewView.
									mEditor.putString(Util.strRPGImageURLTAG,
											imagesURL);
									mEditor.commit();
									// Passes this task's progress dialog, already dismissed above,
									// along with the member and account ids.
									new TaskAnysnc(context, memberId, Util.strAccounId,true,mProgressDialog).execute();
								}
							});
					builder.create().show();
				} else {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(resultCode);
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(
							R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					builder.create().show();
				}
			} catch (JSONException e) {
				// Covers replies that are not JSON, including the "" that getHtmlByPost returns
				// after a failed request.
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getResources().getString(
						R.string.upload_failed_messange));
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Downloads the character picture on a background thread and places it in img_rpg_info_images.
	 * When the download fails, mBitmap stays null and setImageBitmap(null) leaves the view without
	 * an image.
	 */
	class ImageLodingAsyncTask extends AsyncTask<String, Integer, Integer> {
		Context context;
		String bigimageURL;
		ProgressDialog mProgressDialog;
		Bitmap mBitmap;

		public ImageLodingAsyncTask(Context context, String bigimageURL) {
			super();
			this.context = context;
			this.bigimageURL = bigimageURL;
			mProgressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(
					R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// Ignores the varargs and uses the URL given to the constructor.
			mBitmap = getBitmapFromURL(bigimageURL);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismisses the dialog only if it is still showing, then sets the bitmap on the UI
			// thread, which AsyncTask guarantees for onPostExecute.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			img_rpg_info_images.setImageBitmap(mBitmap);
		}

	}
}
