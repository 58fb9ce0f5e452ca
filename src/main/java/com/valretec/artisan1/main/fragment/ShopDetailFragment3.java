/*
 * Loads one shop's store details, for the id in the hosting activity's intent, and shows contact,
 * delivery, rebate and licence-image information. initView binds the views and click handlers and
 * starts the request on a background thread. The OkHttp callback parses the result into StoreInfo,
 * UpDateUI copies the needed values into fields, and message 1 on mHandler writes them into the
 * views. A failed request sends message 2 instead, which shows a toast if the fragment is still
 * attached. The dial and map icons read phone, lat, lon and address, which keep their defaults
 * until a response has been handled.
 */
package com.valretec.artisan1.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.Nav3CustomerActivity;
import com.valretec.artisan1.main.been.ArtisanProject;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.been.StoreInfo;
import com.valretec.artisan1.main.service.ImageLoaderUtil;
import com.valretec.artisan1.main.util.Constant1;
import com.valretec.artisan1.main.util.DoubleUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class ShopDetailFragment3 extends Fragment {
    /**
     * Shop lookup path, appended to Constant1.BASE_URL with the shop id as its only parameter.
     */
    public static final String STOREINFO = "/front/tshop/get.do?";
    private TextView number;
    private double lon;
    private double lat;
    private TextView tvDistance;//距离
    private List<MateriaNearShop> Llist;
    private int id;
    private ImageView image1;
    private View image21;
    /**
     * Created in initView before the request thread starts, so the callback always finds it set.
     */
    private HttpUtil httpUtil = null;
    private String phone;
    private TextView phone1;
    private String managePhone;
    private ImageLoaderUtil imageLoaderUtil = null;
    private ImageView photo;
    private String businessLicence;
    private String address;
    private String distributionRange;
    private String distributionDateStr;
    private TextView timeTv;
    private TextView rebate;
    private Double rebateD;

    /**
     * Handles the dial icon and the navigation icon; both use values that UpDateUI stores in
     * fields.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.image1:
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    Intent intent = new
                            Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.image21:
                    // The location is serialized with Gson as an ArtisanProject and passed under
                    // the extra key "KEY_ORDER".
                    Intent intent2 = new Intent(getActivity(), Nav3CustomerActivity.class);
                    // pass the shop location to the navigation screen
                    ArtisanProject orderVo = new ArtisanProject();
                    orderVo.setLat(lat);
                    orderVo.setLon(lon);
                    orderVo.setAddress(address);
                    intent2.putExtra("KEY_ORDER", new Gson().toJson(orderVo));
                    startActivity(intent2);
                    break;
            }

        }
    };

    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.e("ShopDetailFragment3", "store info request failed", e);
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn =
                    httpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && httpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    Log.d("serverReturn", "" + serverReturn.getResult());
                    // Only a result whose text contains "id" is parsed. Otherwise, as with an
                    // unsuccessful status, nothing is shown and no toast appears.
                    if (serverReturn.getResult().contains("id")) {
                        Gson gson = new Gson();
                        StoreInfo mStoreInfo = gson.fromJson(String.
                                        valueOf(serverReturn.getResult()),
                                StoreInfo.class);
                        UpDateUI(mStoreInfo);
                    }
                }
            }
        }
    };
    /**
     * Built without a looper argument, so it runs on the thread that creates the fragment. It
     * reads fields that UpDateUI wrote on the OkHttp thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The rebate is a fraction shown as a percentage: 0.05 becomes 5.0 before
                    // DoubleUtil.getDouble formats it, and a missing rebate shows 0%.
                    if (rebateD != null) {
                        rebate.setText("最高返积分" + DoubleUtil.getDouble(rebateD * 100) + "%");
                    } else {
                        rebate.setText("最高返积分0%");
                    }

                    tvDistance.setText(String.valueOf(distributionRange) + "公里内");
                    number.setText(phone);
                    // The licence image URL is BASE_URL, then the upload folder, then the file
                    // name from the response.
                    imageLoaderUtil.loadImg(new StringBuffer(Constant1.BASE_URL)
                            .append("/uploadfile/tShop/info/")
                            .append(businessLicence).toString(), photo, ImageLoaderUtil.optionsBig);
                    phone1.setText(address);
                    timeTv.setText(distributionDateStr);
                    break;
                case 2:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_shop3, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        rebate = (TextView) view.findViewById(R.id.rebate);
        imageLoaderUtil = new ImageLoaderUtil();
        Llist = new ArrayList<>();
        // Defaults to 0 when the intent has no "id"; the request is still sent with that value.
        id = getActivity().getIntent().getIntExtra("id", 0);
        httpUtil = new HttpUtil();
        number = (TextView) view.findViewById(R.id.number);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image21 = view.findViewById(R.id.image21);
        image1.setOnClickListener(myOnClickListener);
        image21.setOnClickListener(myOnClickListener);
        phone1 = (TextView) view.findViewById(R.id.phone1);
        photo = (ImageView) view.findViewById(R.id.photo);
        timeTv = (TextView) view.findViewById(R.id.time);

        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        // The store request starts as soon as the view is built, from a new thread so that
        // postData is not called on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", String.valueOf(id));
                httpUtil.postData(new StringBuffer(Constant1.BASE_URL).append(STOREINFO)
                        .toString(), paramsMap, callback);
            }
        }.start();


    }

    /**
     * Only the values assigned to fields here reach the views; the other getters are called and
     * their results discarded. Message 1 is sent even for a null argument, and in that case the
     * views get whatever the fields held before.
     */
    private void UpDateUI(StoreInfo materiaNearShop) {
        if (materiaNearShop != null) {
            materiaNearShop.getName();
            materiaNearShop.getId();//主键id
            materiaNearShop.getShopScore();//商家评分
            materiaNearShop.getReciveTime();// 接单时间
            distributionRange = materiaNearShop.getDistributionRange();//配送范围
            distributionDateStr = materiaNearShop.getDistributionDateStr();//配送日期
            if (materiaNearShop.getStartDistributionPrice() != null) {//起送价格
                materiaNearShop.getStartDistributionPrice().doubleValue();
            }

            lon = materiaNearShop.getLon();//经度
            lat = materiaNearShop.getLat();//纬度
            materiaNearShop.getBusinessStatus();//营业状态
            materiaNearShop.getIsCollect();//是否收藏
            materiaNearShop.getCreateDate();//创建时间
            managePhone = materiaNearShop.getManagePhone();//负责人电话
            materiaNearShop.getManageName();//负责人名字
            materiaNearShop.getCategory();//所属分类
            materiaNearShop.getFeature();//店铺描述
            businessLicence = materiaNearShop.getBusinessLicence();//营业执照图片
            phone = materiaNearShop.getPhone();//电话号码
            materiaNearShop.getLogo();
            rebateD = materiaNearShop.getRebate();//返点
            address = materiaNearShop.getAddress();//地址


        }
        mHandler.sendEmptyMessage(1);
    }
}
