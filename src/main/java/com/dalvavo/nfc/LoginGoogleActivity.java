/*
 * Signs the user in to Google through Play services with the Plus API and returns the person's id
 * and display name to the calling activity. onStart connects the client. A failed connection that
 * has a resolution is stored, and once the sign-in button has set signedInUser it is resolved
 * through startResolutionForResult, whose outcome in onActivityResult starts another connect.
 * onConnected reads the profile, shows it, downloads the picture on a background task and finishes
 * with RESULT_OK. Logout clears the default account, reconnects and shows the login layout again.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.InputStream;
import java.net.URL;

public class LoginGoogleActivity extends Activity implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {


	/**
	 * Request code that links startResolutionForResult to the branch in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution activity is open, so onConnectionFailed does not store or start
	 * another resolution on top of it.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set by a tap on the sign-in button, and only then does onConnectionFailed start the
	 * resolution itself; cleared on connect and when the resolution is cancelled.
	 */
	private boolean signedInUser;
	
	private RelativeLayout GoogleUserProfileLayout;
	private RelativeLayout GoogleUserLoginLayout;
	private SignInButton GoogleSignInButton;
	private Button LogoutButton;
	private ImageView profileImageView;
	private TextView GoogleUserName;
	private TextView GoogleUserEmail;
	String GoogleUserEmailAddress, GoogleProfileName, GoogleProfilePicURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logingoogle);

		GoogleSignInButton = (SignInButton)findViewById(R.id.GsignIn);
		profileImageView = (ImageView)findViewById(R.id.profileImage);
		GoogleUserName = (TextView)findViewById(R.id.username);
		GoogleUserEmail= (TextView)findViewById(R.id.Email);
		LogoutButton = (Button)findViewById(R.id.logout);
		GoogleUserProfileLayout = (RelativeLayout)findViewById(R.id.relativelayout) ;
		GoogleUserLoginLayout = (RelativeLayout)findViewById(R.id.relativelayout2);
		
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Plus.API, Plus.PlusOptions.builder().build())
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.build();

		GoogleSignInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while a connect is pending; SignInCheck acts on the last stored
				// failure, so nothing happens if none has arrived yet.
				if (!mGoogleApiClient.isConnecting()) {
					signedInUser = true;
					SignInCheck();
					}
			}
		});
		LogoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					// Disconnecting and connecting again makes the client drop the cleared
					// account; any failure from the new attempt is only stored, because
					// signedInUser is false until the button is tapped again.
					mGoogleApiClient.disconnect();
					mGoogleApiClient.connect();
					OnProfilePicUpdateCall(false);
				}
			} 
		});
	}

	// Error Resolution
	private void SignInCheck() { if (mConnectionResult != null && mConnectionResult.hasResolution()) {
		// Runs only when a stored failure has a resolution; if its intent cannot be sent, the flag
		// is reset and a plain connect is retried.
		try {
			mIntentInProgress = true; mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
		} catch (IntentSender.SendIntentException e) {
			mIntentInProgress = false; 
			mGoogleApiClient.connect();
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int responseCode,Intent intent) { 
        if (requestCode == RC_SIGN_IN) { 
            // A cancelled resolution clears signedInUser so the reconnect below does not reopen
            // the resolution screen on its own.
            if (responseCode != RESULT_OK) {
            	signedInUser = false; 
            	} 
            	mIntentInProgress = false; 
            	// Reconnects whatever the result, so either onConnected or onConnectionFailed
            	// follows.
            	if (!mGoogleApiClient.isConnecting()) { 
            		mGoogleApiClient.connect();
        		}
        	}
    	}

    private ConnectionResult mConnectionResult;
	@Override
    public void onConnected(Bundle arg0) {
	    signedInUser = false;
	    GooglePlusProfileInfo();
	    }

    @Override
	public void onConnectionFailed(ConnectionResult result) {
    	// A failure with no resolution is shown as a Play services error dialog and is not stored.
    	if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show(); return; 
			}
		// Failures that arrive while a resolution is open are dropped.
		if (!mIntentInProgress) { mConnectionResult = result; if (signedInUser) SignInCheck(); 
		}
	}

	
	/*
	 * Show either the profile layout or the login layout
	 * */
	private void OnProfilePicUpdateCall(boolean isProfilePicUpdate) {
		if(isProfilePicUpdate){
			GoogleUserProfileLayout.setVisibility(RelativeLayout.VISIBLE); GoogleUserLoginLayout.setVisibility(RelativeLayout.GONE);
		}else{
			GoogleUserLoginLayout.setVisibility(RelativeLayout.VISIBLE); GoogleUserProfileLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	Person ProfileNamePerson;
	/*
	 * Google+ Profile Information
	 * */
	private void GooglePlusProfileInfo() {
		try{
			// When no current person is returned, nothing is shown and the activity stays open
			// without a result.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
			ProfileNamePerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient); 
			GoogleProfileName = ProfileNamePerson.getDisplayName();
			GoogleUserEmailAddress = Plus.AccountApi.getAccountName(mGoogleApiClient);
			GoogleProfilePicURL = ProfileNamePerson.getImage().getUrl();
			// The person's id is shown after the name, separated by ">>>".
			GoogleUserName.setText(GoogleProfileName+">>>"+ProfileNamePerson.getId());
			GoogleUserEmail.setText(GoogleUserEmailAddress);
			// The picture is fetched off the main thread and set when the download ends.
			new ProfileImageLoadingClas(profileImageView).execute(GoogleProfilePicURL);
			OnProfilePicUpdateCall(true);
				getIntent().getExtras();
				// Return "<id>-<display name>" to the caller
				Intent i = new Intent();
				Bundle data = new Bundle();
				data.putString(Util.strLoginGoogleTAG, ProfileNamePerson.getId()+"-"+ProfileNamePerson.getDisplayName());
				i.putExtras(data);
				setResult(RESULT_OK, i);
				// Finishing leads to onStop, which disconnects the client.
				finish();
			}
		}catch(Exception e){
			// Any exception is only printed, so the activity stays open and sets no result.
			e.printStackTrace();
		}
	}
	
	/*
	 * Download Google+ profile image
	 * */
	private class ProfileImageLoadingClas extends AsyncTask<String, Void, Bitmap> {
		ImageView bitmapImage;
		public ProfileImageLoadingClas(ImageView bitmapImage) {
			this.bitmapImage = bitmapImage;
		}
		/**
		 * Only urls[0] is read; any failure leaves the bitmap null, and onPostExecute then sets
		 * null on the view.
		 */
		protected Bitmap doInBackground(String... urls) {
			String GoogleImageURL = urls[0];
			Bitmap GoogleProfileImage = null;
			try {
				InputStream ImageInputStream = new URL(GoogleImageURL).openStream();
				GoogleProfileImage = BitmapFactory.decodeStream(ImageInputStream);
				ImageInputStream.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace(); }
			return GoogleProfileImage;
		}
		protected void onPostExecute(Bitmap result) {
		bitmapImage.setImageBitmap(result); 
		} 
	}


	@Override
	public void onConnectionSuspended(int arg0) {
		// After a suspension the login layout is shown until a new onConnected shows the profile
		// again.
		mGoogleApiClient.connect();
		OnProfilePicUpdateCall(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Together with the connect in onStart, this ties the client to the time the activity is
		// visible.
		if (mGoogleApiClient.isConnected()) { 
			mGoogleApiClient.disconnect(); 
		}
	}
}
