/*
 * Shows and edits the signed-in member's profile. onCreateNewView reads the member id and password
 * from shared preferences. When the network is up and the id is non-empty, it starts
 * GETMemberAsync, which posts the id and key through getHtmlByPost_memberinfo and fills the name,
 * account, birthday, email and NFC id views from the JSON reply. The send button reads the edited
 * fields back and, if none is empty, starts EditMemberAsync. That task posts them with
 * getHtmlByPost and reports the result code in a dialog. The birthday button opens a date picker
 * whose listener writes the chosen date into the button text, which the send button later reads as
 * the birthday.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicInfoFragment extends AbstractHasUnderBarFragment{

    private static final String TAG = "BasicInfoFragment";
    private boolean mIsUnlock = false;
    private View mView;
    private int mSelectItemState = -1;//一个不存在的ID
    TextView tv_basicinfo_title;
    TextView tv_basicinfo_accound;
    EditText edt_basicinfo_membername;
    Button btn_basicinfo_birthday;
    EditText edt_basicinfo_email;
    TextView tv_basicinfo_NfcUDID;
    Button btn_registered_send;
    Button btn_basicinfo_editorpassword;
    /**
     * These hold the last started task; a new instance is created for each fetch or send because
     * an AsyncTask can be executed only once.
     */
    GETMemberAsync mGETMemberAsync;
    EditMemberAsync mEditMemberAsync;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    /**
     * These profile strings are shared between the fetch task, which fills them from the server
     * reply, and the send button, which overwrites them from the fields. memberId stays empty when
     * no id is stored, and onCreateNewView then offers a logout instead of fetching.
     */
    String memberId = "";
    String accound = "";
    String memebername = "";
    String birthday = "";
    String email = "";
    String NfcUDID = "";
    String memberPassword = "";

    // 日曆
    Calendar mCalendar = Calendar.getInstance();
    /**
     * These hold the last date picked, with cmonth 1-based as set in mOnDateSetListener.
     */
    int cyear;
    int cmonth;
    int cday;

    /**
     * Creates the fragment with an empty argument bundle, so getArguments is non-null but carries
     * no values.
     */
    public static BasicInfoFragment newInstance() {
        BasicInfoFragment fragment = new BasicInfoFragment();
        // 将数据方法Bundle并设置到Fragment
        Bundle bundle = new Bundle();
        fragment.setArguments (bundle);

        return fragment;
    }

    public BasicInfoFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Views are inflated and looked up only once per fragment instance, and later calls
            // reuse mView and the cached view fields. The code below (preferences, fonts, fetch,
            // listeners) runs again on every call.
            if(mView == null){
                mView = inflater.inflate(R.layout.fragment_basicinfo, container, false);
                tv_basicinfo_title = (TextView)mView.findViewById(R.id.tv_basicinfo_title);
                tv_basicinfo_accound = (TextView)mView.findViewById(R.id.tv_basicinfo_accound);
                edt_basicinfo_membername = (EditText)mView.findViewById(R.id.edt_basicinfo_membername);
                btn_basicinfo_birthday = (Button)mView.findViewById(R.id.btn_basicinfo_birthday);
                edt_basicinfo_email = (EditText)mView.findViewById(R.id.edt_basicinfo_email);
                tv_basicinfo_NfcUDID = (TextView)mView.findViewById(R.id.tv_basicinfo_NfcUDID);
                btn_registered_send = (Button)mView.findViewById(R.id.btn_registered_send);
                btn_basicinfo_editorpassword = (Button)mView.findViewById(R.id.btn_basicinfo_editorpassword);
            }

           // Preferences are reloaded on each call so memberId and memberPassword reflect the
           // latest stored login.
           mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel,
                   Context.MODE_PRIVATE);
           mEditor = mSharedPreferences.edit();
           memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
           memberPassword = mSharedPreferences.getString(Util.strMemberPasswordTAG, "");

           /** Typeface */
           tv_basicinfo_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));
           btn_registered_send.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));
           btn_basicinfo_editorpassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

           /** 執行緒 */
           if(checkNetwork.checkWorkStatus(getActivity())){
               Log.e("memberId", "memberId---->" + memberId);
                // A stored empty id means no login. The dialog's OK clears the name, id, password
                // and login flag, commits, finishes the host activity and opens WelcomeActivity,
                // while Cancel changes nothing.
                if(!memberId.equals("")){
                    mGETMemberAsync = new GETMemberAsync(getActivity(), memberId);
                    mGETMemberAsync.execute();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.rpg_home_accound));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.ok) ,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mEditor.putString(Util.strMemberNameTAG, "");
                            mEditor.putString(Util.strMemberIdTAG, "");
                            mEditor.putString(Util.strMemberPasswordTAG, "");
                            mEditor.putBoolean(Util.strCheckLoginTAG, false);
                            mEditor.commit();

                            getActivity().finish();
                            System.gc();
                            Intent mIntent = new Intent(getActivity(), WelcomeActivity.class);
                            startActivity(mIntent);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.canel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog mDialog = builder.create();
                    mDialog.show();
                }
           }else{
               // Without network no fetch is started and the fields keep their layout contents;
               // only an OK dialog is shown, and the listeners below are still attached.
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
               builder.setMessage(getResources().getString(R.string.no_opennetwork));
               builder.setCancelable(false);
               builder.setNegativeButton(getResources().getString(R.string.ok), null);
               AlertDialog mDialog = builder.create();
               mDialog.show();
           }

        /** 設定生日日期*/
        btn_basicinfo_birthday.setOnClickListener(new View.OnClickListener() {
            // The picker opens at mCalendar's date, taken when the fragment was created, not at
            // the birthday currently shown on the button.
            @Override
            public void onClick(View v) {
                // 日期
                DatePickerDialog dateDlg = new DatePickerDialog(getActivity(),  mOnDateSetListener,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                dateDlg.show();
            }
        });

        btn_registered_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 取得資料*/
                memebername = edt_basicinfo_membername.getText().toString();
                // The birthday is read from the button text, so it is whatever the fetch or the
                // date picker last set, e.g. 1990-3-7 after picking 7 March 1990.
                birthday = btn_basicinfo_birthday.getText().toString();
                email = edt_basicinfo_email.getText().toString();
                // The password is re-read from preferences here rather than reused from
                // onCreateNewView, so any value stored after the view was created is sent.
                memberPassword = mSharedPreferences.getString(Util.strMemberPasswordTAG, "");

                //判斷欄位是不是空的
                if(!memebername.equals("") &&
                        !birthday.equals("") &&
                        !email.equals("")){
                    // Name, birthday and email must all be non-empty to send; a whitespace-only
                    // value still passes this test.
                    mEditMemberAsync = new EditMemberAsync(getActivity(),
                            memberId,
                            memebername,
                            birthday,
                            email,
                            memberPassword);
                    mEditMemberAsync.execute();
                }else{
                    messangeDialog(getActivity(), getResources().getString(R.string.editinginfo_dialog_messange));
                }

            }
        });

        btn_basicinfo_editorpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the member id to EditorpasswordActivity under Util.EXTRA_MemberId.
                Intent mIntent = new Intent(getActivity(), EditorpasswordActivity.class);
                mIntent.putExtra(Util.EXTRA_MemberId, memberId);
                startActivity(mIntent);
            }
        });
        return mView;
    }

    /**
     * Shows a non-cancelable dialog with a single OK button that only closes it; it is used for
     * validation and server error messages.
     */
    private void messangeDialog(Context mContext, String strMessager){
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
        mAlertDialog.setMessage(strMessager);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setPositiveButton(getResources().getString(R.string.ok), null);
        AlertDialog mDialog = mAlertDialog.create();
        mDialog.show();
    }

    /**
     * Posts the edited profile in the background and interprets the JSON reply on the UI thread.
     * The progress dialog is built in the constructor with the given context, shown in
     * onPreExecute and dismissed in onPostExecute.
     */
    class EditMemberAsync extends AsyncTask<Integer, Integer, Boolean> {

        Context context;
        String strResult = "";
        String memberId = "";
        String memberName = "";
        String memberBDay = "";
        String memberEmail = "";
        String memberPassword;
        /**
         * Sent as the key form field with every request; GETMemberAsync sends the same value.
         */
        String key = "d2VhclRyYV9zeXN0ZW0=";
        ProgressDialog mProgressDialog;

        public EditMemberAsync(Context context, String memberId, String memberName, String memberBDay, String memberEmail, String memberPassword) {
            super();
            this.context = context;
            this.memberId = memberId;
            this.memberName = memberName;
            this.memberBDay = memberBDay;
            this.memberEmail = memberEmail;
            this.memberPassword = memberPassword;
            mProgressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... values) {
            // The raw response body lands in strResult for onPostExecute. A network failure leaves
            // it empty, which makes the JSON parse there throw and take the failure branch.
            strResult = getHtmlByPost(Util.editmemberinfo_url, memberId, key, memberName, memberBDay, memberEmail, memberPassword);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            try {
                if(mProgressDialog.isShowing() == true)mProgressDialog.dismiss();
                // The reply must be a JSON object with string fields result and postData; if
                // postData is missing, JSONException is thrown even when result is 200.
                String strResultCode = new JSONObject(strResult).getString("result");
                String postData = new JSONObject(strResult).getString("postData");
                // A result of 200 confirms the edit, and a 401 shows a re-enter message. Any other
                // code is appended to the failure text after a newline, e.g. the upload failure
                // message followed by 500.
                if(strResultCode.equals("200")){
                    Log.e("", "---->" + postData);
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                    mAlertDialog.setMessage(getResources().getString(R.string.editing_ok_dialog_messange));
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The new name is stored under strMemberNameTAG only when the user
                            // taps OK on the non-cancelable confirmation.
                            mEditor.putString(Util.strMemberNameTAG, memberName);
                            mEditor.commit();
                        }
                    });
                    AlertDialog mDialog = mAlertDialog.create();
                    mDialog.show();
                }else if(strResultCode.equals("401")){
                    messangeDialog(getActivity(), getResources().getString(R.string.editing_reenter_dialog_messange));
                }else{
                    messangeDialog(getActivity(), getResources().getString(R.string.upload_failed_messange) +
                            "\n" + strResultCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if(mProgressDialog.isShowing() == true)mProgressDialog.dismiss();
                // A malformed or empty reply is reported as the failure text followed by a newline
                // and JSONException.
                messangeDialog(getActivity(), getResources().getString(R.string.upload_failed_messange) +
                        "\nJSONException");

            }
        }
    }

    /**
     * Fetches the member record for memberId and copies its fields into both the fragment's
     * profile strings and the views.
     */
    class GETMemberAsync extends AsyncTask<Integer, Integer, Boolean> {

        Context context;
        String strResult = "";
        String memberId = "";
        String key = "d2VhclRyYV9zeXN0ZW0=";
        ProgressDialog mProgressDialog;

        public GETMemberAsync(Context context, String memberId) {
            super();
            this.context = context;
            this.memberId = memberId;
            mProgressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... values) {
            // Uses the memberinfo variant, which sends only memberId and key in the form.
            strResult = getHtmlByPost_memberinfo(Util.getmemberinfo_url, memberId, key);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            try {
                if(mProgressDialog.isShowing() == true)mProgressDialog.dismiss();
                String strResultCode = new JSONObject(strResult).getString("result");
                // memberData is a JSON object nested in the reply and is taken here as its text,
                // so each field below parses that text again.
                String memberData = new JSONObject(strResult).getString("memberData");
                if(strResultCode.equals("200")){
                    /** 取得資料 */
                    memebername = new JSONObject(memberData).getString("memberName");
                    accound = new JSONObject(memberData).getString("memberCellphone");
                    birthday = new JSONObject(memberData).getString("memberBDay");
                    email = new JSONObject(memberData).getString("memberEmail");
                    NfcUDID = new JSONObject(memberData).getString("memberNFCId");

                    // A birthday the server returns as the text null gives an empty button label,
                    // which the send button then treats as a missing field.
                    if(!birthday.equals("null") && email != null)
                        btn_basicinfo_birthday.setText(birthday);
                    else
                        btn_basicinfo_birthday.setText("");

                    edt_basicinfo_membername.setText(memebername);
                    tv_basicinfo_accound.setText(accound);
                    edt_basicinfo_email.setText(email);
                    tv_basicinfo_NfcUDID.setText(NfcUDID);
                    Log.e("", "---->" + memebername + "\n" +
                            email);

                } else{
                    // Any result other than 200 shows only the generic failure text, without the
                    // code.
                    messangeDialog(getActivity(), getResources().getString(R.string.upload_failed_messange));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if(mProgressDialog.isShowing() == true)mProgressDialog.dismiss();
                messangeDialog(getActivity(), getResources().getString(R.string.upload_failed_messange));
            }
        }
    }

    /**
     * 選擇日期
     */
    DatePickerDialog.OnDateSetListener mOnDateSetListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            cday = dayOfMonth;
            // DatePicker months are 0-based, so one is added. The parts are not zero-padded, e.g.
            // year 2001, monthOfYear 0 and day 5 give 2001-1-5.
            cmonth = monthOfYear + 1;
            cyear = year;
            btn_basicinfo_birthday.setText(cyear + "-" + cmonth + "-" + cday);

        }
    };

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Posts memberId and key as a UTF-8 form to targetUrl and returns the response body as text.
     * Any exception is logged and yields an empty string, as does a response with no entity. The
     * client's connection manager is shut down in every case, so each call uses a fresh client.
     * The call blocks on the network, which is why it is made from doInBackground.
     */
    public String getHtmlByPost_memberinfo(String targetUrl, String memberId, String key){
        String reval = "";
        HttpEntity entity;

        HttpClient httpClient = new DefaultHttpClient();

        try{
            HttpPost httpPost = new HttpPost(targetUrl);
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("memberId", memberId));
            valuePairs.add(new BasicNameValuePair("key",key));

            httpPost.setEntity(new UrlEncodedFormEntity(valuePairs,"UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);

            //get result
            entity = response.getEntity();
            if(entity!=null){
                reval = EntityUtils.toString(entity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            httpClient.getConnectionManager().shutdown();
        }

        return reval;
    }

    /**
     * Uses the same request and error handling as getHtmlByPost_memberinfo. After memberId and
     * key, it adds name, birthday, email and password to the form, in that order.
     */
    public String getHtmlByPost(String targetUrl, String memberId, String key,
                                String memberName, String memberBDay, String memberEmail, String memberPassword){
        String reval = "";
        HttpEntity entity;

        HttpClient httpClient = new DefaultHttpClient();

        try{
            HttpPost httpPost = new HttpPost(targetUrl);
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("memberId", memberId));
            valuePairs.add(new BasicNameValuePair("key",key));

            valuePairs.add(new BasicNameValuePair("memberName",memberName));
            valuePairs.add(new BasicNameValuePair("memberBDay",memberBDay));
            valuePairs.add(new BasicNameValuePair("memberEmail",memberEmail));
            valuePairs.add(new BasicNameValuePair("memberPassword",memberPassword));

            httpPost.setEntity(new UrlEncodedFormEntity(valuePairs,"UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);

            //get result
            entity = response.getEntity();
            if(entity!=null){
                reval = EntityUtils.toString(entity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            httpClient.getConnectionManager().shutdown();
        }

        return reval;
    }

}
