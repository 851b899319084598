/*
 * Shows a task screen with an activity image and a theme panel, loads two remote images one after
 * the other, and routes clicks to other fragments. onCreateNewView inflates the layout once,
 * starts the first image task when the network check passes, reads the stored member id and wires
 * two click handlers. ImageLoding_1_AsyncTask fetches the first image through getBitmapFromURL and
 * shows it. It then starts ImageLoding_2_AsyncTask with the same progress dialog, and that task
 * dismisses the dialog after setting the panel background. The theme panel opens ThemeFragment
 * only when a member id is stored; otherwise it offers to clear the saved login and open
 * WelcomeActivity.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaskFragment extends AbstractHasUnderBarFragment {

	/**
	 * The inflated root is kept across calls, so a fragment that comes back reuses the same view
	 * hierarchy and the widget fields bound to it.
	 */
	private View mView;
	TextView tv_task_theme_messange, tv_task_title, tv_task_activetask,
			tv_task_themetask;
	RelativeLayout layout_task_theme;

	String imageURL_1, imageURL_2;
	ImageView img_task_activity;
	ImageLoding_1_AsyncTask mImageLoding_1_AsyncTask;
	ImageLoding_2_AsyncTask mImageLoding_2_AsyncTask;

	/**
	 * Set to the fragment most recently placed in R.id.container, either by changeFragment or by
	 * the theme panel click.
	 */
	private AbstractFragment mFragment;

	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	/**
	 * Read from preferences on each view creation. An empty string means no member id is stored,
	 * and that decides which branch the theme panel click takes.
	 */
	String memberId;

	/**
	 * Creates a new instance of this fragment with empty arguments.
	 */
	public static TaskFragment newInstance() {
		TaskFragment fragment = new TaskFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public TaskFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate", "onCreate");
	}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Widget lookups run only on the first inflate; later calls reuse the fields bound then.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_task, container, false);

			img_task_activity = (ImageView) mView
					.findViewById(R.id.img_task_activity);
			layout_task_theme = (RelativeLayout) mView
					.findViewById(R.id.layout_task_theme);
			tv_task_theme_messange = (TextView) mView
					.findViewById(R.id.tv_task_theme_messange);

			tv_task_title = (TextView) mView.findViewById(R.id.tv_task_title);
			tv_task_activetask = (TextView) mView
					.findViewById(R.id.tv_task_activetask);
			tv_task_themetask = (TextView) mView
					.findViewById(R.id.tv_task_themetask);

		}
		// The image chain starts on every view creation, including when the cached view is reused,
		// so both images are fetched again each time the view is built.
		if (checkNetwork.checkWorkStatus(getActivity())) {
			mImageLoding_1_AsyncTask = new ImageLoding_1_AsyncTask(
					getActivity());
			mImageLoding_1_AsyncTask.execute();
		} else {// 網路中斷
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
					getActivity());
			mAlertDialog.setMessage(getResources().getString(
					R.string.no_opennetwork)); // 顯示訊息視窗的內容
			mAlertDialog.setCancelable(false);
			mAlertDialog.setNegativeButton(
					getResources().getString(R.string.ok), null);
			mAlertDialog.create().show(); // 顯示訊息視窗
		}

		// Preferences are read whichever network branch ran, so the click handlers below always
		// have memberId and mEditor set.
		mSharedPreferences = getActivity().getSharedPreferences(
				Util.strPreferenceswearTeavel, Activity.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");

		tv_task_title.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/font_title.ttf"));
		tv_task_activetask.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/font_body.ttf"));
		tv_task_themetask.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/font_body.ttf"));
		tv_task_theme_messange.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/font_body.ttf"));

		// The text comes from a static Util field rather than a resource, so it shows whatever
		// that field held when this view was built.
		tv_task_theme_messange.setText(Util.strTaskIThemeMessange);

		img_task_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// changeFragment stores the new fragment in mFragment and then swaps
				// R.id.container.
				changeFragment(mFragment, TaskTicketFragment.newInstance());
			}
		});
		layout_task_theme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compares against the memberId read when the view was created, not a fresh read
				// of preferences.
				if (!memberId.equals("")) {
					mFragment = ThemeFragment.newInstance();
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					Bundle b = new Bundle();

					// ThemeFragment receives Util.strTaskThemeID in its arguments under the
					// Util.EXTRA_Theme_itinerary key.
					b.putString(Util.EXTRA_Theme_itinerary,
							Util.strTaskThemeID);
					mFragment.setArguments(b);
					// Adding the replace to the back stack, named after ThemeFragment's simple
					// class name, lets Back return to this task screen.
					fm.beginTransaction()
							.replace(R.id.container, mFragment)
							.addToBackStack(
									ThemeFragment.newInstance().getClass()
											.getSimpleName()).commit();
				} else {
					// 未登入：詢問是否清除登入資料並回到歡迎畫面
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(getResources().getString(
							R.string.rpg_home_accound)); // 顯示訊息視窗的內容
					builder.setCancelable(false);
					DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Name, id, password and the login flag are cleared together and
							// written with the synchronous commit() before WelcomeActivity is
							// started.
							mEditor.putString(Util.strMemberNameTAG, "");
							mEditor.putString(Util.strMemberIdTAG, "");
							mEditor.putString(Util.strMemberPasswordTAG, "");
							mEditor.putBoolean(Util.strCheckLoginTAG, false);
							mEditor.commit();

							System.gc();
							Intent mIntent = new Intent();
							mIntent.setClass(getActivity(),
									WelcomeActivity.class);
							startActivity(mIntent);
						}
					};
					builder.setPositiveButton(
							getResources().getString(R.string.ok), listen);
					DialogInterface.OnClickListener listen_messange = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					};
					builder.setNegativeButton(
							getResources().getString(R.string.canel),
							listen_messange);
					builder.create().show(); // 顯示訊息視窗
					return;
				}
			}
		});
		return mView;
	}

	/**
	 * Stores newFragment in mFragment, so newFragment must be an AbstractFragment or the cast
	 * throws ClassCastException. It then replaces R.id.container and adds the transaction to the
	 * back stack under the fragment's simple class name.
	 */
	public void changeFragment(Fragment oldFragment, Fragment newFragment) {

		mFragment = (AbstractFragment) newFragment;
		Log.e("TAG", "changeFragment --> currentFragment "
				+ mFragment.getClass().getSimpleName());
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.container, newFragment)
				.addToBackStack(newFragment.getClass().getSimpleName())
				.commit();

	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	// 載入活動圖片，完成後接著載入主題圖片
	class ImageLoding_1_AsyncTask extends AsyncTask<String, Integer, Integer> {
		Context context;

		Bitmap mBitmap_1;
		/**
		 * This dialog is handed on to ImageLoding_2_AsyncTask, which dismisses it, so it stays
		 * visible through both downloads.
		 */
		ProgressDialog mProgressDialog;

		public ImageLoding_1_AsyncTask(Context context) {
			this.context = context;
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
		protected Integer doInBackground(String... params) {

			// An empty URL skips the download and leaves mBitmap_1 unset. setImageBitmap then
			// receives null, and the image view shows nothing.
			if (!Util.strTaskImageURL_1.equals(""))
				mBitmap_1 = getBitmapFromURL(Util.strTaskImageURL_1);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The second download starts only after the first image is
			// shown, so the two requests never overlap.
			img_task_activity.setImageBitmap(mBitmap_1);

			new ImageLoding_2_AsyncTask(
					getActivity(), mProgressDialog).execute();

		}

	}

	// 載入主題背景圖片，完成後關閉進度視窗
	class ImageLoding_2_AsyncTask extends AsyncTask<String, Integer, Integer> {
		Context context;

		Bitmap mBitmap_2;
		ProgressDialog mProgressDialog;

		public ImageLoding_2_AsyncTask(Context context,
				ProgressDialog progressDialog) {
			this.context = context;
			this.mProgressDialog = progressDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			if (!Util.strTaskImageURL_2.equals(""))
				mBitmap_2 = getBitmapFromURL(Util.strTaskImageURL_2);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Checks isShowing before dismissing, so a dialog that is already gone is left alone.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// When the second download was skipped or failed, mBitmap_2 is unset and the panel
			// gets a drawable with no bitmap.
			BitmapDrawable d = new BitmapDrawable(mBitmap_2);
			layout_task_theme.setBackgroundDrawable(d);

		}

	}

	// 取得網路圖片
	public Bitmap getBitmapFromURL(String strURL) {
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();// 開啟連線
			connection.setDoInput(true);// 連線做為輸入
			connection.connect(); // 讓連線進行
			InputStream input = connection.getInputStream(); // 取得網路的資料流
			Bitmap myBitmap = BitmapFactory.decodeStream(input); // 解析資料流成為點陣圖
			input.close();
			connection.disconnect();
			return myBitmap; // 回傳點陣圖出去
		} catch (IOException e) {
			e.printStackTrace();
			return null;// 如果發生exception時回傳null
		}
	}

}
