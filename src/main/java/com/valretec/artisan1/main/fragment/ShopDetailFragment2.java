/*
 * Shows a shop's review summary and the first page of its reviews, for the shop id taken from the
 * hosting activity's intent. onCreateView binds the views and resets the lists, then setHttp
 * fetches the shop on a background thread. The shop callback queues message 3, which starts a
 * review-list request and, when the customer id is nonzero, a score-statistics request. Each
 * response is parsed on the OkHttp thread and handed to mHandler: the reviews arrive as message 2
 * and fill the ListView, and the statistics are copied into the score fields by upDateUi and drawn
 * by message 1. A failed request leaves the view unchanged.
 */
package com.valretec.artisan1.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.MyShopentity;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.ShopEvaluteListEntity;
import com.valretec.artisan1.main.been.Shopevaluateentity;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailFragment2 extends Fragment {
    /**
     * Endpoint paths, each appended to Constant1.BASE_URL: the shop lookup, the shop score
     * statistics and the paged review list.
     */
    public static final String LISTBYSHOP = "/front/tshop/get.do?";
    public static final String EVALUATE = "/front/tassessment/shop/statistic.do";
    public static final String EVALUATEList = "/front/tassessment/list.do";

    private TextView textView49;
    private TextView receiverva;
    private TextView nice;
    private TextView textview2;
    private TextView txt1;
    private RatingBar ratingBar;
    private RatingBar ratingBar1;
    /**
     * Statistics entries received for this view; upDateUi reads all of them, but only the last
     * entry's values end up in the score fields.
     */
    private List<Shopevaluateentity> mlist;
    /**
     * Reviews shown by the ListView; message 2 appends to this list and binds a new adapter over
     * all of it.
     */
    private List<ShopEvaluteListEntity> mylist;
    /**
     * Score fields are written by upDateUi on the network thread and read by message 1 on the
     * handler's thread; each of them except averageScore is set to 0.0 when the server omits it.
     */
    private Double averageScore;
    private Double distributionScore;
    private Double serviceScore;
    private Double praiseRate;
    private int id;
    private HttpUtil httpUtil = null;
    private ListView listview;
    private ImageLoaderUtil imageLoaderUtil = null;
    /**
     * Shops fetched by mycallback; message 3 walks every entry, so each entry in this list
     * triggers its own pair of requests.
     */
    private ArrayList<MyShopentity> typeList = new ArrayList<MyShopentity>();

    private okhttp3.Callback mycallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // This runs on an OkHttp thread, so its only link to the UI is posting message 3 to
            // mHandler.
            ServerReturn serverReturn =
                    httpUtil.parseServerReturn(response.body().string());
            // A response without a successful status, or with a null result, is dropped without
            // any message being sent.
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    Gson gson = new Gson();
                    MyShopentity mMyShopentity = gson.fromJson(serverReturn.getResult(),
                            MyShopentity.class);
                    Integer customerId = mMyShopentity.getCustomerId();
                    // typeList is emptied when the view is created, so message 3 sends the
                    // requests for this view's shop only.
                    typeList.add(mMyShopentity);
                    mHandler.sendEmptyMessage(3);
                }
            }
        }
    };

    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn =
                    httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    Gson gson = new Gson();
                    // Each successful statistics response adds one entry to mlist, and the scores
                    // are then recomputed from the whole list.
                    Shopevaluateentity Shopevaluateentity1 = gson.fromJson(String.
                                    valueOf(serverReturn.getResult()),
                            Shopevaluateentity.class);
                    mlist.add(Shopevaluateentity1);
                    upDateUi(mlist);
                }
            }
        }
    };

    private okhttp3.Callback listcallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn =
                    httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    Log.e("serverReturn", serverReturn.toString());
                    // The result is parsed as a JSON array only if its text contains "id"; an
                    // empty page such as "[]" sends no message, so the list stays as it was.
                    if (serverReturn.getResult().contains("id")) {
                        Gson gson = new Gson();
                        try {
                            List<ShopEvaluteListEntity> received = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(serverReturn.getResult());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                ShopEvaluteListEntity mShopEvaluteListEntity = gson.fromJson(String.
                                                valueOf(jsonObject.toString()),
                                        ShopEvaluteListEntity.class);
                                received.add(mShopEvaluteListEntity);

                            }
                            // Sent once, carrying every array element; the handler adds them to mylist.
                            mHandler.obtainMessage(2, received).sendToTarget();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment, where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myadapter adapter;
            switch (msg.what) {

                // shop score statistics loaded
                case 1:
                    if (averageScore != null) {
                        txt1.setText(String.valueOf(averageScore));
                    }
                    // distributionScore and serviceScore are not null here, because upDateUi sets
                    // them, using 0.0 when the server omits them, before it sends message 1. Each
                    // Double passes through its string form to a float, e.g. 4.5 becomes 4.5f.
                    ratingBar.setRating(Float.valueOf(String.valueOf(distributionScore)));
                    if (distributionScore != null) {
                        textView49.setText(String.valueOf(distributionScore));
                    }
                    ratingBar1.setRating(Float.valueOf(String.valueOf(serviceScore)));
                    receiverva.setText(String.valueOf(serviceScore));
                    // praiseRate is shown as received, e.g. 98.5 gives the label followed by
                    // "98.5%".
                    nice.setText("商家好评率"+String.valueOf(praiseRate)+"%");
                    if(averageScore!=null){
                        textview2.setText(String.valueOf(averageScore));
                    }

                    break;
                // evaluation list loaded
                case 2:
                    // A message that arrives after the fragment has left its activity is ignored,
                    // and its reviews are not added to mylist.
                    if (getActivity() == null) {
                        break;
                    }
                    mylist.addAll((List<ShopEvaluteListEntity>) msg.obj);
                    adapter = new myadapter(getActivity(), mylist);
                    listview.setAdapter(adapter);

                    break;
                // shop loaded: request its evaluation list and score statistics
                case 3:
                    // Normally typeList holds the single shop added by mycallback. For each entry,
                    // postData is called from new threads rather than from this handler.
                    for (int i = 0; i < typeList.size(); i++) {
                        MyShopentity mMyShopentity = typeList.get(i);
                        final Integer finalCustomerId = mMyShopentity.getCustomerId();
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                Map<String, String> paramsMap = new HashMap<String, String>();
                                paramsMap.put("customerId", String.valueOf(finalCustomerId));
                                // Only the first page, of at most 10 reviews, is requested;
                                // nothing in this class asks for later pages.
                                paramsMap.put("pageNum", String.valueOf(1));
                                paramsMap.put("dataLen", String.valueOf(10));
                                httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(EVALUATEList)
                                        .toString(), paramsMap, listcallback);
                            }
                        }.start();

                        // A customer id of 0 skips the statistics request, so the score views keep
                        // their layout defaults while the review list is still requested.
                        if(finalCustomerId!=0){
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    Map<String, String> paramsMap = new HashMap<String, String>();
                                    paramsMap.put("customerId", String.valueOf(finalCustomerId));
                                    httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(EVALUATE)
                                            .toString(), paramsMap, callback);
                                }
                            }.start();
                        }

                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_shop2, null);
        initView(view);
        setHttp();
        return view;
    }

    private void setHttp() {
        // getIntExtra returns 0 when the intent has no "id", and that 0 is still sent as the shop
        // id.
        final Integer id = getActivity().getIntent().getIntExtra("id", 0);
        new Thread() {
            @Override
            public void run() {
                super.run();
                final Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", String.valueOf(id));
                httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(LISTBYSHOP)
                        .toString(), paramsMap, mycallback);
            }
        }.start();
    }

    private void initView(View view) {
        // These resets run on every onCreateView, so a recreated view starts with empty lists and
        // does not resend requests for shops from an earlier view.
        mylist = new ArrayList<>();
        typeList.clear();
        mlist = new ArrayList<>();
        imageLoaderUtil = new ImageLoaderUtil();
        id = getActivity().getIntent().getIntExtra("id", 0);
        httpUtil = new HttpUtil();

        txt1 = (TextView) view.findViewById(R.id.txt1);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        textView49 = (TextView) view.findViewById(R.id.textView49);
        ratingBar1 = (RatingBar) view.findViewById(R.id.ratingBar1);
        receiverva = (TextView) view.findViewById(R.id.receiverva);
        nice = (TextView) view.findViewById(R.id.nice);
        textview2 = (TextView) view.findViewById(R.id.textview2);
        listview = (ListView) view.findViewById(R.id.listview);
    }

    private void upDateUi(List<Shopevaluateentity> mlist) {
        // Entries are read in order and each one overwrites the previous values, so with two
        // entries the second entry's scores are shown. Only averageScore can stay null, which
        // message 1 checks before setting text.
        for (int i = 0; i < mlist.size(); i++) {
            Shopevaluateentity mShopevaluateentity = mlist.get(i);
            averageScore = mShopevaluateentity.getSynthesizeScore();
            if (mShopevaluateentity.getDistributionScore() != null) {
                distributionScore = mShopevaluateentity.getDistributionScore();
            } else {
                distributionScore = 0.0;
            }

            if (mShopevaluateentity.getServiceScore() != null) {
                serviceScore = mShopevaluateentity.getServiceScore();
            } else {
                serviceScore = 0.0;
            }

            if (mShopevaluateentity.getPraiseRate() != null) {
                praiseRate = mShopevaluateentity.getPraiseRate();
            } else {
                praiseRate = 0.0;
            }

        }
        // Sent from the network thread after all the fields have been written, so message 1 draws
        // the values just computed.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Binds each review to a row. It holds the same list object as mylist, not a copy, so getCount
     * always reports the current size of mylist.
     */
    class myadapter extends BaseAdapter {
        private Context context;
        private List<ShopEvaluteListEntity> mlist;
        private LayoutInflater inflater;

        private myadapter(Context context, List<ShopEvaluteListEntity> mlist) {
            this.context = context;
            this.mlist = mlist;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row; convertView is not read.
            View view = inflater.inflate(R.layout.item_shops_evalutelist, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            RatingBar ratingBar8 = (RatingBar) view.findViewById(R.id.ratingBar8);
            TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            ShopEvaluteListEntity mShopEvaluteListEntity = mlist.get(position);
            tvName.setText(mShopEvaluteListEntity.getRealName());
            // The review's average score becomes the star rating through its string form, e.g. 3.0
            // gives 3.0f.
            ratingBar8.setRating(Float.valueOf(String.valueOf(mShopEvaluteListEntity.getAverageScore())));
            tvPrice.setText(mShopEvaluteListEntity.getContent());
            String iconName = mShopEvaluteListEntity.getHeadImgSmall();
            // no portrait: fall back to the default profile image
            if (iconName == null || iconName.isEmpty()) {
                imageLoaderUtil.loadImg(new StringBuffer("drawable://")
                        .append(R.drawable.x_img_profile).toString(), img,
                        com.valretec.artisan1.main.util.ImageLoaderUtil.optionsSmall);
            } else {
                // The portrait URL is AccountService.URL_GET_PORTRAIT followed by the small
                // head-image file name, loaded with the big options.
                imageLoaderUtil
                        .loadImg(new StringBuffer(AccountService.URL_GET_PORTRAIT)
                                .append(iconName).toString(), img, ImageLoaderUtil.optionsBig);
            }
            return view;
        }
    }
}
