/*
 * Lets a member change their login password. onCreate takes the member id from the launching
 * intent and wires two buttons: one finishes the screen, the other checks the three password
 * fields. If the fields pass and the network is up, it starts EditorpasswordAsync with the old and
 * new passwords Base64-encoded. On a "200" result the task stores the encoded new password in
 * shared preferences and closes the screen once the user confirms. onDestroy cancels a running
 * task.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class EditorpasswordActivity extends Activity {
    TextView tv_editor_title;
    EditText edt_editor_oldpassword;
    EditText edt_editor_newpassword;
    EditText edt_editor_confirmpassword;
    Button btn_editor_send;
    Button btn_editor_return;

    EditorpasswordAsync mEditorpasswordAsync;

    String memberId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editor_password);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // memberId stays null when the intent carries no extras.
            memberId = bundle.getString(Util.EXTRA_MemberId);
        }
        tv_editor_title = (TextView) findViewById(R.id.tv_editor_title);
        edt_editor_oldpassword = (EditText) findViewById(R.id.edt_editor_oldpassword);
        edt_editor_newpassword = (EditText) findViewById(R.id.edt_editor_newpassword);
        edt_editor_confirmpassword = (EditText) findViewById(R.id.edt_editor_confirmpassword);
        btn_editor_return = (Button) findViewById(R.id.btn_editor_return);
        btn_editor_send = (Button) findViewById(R.id.btn_editor_send);

        tv_editor_title.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));
        btn_editor_send.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));
        btn_editor_return.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_title.ttf"));

        //回上頁
        btn_editor_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_editor_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and the first one that fails picks the message. The
                // password rule on the new password comes first, so an empty new password gets the
                // rule message rather than the empty-fields one. Example: old "", new "abc12345",
                // confirm "abc12345" passes the rule and lands in the empty-fields branch. Only
                // when all fields are filled are new and confirm compared.
                if (!isMeetPwdRule(edt_editor_newpassword.getText().toString())) {
                    //密碼須8碼以上且含英文及數字
                    messange(EditorpasswordActivity.this, getResources().getString(R.string.registered_password_dialog_less));
                }else if (edt_editor_oldpassword.getText().toString().equals("")|| edt_editor_newpassword.getText().toString().equals("")|| edt_editor_confirmpassword.getText().toString().equals("") ){
                    //請輸入原始密碼、新密碼以及確認新密碼。
                    messange(EditorpasswordActivity.this, getResources().getString(R.string.feditorpassword_dialog_confirm));
                }else if (edt_editor_newpassword.getText().toString().equals(edt_editor_confirmpassword.getText().toString())){
                    if (checkNetwork.checkWorkStatus(EditorpasswordActivity.this)) {
                        // Base64.DEFAULT ends the encoded text with a line break, which trim()
                        // removes here. The new password keeps its line break until getHtmlByPost
                        // and the preference write trim it.
                        String strold =  Base64.encodeToString(edt_editor_oldpassword.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
                        String strnew =  Base64.encodeToString(edt_editor_newpassword.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                        // The last argument fills newPayPassword, so that form field is always
                        // sent empty from this screen.
                        mEditorpasswordAsync = new EditorpasswordAsync(EditorpasswordActivity.this, memberId, strold, strnew, "");
                        mEditorpasswordAsync.execute();
                    }else {
                        //網路未開啟
                        AlertDialog.Builder builder = null;
                        builder = new AlertDialog.Builder(EditorpasswordActivity.this);
                        builder.setMessage(getResources().getString(R.string.no_opennetwork));
                        builder.setCancelable(false);
                        builder.setNegativeButton(getResources().getString(R.string.ok), null);
                        builder.create().show();
                    }
                }else {
                    //請再次確認密碼
                    messange(EditorpasswordActivity.this, getResources().getString(R.string.feditorpassword_dialog_confirm));
                }
            }
        });
    }

    /**
     * Sends the change request and reports the result. The reply text passes from doInBackground
     * to onPostExecute through strResult, since doInBackground always returns null.
     */
    class EditorpasswordAsync extends AsyncTask<Integer, Integer, Boolean> {
        String strResult = "";
        ProgressDialog mProgressDialog;
        Context context;
        String memberId = "";
        String memberPassword = "";
        String newPassword = "";
        String newPayPassword = "";

        public EditorpasswordAsync(Context context, String memberId, String memberPassword, String newPassword, String newPayPassword) {
            this.context = context;
            this.memberId = memberId;
            this.memberPassword = memberPassword;
            this.memberId = memberId;
            this.newPassword = newPassword;
            this.newPayPassword = newPayPassword;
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
            strResult = getHtmlByPost(Util.editorpassword_url, memberId, memberPassword, newPassword, newPayPassword, Util.postkey);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            try {
                // An empty reply from a failed request, or a reply without "result", throws
                // JSONException. That goes to the catch, which dismisses the dialog and shows the
                // upload-failed message.
                JSONObject jsonObject = new JSONObject(strResult);
                String result = jsonObject.getString("result");
                Log.e("", "result--forgetpassword->" + result);

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only "200" counts as success; "404" shows the wrong-original-password message,
                // and any other code shows the generic failure message.
                if (result.equals("200")) {
                    // Stores the trimmed Base64 form of the new password, not the plain text,
                    // under Util.strMemberPasswordTAG. commit() writes synchronously before the
                    // success dialog appears.
                    getSharedPreferences(Util.strPreferenceswearTeavel, MODE_PRIVATE).edit()
                            .putString(Util.strMemberPasswordTAG, newPassword.trim()).commit();
                    AlertDialog.Builder builder = null;
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(getResources().getString(R.string.editorpassword_dialog_ok));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.create().show();
                } else if (result.equals("404")) {
                    //您輸入原始密碼錯誤，請輸入正確的密碼再-試一次。
                    messange(EditorpasswordActivity.this, getResources().getString(R.string.editorpassword_dialog_nopassword));
                } else {
                    messange(EditorpasswordActivity.this, getResources().getString(R.string.upload_failed_messange));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                messange(EditorpasswordActivity.this, getResources().getString(R.string.upload_failed_messange));
            }
        }
    }

    /**
     * Posts the five fields as a UTF-8 form body and returns the response text. newPassword is
     * trimmed here, which removes the trailing line break of its Base64 form. Any exception is
     * printed and yields "", as does a reply with no entity. The connection manager is shut down
     * in finally on every path. This is blocking network I/O and is called from doInBackground.
     */
    public String getHtmlByPost(String posturl, String memberId, String memberPassword, String newPassword, String newPayPassword, String key) {
        String strResult = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(posturl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("memberId", memberId));
            nameValuePairs.add(new BasicNameValuePair("memberPassword", memberPassword));
            nameValuePairs.add(new BasicNameValuePair("newPassword", newPassword.trim()));
            nameValuePairs.add(new BasicNameValuePair("newPayPassword", newPayPassword));
            nameValuePairs.add(new BasicNameValuePair("key", key));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            HttpResponse httpResponse = null;
            httpResponse = httpclient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                strResult = EntityUtils.toString(httpEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Shows a non-cancelable dialog whose OK button only closes it.
     */
    private void messange(Context context, String strmessnge) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(strmessnge);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    private Drawable drawableTemp = null;

    //密碼是否符合規則
    public static boolean isMeetPwdRule(String pwd) {
        // Accepts a password of at least eight characters that has at least one digit and one
        // letter and uses only ASCII letters, digits and punctuation. The loop stops as soon as
        // both kinds have been seen. The final regex then rejects anything else, such as spaces or
        // non-ASCII letters that Character.isLetter accepts. Examples: "abc12345" passes,
        // "abcdefgh" fails for lack of a digit, and "abc 1234" fails the regex because of the
        // space. A null pwd throws NullPointerException.
        if (pwd.length() > 7) {
            boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
            boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
            for (int i = 0; i < pwd.length(); i++) {
                if (Character.isDigit(pwd.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
                    isDigit = true;
                }
                if (Character.isLetter(pwd.charAt(i))) {  //用char包装类中的判断字母的方法判断每一个字符
                    isLetter = true;
                }
                if (isDigit && isLetter)
                    break;
            }
            return (isDigit && isLetter) && pwd.matches("^[a-zA-Z0-9\\p{Punct}]+$");
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // A request still running ends with this screen, and so does its progress dialog.
        if (mEditorpasswordAsync != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute. The dismissal done
            // in onPostExecute therefore never happens, so it is done here.
            mEditorpasswordAsync.cancel(true);
            mEditorpasswordAsync.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
