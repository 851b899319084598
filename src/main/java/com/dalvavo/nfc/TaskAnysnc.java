/*
 * Fetches the member's current task and opens the map screen. doInBackground posts memberId,
 * accountId and the app key to the task endpoint and keeps the body in strResult. On a 200 result,
 * onPostExecute writes the activity and ability thumbnail URLs, the ability text and the ability
 * id into static Util fields. It then starts MapActivity with the login-to-home flag and sends the
 * theme and close broadcasts. The progress dialog comes from the caller and is only dismissed
 * here; onPreExecute does not show it, so the caller must.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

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
 * 說明 : 异步連線執行任務
 */
public class TaskAnysnc extends AsyncTask<Integer, Integer, Boolean> {

    Context context = null;
    String memberId = "";
    String accountId = "";
    /**
     * Defaults to true but is always overwritten by the constructor; it is passed to MapActivity
     * as an extra.
     */
    boolean loginToHome = true;
    ProgressDialog mProgressDialog;

    public TaskAnysnc(Context context, String memberID, String accountID, boolean loginTo, ProgressDialog progressDialog) {
        this.context = context;
        this.memberId = memberID;
        this.accountId = accountID;
        this.loginToHome = loginTo;
        this.mProgressDialog = progressDialog;
    }

    /**
     * 方法 :: 1.開始執行，指定主線程動作
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * 方法 :: 2.執行任務，進入排程，子線程動作
     * Params : 傳入帶入背景工作的類型
     */
    @Override
    protected Boolean doInBackground(Integer... msgObj) {
        // The result travels through strResult; the Boolean returned is always null, and
        // onPostExecute does not read its argument.
        strResult = getHtmlByPost(Util.task_url, memberId, accountId, Util.postkey);
        return null;
    }

    String strResult = "";

    /**
     * 方法 :: 3.執行結束，指定主線程動作
     */
    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // All four keys must exist even when the code is not 200; a missing key, non-JSON text
            // or the "" from a failed request throws and shows the upload-failed alert.
            String resultCode = new JSONObject(strResult).getString("result");
            String ability = new JSONObject(strResult).getString("ability");
            String abilityId = new JSONObject(strResult).getString("abilityId");
            String activityId = new JSONObject(strResult).getString("activityId");
            if (resultCode.equals("200")) {
                // Built from the ids, for example activityId "12" gives a path ending in
                // activity/12_thumb.jpg, and abilityId "7" one ending in ability/7_thumb.jpg.
                Util.strTaskImageURL_1 = "https://media.example/system/uploads/activity/" + activityId + "_thumb" + ".jpg";
                Util.strTaskImageURL_2 = "https://media.example/system/uploads/ability/" + abilityId + "_thumb" + ".jpg";
                Util.strTaskIThemeMessange = ability;
                Util.strTaskThemeID = abilityId;

                // The Util fields are set before MapActivity starts and before the broadcasts go
                // out, so anything reading them afterwards sees the new task.
                Intent home = new Intent(context, MapActivity.class);
                home.putExtra(Util.strLoginToHomeTAG, loginToHome);
                context.startActivity(home);
                Intent themeIntent = new Intent(Util.ACTION_TO_Theme);
                Intent closeIntent = new Intent(Util.ACTION_TO_Close);
                context.sendBroadcast(themeIntent);
                context.sendBroadcast(closeIntent);
            } else {
                // Any code other than 200 shows the load-failed alert and leaves the Util fields
                // unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setMessage(context.getResources().getString(R.string.no_loadingfailed));
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setMessage(context.getResources().getString(R.string.upload_failed_messange));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Returns "" on any exception or when there is no body.
     */
    public String getHtmlByPost(String pUrl, String pmemberID, String pAccountId, String pmKey) {
        // Posts memberId, accountId and key as a UTF-8 form body through a client created for this
        // call alone.
        String result = "";
        HttpClient client = new DefaultHttpClient();

        try {
            HttpPost post = new HttpPost(pUrl);

            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            pairList.add(new BasicNameValuePair("memberId", pmemberID));
            pairList.add(new BasicNameValuePair("accountId", pAccountId));
            pairList.add(new BasicNameValuePair("key", pmKey));
            post.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));

            HttpResponse message = client.execute(post);
            HttpEntity messageEntity = message.getEntity();

            if (messageEntity != null) {
                result = EntityUtils.toString(messageEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the request succeeded and releases the connections of this
            // call's own client.
            client.getConnectionManager().shutdown();
        }

        return result;
    }

}
