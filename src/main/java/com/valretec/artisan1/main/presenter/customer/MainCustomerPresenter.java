/*
 * Backs the customer home screen: it shows the located city and uploads the position, shows the
 * stored customer's real name, fills the material list, and opens the other customer screens. Each
 * navigation method builds an Intent on the activity given to the constructor. setUserName caches
 * the queried customer in a field that go2PersonalCenter later passes on, so it must run first for
 * that extra to be non-null.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.MainActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalCenterActivity;
import com.valretec.artisan1.main.activity.customer.Apply2ArtisanActivity;
import com.valretec.artisan1.main.activity.customer.CustomerMyOrdersActivity;
import com.valretec.artisan1.main.activity.customer.InstallCategoryActivity;
import com.valretec.artisan1.main.activity.customer.MsgBoardCustomerActivity;
import com.valretec.artisan1.main.activity.customer.RepairCategoryActivity;
import com.valretec.artisan1.main.activity.customer.view.IMainCustomerView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.impl.IAccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.MaterialModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.model.impl.IMaterialModel;
import com.valretec.artisan1.main.util.Constant;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MainCustomerPresenter {

    private String TAG = "MainCustomerPresenter";

    private IMainCustomerView iMainCustomerView = null;
    private Activity context = null;
    private Customer customer = null;
    private IAccountModel iAccountModel = null;
    private IAccountService iAccountService = null;

    public MainCustomerPresenter(IMainCustomerView iMainCustomerView, Activity context){
        this.iMainCustomerView = iMainCustomerView;
        this.context = context;
        iAccountModel = new AccountModel();
        iAccountService = new AccountService(context);
    }

    /**
     * Only a location with a non-null city is shown and uploaded. A null location or null city
     * sets the city text to an empty string and sends nothing to the server.
     */
    public void setLocationData(BDLocation bdLocation){
        //设置位置信息
        if (bdLocation != null && bdLocation.getCity()!= null) {
            //设置地理位置
            iMainCustomerView.setCity(bdLocation.getCity());
            //上传地理位置
            uploadLocation(bdLocation.getLatitude(), bdLocation.getLongitude(),
                    bdLocation.getCity());
        }else{
            iMainCustomerView.setCity("");
        }
    }

    /**
     * Looks up the customer by the application's current account id and keeps it in the customer
     * field. A missing customer or a null real name leaves the displayed name unchanged.
     */
    public void setUserName(){
        //设置用户名
        customer = iAccountModel.queryCustomer(ArtisanApplication.getAccountId());
        if(customer != null && customer.getRealName()!=null){
            iMainCustomerView.setCustomerName(customer.getRealName());
        }
    }

    public void go2Install(){
        Intent intent = new Intent(context, InstallCategoryActivity.class);
        context.startActivity(intent);
    }

    public void go2Repair(){
        Intent intent = new Intent(context, RepairCategoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the same screen with the same KEY_TYPE extra as go2NearArtisans.
     */
    public void go2Artisans(){
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        intent.putExtra("KEY_TYPE", 1);
        context.startActivity(intent);
    }

    public void queryMaterialTop(){
        // Creates a fresh material model on every call and hands its query result straight to the
        // view.
        IMaterialModel iMaterialModel = new MaterialModel();
        iMainCustomerView.setItemList(iMaterialModel.queryMaterials());
    }

    public void goBack(){
        context.finish();
    }

    //切换到师傅端
    public void switch2Artisan(){
        // The global role flag is set to 0 before the artisan main screen is started. Finishing
        // afterwards ends this customer screen, so back navigation does not return to it.
        Constant.ROLE_STATUS = 0;
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    //跳转个人中心
    public void go2PersonalCenter(){
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // customer is null unless setUserName has run and found a record, in which case this extra
        // is null.
        intent.putExtra("KEY_CUSTOMER", customer);
        context.startActivity(intent);
    }

    //申请成为师傅
    public void go2Apply2Artisan(){
        Intent intent = new Intent(context, Apply2ArtisanActivity.class);
        context.startActivity(intent);
    }

    //跳转客户留言板
    public void go2MsgBoard(){
        Intent intent = new Intent(context, MsgBoardCustomerActivity.class);
        context.startActivity(intent);
    }

    //跳转到附近师傅页
    public void go2NearArtisans(){
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        intent.putExtra("KEY_TYPE", 1);
        context.startActivity(intent);
    }

    //跳转到我的订单页
    public void go2MyOrders(){
        Intent intent = new Intent(context, CustomerMyOrdersActivity.class);
        context.startActivity(intent);
    }

    //上传用户位置到服务器
    public void uploadLocation(double lat, double lng, String city){
        // The outcome only reaches the log through uploadLocCallback; the view is never told
        // whether the upload worked.
        iAccountService.uploadLocation(lat, lng, city, uploadLocCallback);
    }

    /**
     * Both branches only log; the body is read as a string solely for the debug message.
     */
    private Callback uploadLocCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Log.w(TAG, "上传我的位置失败");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Log.d(TAG, "上传我的位置结果" + response.body().string());
        }
    };
}
