/*
 * Loads nearby material shops for an IMateria view and handles the replies. getNearShop reads the
 * distance and paging values from the view, empties the shared shop list and hands the request to
 * MateriaShopService with callback. callback parses the server envelope, turns each element of the
 * result array into a MateriaNearShop in that list, and passes the list to the view. Failures are
 * posted as message 1 to mHandler, which runs on the main looper and there closes the progress
 * dialog and shows a toast. getLogoImage sends a second kind of request, whose reply goes to
 * imageCallback.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.view.IMateria;
import com.valretec.artisan1.main.been.MateriaNearShop;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.database.MySharePreference;
import com.valretec.artisan1.main.http.MateriaShopService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialPresenter {
    private MateriaShopService mMateriaShopService;
    private MySharePreference mySharePreference = null;
    private HttpUtil httpUtil = null;
    private IMateria imaterial = null;
    private Context context;

    /**
     * Holds the shops from the latest nearby request. It is emptied in getNearShop and refilled in
     * callback, and the same instance is handed to setUpDateUI.
     */
    private List<MateriaNearShop> Llist;


    public MaterialPresenter(Context context, IMateria imateria) {
        mMateriaShopService = new MateriaShopService(context);
        mySharePreference = new MySharePreference(context);
        this.imaterial = imateria;
        this.context = context;
        Llist = new ArrayList<>();
    }

    //请求网络数据
    public void getNearShop(String latitude, String longitude) {
        // The search radius and paging come from the view on each call, so the view must already
        // hold the values for the page it wants.
        double distance = imaterial.getDistance();
        int pagenum = imaterial.getpageNum();
        int pageLenght = imaterial.getpagLeng();
        // The list is cleared before the request is sent, so a reply fills it with this page only
        // and does not append to shops from an earlier page.
        Llist.clear();
        mMateriaShopService.getNearShop(distance, latitude, longitude, pagenum, pageLenght, callback);
    }

    private String TAG = "MaterialPresenter ";
    //获取附近商家请求的回调
    private Callback callback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure becomes message 1, so mHandler closes the dialog and shows the
            // failure toast on the main thread.
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message message = Message.obtain();

            message.what = 1169;
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            // A parse failure giving null, or a status the helper does not accept, goes to the
            // failure branch at the end. A success whose result is null takes no further action.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                    Log.i(TAG, "Json:" + serverReturn.getResult());
                    //结果中没有商家数据时只关闭进度框
                    if (!serverReturn.getResult().contains("id")) {

                        imaterial.dismissProgressDialog();
                    } else {

                        Gson gson = new Gson();
                        //将json数组内的数据按对象分别存到son中
                        JSONArray jsonArray = null;
                            try {
                                // The result must be a JSON array whose elements are all objects.
                                // On a JSONException setUpDateUI is not called, and message 1
                                // reports the failure.
                                jsonArray = new JSONArray(serverReturn.getResult());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject son = (JSONObject) jsonArray.get(i);
                                    MateriaNearShop materiaNearShop = gson.fromJson(son.toString(),
                                            MateriaNearShop.class);
                                    Llist.add(materiaNearShop);
                                }

                                //解析完Json之后调用接口方法，将数据传给页面更新界面
                                imaterial.setUpDateUI(Llist);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(1);
                            }
                    }
                }
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Appends a non-null shop to Llist. Start price and delivery price may be null and are only
     * unboxed after a check. Lon, lat and distance are unboxed directly, so each of them must be
     * non-null or a NullPointerException is thrown.
     */
    private void UpDateUI(MateriaNearShop materiaNearShop) {
        if (materiaNearShop != null) {
            String name = materiaNearShop.getName();
            int id = materiaNearShop.getId();
            double shopScore = materiaNearShop.getShopScore();
            Integer reciveTime = materiaNearShop.getReciveTime();
            String distributionRangetime = materiaNearShop.getDistributionRange();
            String distributionRangetTimestr = materiaNearShop.getDistributionDateStr();

            Double startdistributionPrice = null;
            if (materiaNearShop.getStartDistributionPrice() != null) {
                startdistributionPrice = materiaNearShop.getStartDistributionPrice().doubleValue();
            }

            Double distributionPrice = null;
            if (materiaNearShop.getDistributionPrice() != null) {
                distributionPrice = materiaNearShop.getDistributionPrice().doubleValue();
            }
            double lon = materiaNearShop.getLon().doubleValue();
            double lat = materiaNearShop.getLat().doubleValue();
            int businessStatus = materiaNearShop.getBusinessStatus();
            Integer isCollect = materiaNearShop.getIsCollect();
            double distance = materiaNearShop.getDistance().doubleValue();
            int orderCount = materiaNearShop.getOrderCount();
            long createDate = materiaNearShop.getCreateDate();
            String managePhone = materiaNearShop.getManagePhone();
            String managerName = materiaNearShop.getManageName();
            Integer category = materiaNearShop.getCategory();
            Integer feature = materiaNearShop.getFeature();
            String businessLicence = materiaNearShop.getBusinessLicence();
            String mphone = materiaNearShop.getPhone();
            String logo = materiaNearShop.getLogo();
            Double rebate = materiaNearShop.getRebate();
            String address = materiaNearShop.getAddress();

            Llist.add(materiaNearShop);
        }
    }

    //http请求图片Logo的回调
    private Callback imageCallback = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                if (serverReturn.getResult() != null) {
                }
            }
        }
    };

    /**
     * The URL is sent through the shop service, and the reply is handled by imageCallback rather
     * than by callback.
     */
    public void getLogoImage(String url) {
        mMateriaShopService.getLogoImage(url, imageCallback);
    }

    //Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is acted on, and any other code is ignored.
            switch (msg.what) {
                case 1:
                    imaterial.dismissProgressDialog();
                    Toast.makeText(context,"获取附近商家失败",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
