/*
 * Shows the signed-in member's role-playing character screen and its menu. On each view creation
 * it reads the member id and name from shared preferences. If an id is stored and the network is
 * up, it starts RPGGetInfoAsyncTask, which posts through getHtmlByPost and fills the character
 * image and four ability rows from the JSON reply. Parsed values live in fragment fields that the
 * task writes and the views display. Menu rows either swap the container via changeFragment, open
 * a card web page, or clear the stored login and return to the welcome screen.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPGHomeFragment extends AbstractHasUnderBarFragment {

    /**
     * The inflated view is kept across onCreateNewView calls, so inflation and all view lookups
     * happen once per fragment instance; later calls reuse it and only rebind the font, text and
     * listeners.
     */
    private View mView;

    /**
     * Passed to changeFragment as the current fragment; it starts as a fresh RPGHomeFragment and,
     * after each tap, holds the fragment just shown.
     */
    private AbstractFragment mFragment;

    private Drawable drawableTemp = null;
    private Drawable drawableRPG = null;

    TextView tv_rpghome_membername;

    LinearLayout layout_rpghome_bg;
    LinearLayout layout_rpghome_switch;
    LinearLayout layout_rpghome_money;
    LinearLayout layout_rpghome_basicInfo;

    LinearLayout layout_rpghome_card;
    LinearLayout layout_rpghome_coupon;
    LinearLayout layout_rpghome_faq;
    LinearLayout layout_rpghome_about;
    LinearLayout layout_rpghome_logout;

    TextView tv_item_rpghome_health;
    TextView tv_item_rpghome_money;
    TextView tv_item_rpghome_food;
    TextView tv_item_rpghome_hipster;

    TextView tv_item_rpghome_health_num;
    TextView tv_item_rpghome_money_num;
    TextView tv_item_rpghome_food_num;
    TextView tv_item_rpghome_hipster_num;

    ImageView image_rpghome_image;

    /**
     * Index into rpgHomeImages chosen from the character name. When the name matches none of the
     * four known names, it keeps its previous value, which is 0 on first load.
     */
    int intRPGTag = 0;

    String memberName = "";
    String rpgimageurl = "";
    String memberId = "";
    String rpgName = "";

    /**
     * Ability names and points as text from the reply, filled by slot: ability element 0 goes to
     * health, 1 to money, 2 to food and 3 to hipster. They stay empty until a reply with result
     * 200 is parsed.
     */
    String rpgHealth = "";
    String rpgMoney = "";
    String rpgFood = "";
    String rpgHipster = "";

    String rpgHealth_Num = "";
    String rpgMoney_Num = "";
    String rpgFood_Num = "";
    String rpgHipster_Num = "";

    /**
     * Ordered to match the name mapping in onPostExecute, so a name mapped to 2 shows the third
     * image.
     */
    int[] rpgHomeImages = {R.mipmap.character_medical, R.mipmap.character_phagous, R.mipmap.character_art, R.mipmap.character_discuss};

    int position;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    RPGGetInfoAsyncTask mRPGGetInfoAsyncTask;

    public static RPGHomeFragment newInstance() {
        RPGHomeFragment fragment = new RPGHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RPGHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        // Views are looked up only on the first call; on later calls the cached view and these
        // fields are reused rather than a fresh layout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rpghome_new, container, false);

            layout_rpghome_bg = (LinearLayout) mView.findViewById(R.id.layout_rpghome_bg);
            tv_rpghome_membername = (TextView) mView.findViewById(R.id.tv_rpghome_membername);
            layout_rpghome_switch = (LinearLayout) mView.findViewById(R.id.layout_rpghome_switch);
            layout_rpghome_money = (LinearLayout) mView.findViewById(R.id.layout_rpghome_money);

            layout_rpghome_basicInfo = (LinearLayout) mView.findViewById(R.id.layout_rpghome_basicInfo);
            layout_rpghome_about = (LinearLayout) mView.findViewById(R.id.layout_rpghome_about);
            layout_rpghome_coupon = (LinearLayout) mView.findViewById(R.id.layout_rpghome_coupon);
            layout_rpghome_card = (LinearLayout) mView.findViewById(R.id.layout_rpghome_card);
            layout_rpghome_faq = (LinearLayout) mView.findViewById(R.id.layout_rpghome_faq);
            layout_rpghome_logout = (LinearLayout) mView.findViewById(R.id.layout_rpghome_logout);

            tv_item_rpghome_health = (TextView) mView.findViewById(R.id.tv_item_rpghome_health);
            tv_item_rpghome_health_num = (TextView) mView.findViewById(R.id.tv_item_rpghome_health_num);

            tv_item_rpghome_money = (TextView) mView.findViewById(R.id.tv_item_rpghome_money);
            tv_item_rpghome_money_num = (TextView) mView.findViewById(R.id.tv_item_rpghome_money_num);

            tv_item_rpghome_food = (TextView) mView.findViewById(R.id.tv_item_rpghome_food);
            tv_item_rpghome_food_num = (TextView) mView.findViewById(R.id.tv_item_rpghome_food_num);

            tv_item_rpghome_hipster = (TextView) mView.findViewById(R.id.tv_item_rpghome_hipster);
            tv_item_rpghome_hipster_num = (TextView) mView.findViewById(R.id.tv_item_rpghome_hipster_num);

            image_rpghome_image = (ImageView) mView.findViewById(R.id.image_rpghome_image);
        }
        // The font is loaded from assets on every call, including when the cached view is reused.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf");//自定义字体的使用
		    tv_rpghome_membername.setTypeface(tf);
		
        // Reset to a new instance here, so each view creation starts navigation from a fresh
        // fragment rather than the one recorded by an earlier tap.
        mFragment = newInstance();
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // The empty default makes a missing key count as not signed in, which skips the server
        // request below.
        memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
        memberName = mSharedPreferences.getString(Util.strMemberNameTAG, "");
        rpgimageurl = mSharedPreferences.getString(Util.strRPGImageURLTAG, "");

        tv_rpghome_membername.setText(memberName);

        if (!memberId.equals("")) {

            // When offline, no request is made and the stat rows keep whatever text they already
            // show; the dialog only offers dismissal.
            if (checkNetwork.checkWorkStatus(getActivity())) {
                Log.e("TAG", "memberId----->memberId");
                // The task runs once per view creation, so coming back to this screen fetches the
                // character again.
                mRPGGetInfoAsyncTask = new RPGGetInfoAsyncTask(mActivity, Util.strAccounId, memberId, "1");
                mRPGGetInfoAsyncTask.execute();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(getResources().getString(R.string.no_opennetwork));
                dialog.setCancelable(false);
                dialog.setNegativeButton(getResources().getString(R.string.ok), null);
                dialog.create().show();
            }
        }
        // Each of these rows navigates through changeFragment, which adds a back-stack entry, so
        // Back returns to this screen.
        layout_rpghome_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(mFragment, ShoppingMoneyFragment.newInstance());
            }
        });

        layout_rpghome_basicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(mFragment, BasicInfoFragment.newInstance());
            }
        });


        layout_rpghome_faq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(mFragment, FAQFragment.newInstance());
            }
        });

        layout_rpghome_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(mFragment, CouponFragment.newInstance());
            }
        });

        layout_rpghome_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card row leaves the fragment stack and opens a separate activity, passing a
                // fixed payment address as the order URL extra.
                Intent intent = new Intent(getActivity(), CardWebViewActivity.class);
                intent.putExtra(Util.EXTRA_Orde_URL, "https://www.payment-host.example:55688/payment");
                startActivity(intent);
            }
        });
		
		layout_rpghome_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(mFragment, AbutusFragment.newInstance());
			}
		});

        layout_rpghome_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(getResources().getString(R.string.dialog_signout));
                dialog.setCancelable(false);
                dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Name, id, password and the login flag are cleared and committed
                        // synchronously before the activity finishes, so the welcome screen
                        // started next sees the member as signed out.
                        mEditor.putString(Util.strMemberNameTAG, "");
                        mEditor.putString(Util.strMemberIdTAG, "");
                        mEditor.putString(Util.strMemberPasswordTAG, "");
                        mEditor.putBoolean(Util.strCheckLoginTAG, false);
                        mEditor.commit();
                        getActivity().finish();
                        System.gc();
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton(getResources().getString(R.string.canel), null);
                dialog.create().show();
            }
        });

        layout_rpghome_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(mFragment, RPGSelectFragment.newInstance());
            }
        });

        return mView;
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    /**
     * currentFragment is not read. The method stores newFragment in mFragment; the cast throws
     * ClassCastException for a Fragment that is not an AbstractFragment. It then replaces the
     * container and pushes a back-stack entry named by the new class's simple name, such as
     * "FAQFragment".
     */
    public void changeFragment(Fragment currentFragment, Fragment newFragment) {
        this.mFragment = (AbstractFragment) newFragment;
        Log.e("TAG", "--> currentFragment---->" + newFragment.getClass().getSimpleName());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, newFragment).addToBackStack(newFragment.getClass().getSimpleName()).commit();
    }


    /**
     * Fetches the character on a worker thread and fills the views on the main thread. The
     * progress dialog is shown in onPreExecute and dismissed in onPostExecute on both the success
     * path and the JSONException path.
     */
    class RPGGetInfoAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext = null;
        String strResult = "";
        String accountId = "";
        String memberId = "";
        String type = "";
        ProgressDialog mProgressDialog;

        public RPGGetInfoAsyncTask(Context mContext, String accountId, String memberId, String type) {
            this.mContext = mContext;
            this.accountId = accountId;
            this.memberId = memberId;
            this.type = type;
            // The dialog is built here from the passed context and shown in onPreExecute.
            mProgressDialog = new ProgressDialog(mContext);

        }

        String rpgimageurl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The reply goes into the strResult field and null is returned, so onPostExecute reads
            // the field, not its result parameter. A failed request leaves the field as an empty
            // string.
            strResult = getHtmlByPost(Util.getmember_rpg_url, accountId, memberId, Util.postkey, type);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded

            Log.e("TAG", "--------->" + strResult);

            String resultitemCode = "";
            String characterJson = "";

            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The expected reply is an object whose result is a code string and whose
                // character is JSON array text. An empty or non-JSON reply throws here and ends in
                // the failure dialog.
                resultitemCode = new JSONObject(strResult).getString("result");
                characterJson = new JSONObject(strResult).getString("character");

                // Any code other than 200 leaves the screen unchanged and shows no message.
                if (resultitemCode.equals("200")) {
                    JSONArray characterArray = new JSONArray(characterJson);
                    JSONObject data;

                    // Each element's data is itself JSON text holding charName. This loop leaves
                    // rpgName set from the last element, which the next lines replace with the
                    // first element's value.
                    for (int i = 0; i < characterArray.length(); i++) {
                        String dataString = characterArray.getJSONObject(i).getString("data");
                        data = new JSONObject(dataString);
                        rpgName = data.getString("charName");
                    }

                    JSONObject characterObject = new JSONObject(characterArray.getJSONObject(0).getString("data"));
                    rpgName = characterObject.getString("charName");   // the same character as the abilities
                    // ability is also JSON text and must hold at least four objects, each with
                    // abilityName and point; otherwise getJSONObject or getString throws and the
                    // failure dialog appears.
                    String abilityString = characterArray.getJSONObject(0).getString("ability");
                    JSONArray ability = new JSONArray(abilityString);

                    JSONObject mhealth = ability.getJSONObject(0);
                    JSONObject mmoney = ability.getJSONObject(1);
                    JSONObject mfood = ability.getJSONObject(2);
                    JSONObject mhipster = ability.getJSONObject(3);

                    rpgHealth = mhealth.getString("abilityName");
                    rpgMoney = mmoney.getString("abilityName");
                    rpgFood = mfood.getString("abilityName");
                    rpgHipster = mhipster.getString("abilityName");

                    rpgHealth_Num = mhealth.getString("point");
                    rpgMoney_Num = mmoney.getString("point");
                    rpgFood_Num = mfood.getString("point");
                    rpgHipster_Num = mhipster.getString("point");


                    // Maps the four known character names to image slots 0 to 3; any other name
                    // keeps the previous intRPGTag.
                    if (rpgName.equals("蔣渭水")) {
                        intRPGTag = 0;
                    } else if (rpgName.equals("吳江山")) {
                        intRPGTag = 1;
                    } else if (rpgName.equals("孔子")) {
                        intRPGTag = 2;
                    } else if (rpgName.equals("李春生")) {
                        intRPGTag = 3;
                    }

                    // Guarded because findViewById returns null when the layout has no view with
                    // that id; the bitmap is read from the bundled resource for the chosen slot.
                    if (image_rpghome_image != null) {
                        drawableRPG = new BitmapDrawable(mContext.getResources(), ZipBitmap.readBitMap(mContext, rpgHomeImages[intRPGTag]));
                        image_rpghome_image.setBackgroundDrawable(drawableRPG);
                    }

                    tv_item_rpghome_health.setText(rpgHealth);
                    tv_item_rpghome_money.setText(rpgMoney);
                    tv_item_rpghome_food.setText(rpgFood);
                    tv_item_rpghome_hipster.setText(rpgHipster);

                    tv_item_rpghome_health_num.setText(rpgHealth_Num);
                    tv_item_rpghome_money_num.setText(rpgMoney_Num);
                    tv_item_rpghome_food_num.setText(rpgFood_Num);
                    tv_item_rpghome_hipster_num.setText(rpgHipster_Num);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("", "-----error---->" + e.getMessage());
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage(getResources().getString(R.string.upload_failed_messange));
                dialog.setCancelable(false);
                dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                dialog.create().show();
            }
        }
    }

    /**
     * Sends accountId, memberId, key and type as a UTF-8 form POST and returns the response body
     * as text. Any exception is printed and swallowed, giving an empty string, and a response
     * without an entity also yields an empty string. The connection manager is shut down in
     * finally, so each call uses a new client.
     */
    public String getHtmlByPost(String urlString, String strAccountId, String strMId, String strKey, String type) {

        String strResult = "";

        HttpClient mHttpClient = new DefaultHttpClient();

        try {

            HttpPost mHttpPost = new HttpPost(urlString);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("accountId", strAccountId));
            params.add(new BasicNameValuePair("memberId", strMId));
            params.add(new BasicNameValuePair("key", strKey));
            params.add(new BasicNameValuePair("type", type));

            mHttpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse res = mHttpClient.execute(mHttpPost);

            HttpEntity entity = res.getEntity();

            if (null != entity) {
                strResult = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }

        return strResult;
    }

    /**
     * Downloads src and decodes it into a Bitmap. It returns null on an IOException, and
     * BitmapFactory.decodeStream itself returns null when the data is not a decodable image.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
