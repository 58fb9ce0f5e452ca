/*
 * Drives a screen showing a paged list of MyGroup entries for an account, and opens one artisan's
 * detail screen on request. A top query saves statu, resets the page counter and fetches through
 * queryArtisansIIntroduce, while bottom queries fetch further pages of twenty through
 * getArtisansIIntroduce. Both kinds of reply go through queryCallback to the main-looper handler
 * as message 1131, where receiveQueryArtisansResult parses a MyGroup and replaces or appends its
 * ftlList. A detail request sends the raw reply as message 2 to actionShowArtisanDetail, which
 * closes the progress dialog and starts ArtisanDetailActivity with the parsed Artisan.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMyIntroduceArtisanView;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.MyGroup;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MyIntroduceArtisanPresenter {
    private final String TAG = "SawArtisanPresenter";
    private Activity context = null;
    private IMyIntroduceArtisanView iMyIntroduceArtisanView = null;

    private AccountService accountService = null;
    private Gson gson = null;
    /**
     * statu is stored by the top query and checked whenever a page arrives; only a value of 1
     * makes the reply also fill the header through setTopData.
     */
    private int statu = 0;

    public MyIntroduceArtisanPresenter(Activity context, IMyIntroduceArtisanView iMyIntroduceArtisanView) {
        this.context = context;
        this.iMyIntroduceArtisanView = iMyIntroduceArtisanView;
        accountService = new AccountService(context);
        gson = new Gson();
        // imageLoaderUtil is declared further down with a null initializer; field initializers run
        // before this constructor body, so the instance created here is the one that stays.
        imageLoaderUtil = new ImageLoaderUtil();
    }

    public void goBack() {
        context.finish();
    }

    public void setTitle() {
        iMyIntroduceArtisanView.setTitle("我的工友我的团");
    }

    /**
     * pageNum starts at 0 until a top query sets it, so a bottom query made first asks for page 1,
     * and because the counter is then 1 its reply replaces the list.
     */
    private int pageNum;


    /**
     * Shows the progress dialog before the request; accountId is used only for this first fetch,
     * and later pages are requested without it.
     */
    public  void queryMyIntroduceArtisansTop(String accountId, int statu) {
        this.statu = statu;
        pageNum = 1;
        iMyIntroduceArtisanView.showProgressDialog1();
        accountService.queryArtisansIIntroduce(accountId, queryCallback);
    }

    /**
     * Moves to the next page before requesting, and the counter is rolled back only when that page fails. Because
     * pageNum is above 1, the result is appended.
     */
    public void queryMyIntroduceArtisansBottom() {
        pageNum++;
        // The bottom query calls a different service method from the top query but shares its
        // callback, so both kinds of page end up in receiveQueryArtisansResult.
        accountService.getArtisansIIntroduce(pageNum, 20, queryCallback);
    }

    /**
     * The small head image, appended to the portrait URL base, is preferred; with no customer or
     * no small image the bundled profile drawable is loaded instead, using options2.
     */
    public void setCustomerData(Customer customer) {
        String imgPath = null;
        if (customer != null && customer.getHeadImgSmall() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(AccountService.URL_GET_PORTRAIT).append(customer.getHeadImgSmall());
            imgPath = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("drawable://").append(R.drawable.x_img_profile);
            imgPath = sb.toString();
        }
        if (customer != null && customer.getHeadImg() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(AccountService.URL_GET_PORTRAIT).append(customer.getHeadImg());
            sb.toString();
        }
        if (imgPath != null) {
            imageLoaderUtil.loadImg(imgPath, iMyIntroduceArtisanView.getPortraitRoundimg(), ImageLoaderUtil.options2);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("drawable://").append(R.drawable.x_img_profile);
            imageLoaderUtil.loadImg(sb.toString(), iMyIntroduceArtisanView.getPortraitRoundimg(), ImageLoaderUtil.options2);
        }
    }

    /**
     * Example: an artisan with both a small and a full head image gets the full image, because the
     * second check overwrites imgPath; with neither, the default profile drawable is used. The
     * image is loaded with optionsBig.
     */
    public void setArtisanData(Artisan artisan) {
        String imgPath = null;
        if (artisan != null && artisan.getHeadImgSmall() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImgSmall());
            imgPath = sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("drawable://").append(R.drawable.x_img_profile);
            imgPath = sb.toString();
        }
        if (artisan != null && artisan.getHeadImg() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg());
            imgPath = sb.toString();
        }

        if (artisan != null && artisan.getStatus() != null) {
            int status = artisan.getStatus();

        }


        if (imgPath != null) {
            imageLoaderUtil.loadImg(imgPath, iMyIntroduceArtisanView.getPortraitRoundimg(), ImageLoaderUtil.optionsBig);
        } else {
            imageLoaderUtil.loadImg(imgPath, iMyIntroduceArtisanView.getPortraitRoundimg(), ImageLoaderUtil.optionsBig);
        }
    }

    /**
     * Shared by the top and bottom queries; a failure posts only KEY_RESULT false, and an
     * unsuccessful status logs the server text without passing it on.
     */
    private okhttp3.Callback queryCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1131;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1131;
            Bundle data = new Bundle();
            String sReturn = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(sReturn);
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (serverReturn != null) {
                data.putBoolean("KEY_RESULT", false);
                Log.d(TAG, "result结果:" + serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1131 carries list pages from queryCallback, and 2 carries the raw artisan reply from
            // artisanCallback under the key data.
            switch (msg.what) {
                case 1131:
                    receiveQueryArtisansResult(msg);
                    break;
                case 2:
                    actionShowArtisanDetail(msg.getData().getString("data"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * pageNum is read when the reply is handled: at 1 the reply replaces the list, and any higher
     * value appends to it.
     */
    private void receiveQueryArtisansResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String sReturn = msg.getData().getString("KEY_MSG");
                // A result of three characters or fewer, such as "[]" or "{}", counts as no data
                // and clears the list on the first page. A null KEY_MSG throws here, and the catch clears the list
                // as well.
                if (sReturn.length() > 3) {
                    Log.d(TAG, "result:" + sReturn);
                    List<MyGroup.FtlListBean> artisanList;
                    MyGroup group = gson.fromJson(sReturn, MyGroup.class);
                    if (group.getFtlList() != null) {
                        artisanList = group.getFtlList();
                    } else {
                        artisanList = new ArrayList<>();
                    }

                    if (pageNum == 1) {
                        iMyIntroduceArtisanView.setItemList(artisanList);
                    } else {
                        iMyIntroduceArtisanView.addItemList(artisanList);
                    }

                    // With statu 1, every page, not only the first, also refreshes the header from
                    // the group's join date, member and rank, with an empty string as the third
                    // value.
                    if (statu == 1) {
                        iMyIntroduceArtisanView.setTopData(group.getJoinTeamDate(), group.getCustomerMember(), "", group.getCustomerRank());
                    }
                } else if (pageNum == 1) {
                    // A short result on a later page changes nothing: the list keeps its rows and
                    // pageNum is not stepped back.
                    ArrayList<MyGroup.FtlListBean> t = new ArrayList<MyGroup.FtlListBean>();
                    iMyIntroduceArtisanView.setItemList(t);
                }
            } else if (pageNum == 1) {
                ArrayList<MyGroup.FtlListBean> t = new ArrayList<MyGroup.FtlListBean>();
                iMyIntroduceArtisanView.setItemList(t);
            } else {
                // A failed later page only steps the counter back, with no empty page appended;
                // for example, a failed page 3 leaves pageNum at 2, so the next bottom query asks
                // for page 3 again.
                pageNum--;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, on any page, replaces the whole list with an empty one and leaves
            // pageNum unchanged.
            ArrayList<MyGroup.FtlListBean> t = new ArrayList<MyGroup.FtlListBean>();
            iMyIntroduceArtisanView.setItemList(t);
        }
    }

    /**
     * 点击详情调用的方法

     */
    public void queryArtisan(String customerId) {
        // This dialog is closed by actionShowArtisanDetail when the reply, or the empty failure
        // body, comes back as message 2.
        iMyIntroduceArtisanView.showProgressDialog1();
        accountService.queryArtisan(customerId, artisanCallback);
    }
    private ImageLoaderUtil imageLoaderUtil = null;

    /**
     * 获取匠人信息网络返回界面
     */
    private okhttp3.Callback artisanCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Posts an empty body so the handler closes the progress dialog.
            Log.e("data", "没网");
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            msg.what = 2;
            b.putString("data", "");
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The raw body is forwarded unparsed; actionShowArtisanDetail does all the parsing on
            // the main thread.
            Message msg = Message.obtain();
            Bundle b = new Bundle();
            msg.what = 2;
            b.putString("data", response.body().string());
            msg.setData(b);
            handler.sendMessage(msg);
        }
    };

    /**
     * 点击详情调用的方法
     * @param sReturn
     */
    public void actionShowArtisanDetail(String sReturn) {
        Log.e("sReturn", sReturn);
        // The dialog is closed before any parsing, so both early returns below still leave it
        // closed.
        iMyIntroduceArtisanView.dismissProgressDialog();
        ServerReturn serverReturn = HttpUtil.parseServerReturn(sReturn);
        // Expects sReturn to parse into a ServerReturn whose result is an artisan object. A null or
        // unsuccessful return, or a null artisan, ends here without opening the detail.
        if (serverReturn == null || !HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
            return;
        }
        // The ServerReturn result is parsed a second time, as one Artisan object, which then
        // travels to the detail screen under KEY_ARTISAN.
        Artisan artisan = gson.fromJson(serverReturn.getResult(), Artisan.class);
        if (artisan == null) {
            return;
        }
        artisan.setIsSeePhone(true);//true进来，false不能查看电话
        Intent intent = new Intent(context, ArtisanDetailActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);
    }
}
