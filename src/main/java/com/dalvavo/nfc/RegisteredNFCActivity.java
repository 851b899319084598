/*
 * Member registration form. The send button checks the input in a fixed order: password rule, then
 * every field filled, then password and confirmation matching. Only after that, and only when
 * online, does it start RegisteredAsync with the Base64-encoded password. The task POSTs all
 * fields plus the account id and key on a worker thread. On the UI thread it then maps the JSON
 * result code to a dialog: success closes the screen once OK is pressed, 401 and 402 get their own
 * messages, and anything else or bad JSON gets a generic failure. onDestroy cancels a running task
 * and closes its progress dialog.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

import java.nio.charset.StandardCharsets;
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
 * 會員註冊：手機、密碼兩次、姓名、信箱、NFC卡號。註冊成功後回到登入頁。
 */
public class RegisteredNFCActivity extends Activity {
    TextView tv_registered_title;
    EditText edt_registered_cellphone;
    EditText edt_registered_password;
    EditText edt_registered_confirmpassword;
    EditText edt_registered_name;
    EditText edt_registered_email;
    EditText edt_registered_nfcid;
    Button btn_registered_send;
    Button btn_registered_return;

    /**
     * Only the most recently started task is held here; onDestroy uses it to cancel the request
     * and close its progress dialog.
     */
    RegisteredAsync mRegisteredAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registered);

        tv_registered_title = (TextView) findViewById(R.id.tv_registered_title);
        edt_registered_cellphone = (EditText) findViewById(R.id.edt_registered_cellphone);
        edt_registered_password = (EditText) findViewById(R.id.edt_registered_password);
        edt_registered_confirmpassword = (EditText) findViewById(R.id.edt_registered_confirmpassword);
        edt_registered_name = (EditText) findViewById(R.id.edt_registered_name);
        edt_registered_email = (EditText) findViewById(R.id.edt_registered_email);
        edt_registered_nfcid = (EditText) findViewById(R.id.edt_registered_nfcid);
        btn_registered_send = (Button) findViewById(R.id.btn_registered_send);
        btn_registered_return = (Button) findViewById(R.id.btn_registered_return);

        tv_registered_title.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));
        btn_registered_send.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));
        btn_registered_return.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));

        //回上頁
        btn_registered_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_registered_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strPassword = edt_registered_password.getText().toString();
                // The password rule is checked before the empty-field check, so the rule message
                // is shown whenever the password fails the rule, even if other fields are blank.
                if (!EditorpasswordActivity.isMeetPwdRule(strPassword)) {
                    //密碼須8碼以上且含英文及數字
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.registered_password_dialog_less));
                } else if (edt_registered_cellphone.getText().toString().equals("") || edt_registered_confirmpassword.getText().toString().equals("")
                        || edt_registered_name.getText().toString().equals("") || edt_registered_email.getText().toString().equals("")
                        || edt_registered_nfcid.getText().toString().equals("")) {
                    //請輸入完整資料
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.login_inputcomplete));
                } else if (strPassword.equals(edt_registered_confirmpassword.getText().toString())) {
                    // Reached only when every field is filled, the password passes the rule and it
                    // equals the confirmation.
                    if (checkNetwork.checkWorkStatus(RegisteredNFCActivity.this)) {
                        // 密碼以Base64送出，去掉結尾換行
                        String encodedPassword = Base64.encodeToString(strPassword.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
                        // Base64.DEFAULT ends the output with a newline and wraps every 76
                        // characters (57 input bytes), and trim removes only the ends. An 8-byte
                        // password becomes 12 characters with nothing left to strip, while one
                        // over 57 bytes keeps an inner newline.
                        mRegisteredAsync = new RegisteredAsync(RegisteredNFCActivity.this,
                                edt_registered_cellphone.getText().toString(), encodedPassword,
                                edt_registered_name.getText().toString(), edt_registered_email.getText().toString(),
                                edt_registered_nfcid.getText().toString());
                        mRegisteredAsync.execute();
                    } else {
                        //網路未開啟
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisteredNFCActivity.this);
                        builder.setMessage(getResources().getString(R.string.no_opennetwork));
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.ok), null);
                        builder.create().show();
                    }
                } else {
                    //請再次確認密碼
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.feditorpassword_dialog_confirm));
                }
            }
        });
    }

    /**
     * Sends the registration in the background and shows the server's answer. Its progress dialog
     * is created in the constructor so that onDestroy can dismiss it at any point.
     */
    class RegisteredAsync extends AsyncTask<Integer, Integer, Boolean> {
        String strResult = "";
        ProgressDialog mProgressDialog;
        Context context;
        String memberCellphone = "";
        String memberPassword = "";
        String memberName = "";
        String memberEmail = "";
        String memberNFCId = "";

        public RegisteredAsync(Context context, String memberCellphone, String memberPassword, String memberName, String memberEmail, String memberNFCId) {
            this.context = context;
            this.memberCellphone = memberCellphone;
            this.memberPassword = memberPassword;
            this.memberName = memberName;
            this.memberEmail = memberEmail;
            this.memberNFCId = memberNFCId;
            mProgressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            // Blocking call on the worker thread. A failed request leaves strResult as "", which
            // fails JSON parsing in onPostExecute.
            strResult = getHtmlByPost(Util.register_url, memberCellphone, memberPassword, memberName, memberEmail, memberNFCId, Util.strAccounId, Util.postkey);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The reply must be a JSON object with a "result" key. Each code is compared as a
                // string, so a numeric "result" works too, because getString coerces it.
                String result = new JSONObject(strResult).getString("result");
                Log.e("", "result--registered->" + result);

                // On success the dialog cannot be cancelled, and its OK button is the only path
                // that closes the screen, so the user always sees the confirmation first.
                if (result.equals("200")) {
                    //註冊成功，回登入頁
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getResources().getString(R.string.registered_ok));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.create().show();
                } else if (result.equals("401")) {
                    //手機號碼已註冊
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.registered_reenter_dialog_messange));
                } else if (result.equals("402")) {
                    //NFC卡號已註冊
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.registered_nfcrepeat_dialog_messange));
                } else {
                    messange(RegisteredNFCActivity.this, getResources().getString(R.string.upload_failed_messange));
                }

            } catch (JSONException e) {
                // Reached for an empty reply, non-JSON text or a missing "result" key. The
                // progress dialog is dismissed here too, because the try block may have thrown
                // before reaching its own dismiss.
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                messange(RegisteredNFCActivity.this, getResources().getString(R.string.upload_failed_messange));
            }
        }
    }

    /**
     * Blocking POST of the seven values as a UTF-8 form, in the order added below. It returns ""
     * on any exception or when the response has no entity.
     */
    public String getHtmlByPost(String posturl, String memberCellphone, String memberPassword, String memberName, String memberEmail, String memberNFCId, String accountId, String key) {
        String strResult = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(posturl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("memberCellphone", memberCellphone));
            nameValuePairs.add(new BasicNameValuePair("memberPassword", memberPassword));
            nameValuePairs.add(new BasicNameValuePair("memberName", memberName));
            nameValuePairs.add(new BasicNameValuePair("memberEmail", memberEmail));
            nameValuePairs.add(new BasicNameValuePair("memberNFCId", memberNFCId));
            nameValuePairs.add(new BasicNameValuePair("accountId", accountId));
            nameValuePairs.add(new BasicNameValuePair("key", key));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            HttpResponse httpResponse = httpclient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                strResult = EntityUtils.toString(httpEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the request failed, releasing the connections of this one-off
            // client.
            httpclient.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Non-cancelable alert whose OK button only closes it.
     */
    private void messange(Context context, String strmessnge) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strmessnge);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // A request still running ends with this screen, and so does its progress dialog.
        if (mRegisteredAsync != null) {
            // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
            // onPostExecute. No result dialog is built for the destroyed screen, which is why the
            // progress dialog is closed here directly.
            mRegisteredAsync.cancel(true);
            mRegisteredAsync.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
