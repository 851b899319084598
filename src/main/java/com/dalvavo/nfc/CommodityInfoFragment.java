/*
 * Shows one commodity's store name, product name, price and notes, taken from the fragment
 * arguments, and loads its picture from a URL. onCreateNewView binds the views, reads the values
 * from the argument bundle under Util's commodity keys, and starts ImageLodingAsyncTask. That task
 * shows the progress bar, downloads the bitmap through getBitmapFromURL off the UI thread, then
 * hides the bar and sets the image.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommodityInfoFragment extends AbstractHasUnderBarFragment{

    String storename;   //店家名
    String name;        //商品名
    String money;       //商品價錢
    String notes;       //商品介紹
    String imageurl;    //商品圖片網址

    private View mView;
    TextView tv_commdityinfo_title;
    TextView tv_commdityinfo_name;
    TextView tv_commdityinfo_introduction;
    TextView tv_commdityinfo_money;
    TextView tv_commdityinfo_notes;
    ProgressBar pbar_commdityinfo_imageloading;
    ImageView img_commdityinfo_images;

    //異步
    ImageLodingAsyncTask mImageLodingAsyncTask;

    /**
     * The bundle set here is empty, so every commodity value read in onCreateNewView is null
     * unless the caller fills the arguments before the view is created.
     */
    public static CommodityInfoFragment newInstance() {
        CommodityInfoFragment fragment = new CommodityInfoFragment();
        // 将数据方法Bundle并设置到Fragment
        Bundle bundle = new Bundle();
        fragment.setArguments (bundle);

        return fragment;
    }

    public CommodityInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_commodityinfo, container, false);
        }
        /** 設置id(綁定)*/
        tv_commdityinfo_title = (TextView)mView.findViewById(R.id.tv_commdityinfo_title);   //commdityinfo_title
        tv_commdityinfo_name = (TextView)mView.findViewById(R.id.tv_commdityinfo_name);
        tv_commdityinfo_introduction = (TextView)mView.findViewById(R.id.tv_commdityinfo_introduction);
        tv_commdityinfo_money = (TextView)mView.findViewById(R.id.tv_commdityinfo_money);
        tv_commdityinfo_notes = (TextView)mView.findViewById(R.id.tv_commdityinfo_notes);
        pbar_commdityinfo_imageloading = (ProgressBar)mView.findViewById(R.id.pbar_commdityinfo_imageloading);
        img_commdityinfo_images = (ImageView)mView.findViewById(R.id.img_commdityinfo_images);

        /** Typeface */
        tv_commdityinfo_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

        //取得所有參數
        Bundle args = getArguments();
        if(args != null){
            storename = args.getString(Util.EXTRA_CommodityList_StoreName);
            name = args.getString(Util.EXTRA_CommodityList_Name);
            money = args.getString(Util.EXTRA_CommodityList_Money);
            notes = args.getString(Util.EXTRA_CommodityList_Notes);
            imageurl = args.getString(Util.EXTRA_CommodityList_Url);
            Log.e("", "money--->" + money);

        }

        // The store name goes into the name view and the product name into the introduction view.
        tv_commdityinfo_name.setText(storename);
        tv_commdityinfo_introduction.setText(name);
        // The price is prefixed with NT and a tab, e.g. money 120 shows NT, a tab, then 120.
        tv_commdityinfo_money.setText("NT\t" + money);
        tv_commdityinfo_notes.setText(notes);
        //加載圖片
        mImageLodingAsyncTask = new ImageLodingAsyncTask(getActivity(), imageurl);
        mImageLodingAsyncTask.execute();

        return mView;
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /***
     * 圖片下載
     */
    public Bitmap getBitmapFromURL(String imageUrl) {
        // Opens an HTTP connection, decodes the whole stream into a bitmap and closes the stream
        // and connection. It returns null on any IOException, which includes a null or malformed
        // URL because MalformedURLException is an IOException. The call blocks on the network and
        // must run off the UI thread.
        try	{
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;  // Returns null
        }
    }

    /**
     * onPreExecute shows the progress bar and doInBackground stores the download in mBitmap.
     * onPostExecute then hides the bar and sets the image, which ends up with no bitmap when the
     * download returned null.
     */
    class ImageLodingAsyncTask extends AsyncTask<String, Integer, Integer> {

        Context context;
        String imageUrl;
        Bitmap mBitmap;

        public ImageLodingAsyncTask(Context context, String imageUrl) {
            super();
            this.context = context;
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar_commdityinfo_imageloading.setVisibility(View.VISIBLE);
        }


        @Override
        protected Integer doInBackground(String... arg0) {
            mBitmap = getBitmapFromURL(imageUrl);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pbar_commdityinfo_imageloading.setVisibility(View.GONE);
            img_commdityinfo_images.setImageBitmap(mBitmap);

        }
    }

}
