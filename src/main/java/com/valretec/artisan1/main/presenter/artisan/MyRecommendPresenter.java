/*
 * Drives the recommendation screen: it asks the account service for the current account's
 * recommendation, adds one by phone number, and fills the view with the artisan's portrait and
 * details. Both network calls show a progress dialog first and pass an OkHttp callback, which runs
 * off the main thread. Each callback packs a success flag and the server's result string into a
 * Bundle and posts it to a main-looper Handler, under code 1 for an add and code 2 for a query.
 * The Handler sends those codes to private methods that show toasts or update the view and close
 * the dialog, so all view work happens on the main thread. A successful add starts a fresh query.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IRecommendView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的推荐
 */
public class MyRecommendPresenter {

	/**
	 * The Activity, used as the Context for every Toast shown by the result handlers.
	 */
	private Activity context;
    private IRecommendView mIRecommendView;
	/**
	 * Created in the constructor and used only by setCustomerData to load the portrait.
	 */
	private ImageLoaderUtil imageLoaderUtil = null;
	private HttpUtil httpUtil = null;
    private AccountService accountService = null;

	public MyRecommendPresenter(Activity context,IRecommendView mIRecommendView) {
		this.imageLoaderUtil = new ImageLoaderUtil();
        this.context = context;
        this.mIRecommendView = mIRecommendView;
		accountService = new AccountService(context.getApplicationContext());

	}
    /**
     * 查找推荐对象
     * */
    public void queryRecommend(){
        // The dialog is closed in the finally block of queryRecommend(Message), once the callback
        // posts code 2.
        mIRecommendView.showProgressDialog1();
        // The account id is sent as a String, and the reply is handled by callback.
        accountService.queryRecommend(String.valueOf(ArtisanApplication.getAccountId()),"0", callback);
    }

    /**
     * 添加推荐对象
     * @param phone
     */
    public void addRecommend(String phone){

        // The dialog is closed in the finally block of addRecommend1, once addCb posts code 1.
        mIRecommendView.showProgressDialog1();
        accountService.addRecommend(String.valueOf(ArtisanApplication.getAccountId()),phone,addCb);
    }

    /**
     * The Gson target for a query result that is not the literal "true"; of its fields, only phone
     * is read here.
     */
    class RecommendInfo{
        private int id;
        private String phone;
        private int customerId;
        private int fightWill;

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public int getFightWill() {
            return fightWill;
        }

        public void setFightWill(int fightWill) {
            this.fightWill = fightWill;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }


    /**
     * Handles the add request. A transport failure posts code 1 with KEY_RESULT false and no
     * KEY_MSG.
     */
    okhttp3.Callback addCb= new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            // The body is read once as a String. parseServerReturn may return null, which the last
            // branch handles.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            Log.e("serverReturn","serverReturn:"+serverReturn);
            // There are three outcomes: a success status gives true plus the raw result; a parsed
            // reply with a non-success status gives false, and its result is only logged; an
            // unparsable reply gives false.
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            } else if(serverReturn != null){
                bundle.putBoolean("KEY_RESULT", false);
                Log.e("result结果","result结果:"+serverReturn.getResult());
            }else{
                bundle.putBoolean("KEY_RESULT", false);
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Handles the query request with the same three outcomes as addCb, but posts code 2.
     */
    okhttp3.Callback callback= new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            Log.e("serverReturn","serverReturn:"+serverReturn);
            if(serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG",serverReturn.getResult());
            } else if(serverReturn != null){
                bundle.putBoolean("KEY_RESULT", false);
                Log.e("result结果","result结果:"+serverReturn.getResult());
            }else{
                bundle.putBoolean("KEY_RESULT", false);
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper, so Toasts and view calls run on the UI thread. Codes other than 1
     * and 2 are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addRecommend1(msg);
                    break;
                case 2:
                    // Calls the private overload that takes a Message, not the public method with
                    // no arguments.
                    queryRecommend(msg);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * On success the result text is read with Boolean.valueOf, so only "true" (in any case) counts
     * as added. Any other text, or null, shows the toast saying the user's own number can't be
     * added. For example, a result of "false" takes that branch. A failed request or a thrown
     * exception shows "add failed", and finally closes the dialog in every case.
     */
    private void addRecommend1(Message msg){
        try{
            if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.e("addRecommend1","result:"+resultStr);
                Boolean rboolean =Boolean.valueOf(resultStr);
                if (rboolean){
                    // Reloads the recommendation so the view shows the newly added number.
                    queryRecommend();
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "不能添加自己号码", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
        }finally {
            mIRecommendView.dismissProgressDialog();
        }
    }
    /**
     * On success, a result of exactly "true" calls showView(true). Any other result is parsed as
     * RecommendInfo JSON, its phone is shown, and showView(false) is called. When KEY_RESULT is
     * false the view keeps its state and only the dialog closes. A null KEY_MSG throws at equals;
     * the exception is caught and the dialog still closes.
     */
    private void queryRecommend(Message msg){

        try{
            if(msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.e("addRecommend1","result:"+resultStr);
                Gson gson=new Gson();
                // Unlike Boolean.valueOf in addRecommend1, this comparison is case-sensitive.
                if(resultStr.equals("true")){
                    mIRecommendView.showView(Boolean.valueOf(resultStr));
                }else{
                    // For example, {"phone":"123"} gives fr.getPhone() == "123", which goes to
                    // settxtRecommend1.
                    RecommendInfo fr=gson.fromJson(resultStr,RecommendInfo.class);
                    mIRecommendView.settxtRecommend1(fr.getPhone());
                    mIRecommendView.showView(false);
                }
                mIRecommendView.dismissProgressDialog();
            }
        }catch (Exception e){

            e.printStackTrace();
        }finally {
            mIRecommendView.dismissProgressDialog();
        }
    }

	/**
	 * 加载用户信息
	 */
	public void setCustomerData(Artisan artisan) {
		String iconUrl = null;
		String bigIconUrl = null;
		if (artisan != null && artisan.getHeadImgSmall() != null) {
			iconUrl = new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImgSmall()).toString();
		} else {
			iconUrl = new StringBuffer().append("drawable://").append(R.drawable.x_img_profile).toString();
		}
		if (artisan != null && artisan.getHeadImg() != null) {
			bigIconUrl = new StringBuffer().append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg()).toString();
		}

		if (iconUrl != null) {
			imageLoaderUtil.loadImg(iconUrl,mIRecommendView.getArtisanIcon(), ImageLoaderUtil.optionsBig);
		}
		// The icon is loaded even for a null artisan, showing the placeholder. The text fields are
		// filled only when an artisan is present.
		if (artisan == null) {
			return;
		}
		// The customer id is shown as the work number.
		mIRecommendView.setTxtWorkNum(String.valueOf(artisan.getCustomerId()));
		mIRecommendView.setTxtGender(artisan.getSex());
        mIRecommendView.setTxtName(artisan.getRealName());
        mIRecommendView.setTxtWorkType(artisan.getCategoryStr());
	}


}
