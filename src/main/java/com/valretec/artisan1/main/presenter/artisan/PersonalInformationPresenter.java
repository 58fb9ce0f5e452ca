/*
 * Presents a logged-in account's profile. It reads an artisan or customer record from the account
 * model, turns each field into display text with empty strings for missing values, and pushes the
 * results into the view. It loads the portrait from the server or from a bundled drawable. It also
 * opens the edit screen for a result, builds a fixed picture grid, and requests the photo album
 * over HTTP. The album reply arrives on okhttp's worker thread, and its callback packs the outcome
 * into a Message with what 1. That Message goes through a main-looper Handler, so setListData and
 * its view calls run on the UI thread.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.PersonalInformationEditActivity;
import com.valretec.artisan1.main.activity.artisan.view.IPersonalInformationView;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.ArtisanPhotoAlbum;
import com.valretec.artisan1.main.been.Category;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.Picture;
import com.valretec.artisan1.main.been.ProjectExperience;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.model.impl.IAccountModel;
import com.valretec.artisan1.main.util.CategoryUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人信息prestener
 */
public class PersonalInformationPresenter {

    /**
     * Receives every display value; the presenter never touches widgets directly except the
     * portrait and local image views it is handed.
     */
    private IPersonalInformationView mPersonalInformationView = null;
    /**
     * Local source of the artisan and customer records shown by the two show methods.
     */
    private IAccountModel mAccountModel = null;//个人信息model
    /**
     * Kept as an Activity, not a plain Context, because it is needed to finish the screen and to
     * start the edit screen for a result as well as to read resources.
     */
    private Activity context = null;//上下文
    private Gson gson = null;
    private AccountService accountService = null;
    private ImageLoaderUtil imageLoaderUtil = null;
    //图片封装为一个数组
    private int[] images = {
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication,
            R.drawable.authentication
    };

    //构造函数
    public PersonalInformationPresenter(Activity context, IPersonalInformationView mPersonalInformationView) {
        // All collaborators are created here, so every public method can be called right after
        // construction; AccountService is given the activity as its context.
        this.context = context;
        this.mPersonalInformationView = mPersonalInformationView;
        accountService = new AccountService(context);
        mAccountModel = new AccountModel();
        imageLoaderUtil = new ImageLoaderUtil();
        gson = new Gson();
    }

    /**
     * 显示工匠的个人信息
     */
    public Artisan showAccountInfor(int accountId) {
        // When the model returns null, the view is left untouched and null is returned, so callers
        // must check the result before passing it to actionClickEdit.
        Artisan artisan = mAccountModel.queryArtisan(accountId);
        if (artisan != null) {
            //姓名
            String name;
            // Every text field below follows the same rule: a null value becomes an empty string,
            // so the view never receives null.
            if (artisan.getRealName() == null) {
                name = "";
            } else {
                name = artisan.getRealName();
            }
            mPersonalInformationView.setName(name);
            //身份证号
            String IDNum;
            if (artisan.getIdCard() == null) {
                IDNum = "";
            } else {
                IDNum = artisan.getIdCard();
            }
            mPersonalInformationView.setIDNum(IDNum);
            //性别
            String gender;
            if (artisan.getSex() == null) {
                gender = "";
            } else {
                gender = artisan.getSex();
            }
            mPersonalInformationView.setGender(gender);
            //工种
            List<Category> category;
            // A missing category list is replaced by an empty list, so the id-to-name conversion
            // always gets a non-null list.
            if (artisan.getCategoryIds() == null) {
                category = new ArrayList<Category>();
            } else {
                category = artisan.getCategoryIds();
            }
            //服务器未返回工种名称时，由工种id转换为名称
            if (artisan.getCategoryStr() != null) {
                mPersonalInformationView.setWorkType(artisan.getCategoryStr());
            } else {
                mPersonalInformationView.setWorkType(CategoryUtil.idList2NameSet(context, category));
            }
            //工龄
            String workYears;
            // A period of 0 is shown blank rather than as "0"; any other value, for example 5, is
            // shown as "5".
            if (artisan.getPeriod() == 0) {
                workYears = "";
            } else {
                workYears = String.valueOf(artisan.getPeriod());
            }
            mPersonalInformationView.setWorkYears(workYears);
            //工匠编号
            String workNum;
            if (artisan.getArtisanCode() == null) {
                workNum = "";
            } else {
                workNum = artisan.getArtisanCode();
            }
            mPersonalInformationView.setWorkNum(workNum);
            //现居地址
            String address;
            if (artisan.getXjAddress() == null) {
                address = "";
            } else {
                address = artisan.getXjAddress();
            }
            mPersonalInformationView.setAddress(address);
            //籍贯地址
            String nativePlaceAddress;
            if (artisan.getJgAddress() == null) {
                nativePlaceAddress = "";
            } else {
                nativePlaceAddress = artisan.getJgAddress();
            }
            mPersonalInformationView.setNativePlaceAddress(nativePlaceAddress);
            //个人简介
            String decription;
            if (artisan.getDescription() == null) {
                decription = "";
            } else {
                decription = artisan.getDescription();

            }
            // Three tab characters are prefixed to indent the first line of the description, and
            // they are added even when the description is empty.
            mPersonalInformationView.setDescription("\t\t\t" + decription);
            //时薪
            String wages;
            if (artisan.getWages() == null) {
                wages = "";
            } else {
                // Wages are compared against null, so the getter returns an object; String.valueOf
                // gives its text form.
                wages = String.valueOf(artisan.getWages());
            }
            mPersonalInformationView.setWages(wages);
            //兴趣爱好
            String nterest;
            if (artisan.getNterest() == null) {
                nterest = "";
            } else {
                nterest = artisan.getNterest();
            }
            mPersonalInformationView.setHobby(nterest);
            //所属单位
            String company;
            if (artisan.getCompany() == null) {
                company = "";
            } else {
                company = artisan.getCompany();
            }
            mPersonalInformationView.setUnitName(company);
            //服务项目展示
            if (artisan.getProjectResume() != null) {
                String s;
                if (artisan.getProjectResume() == null) {
                    s = "";
                } else {
                    s = artisan.getProjectResume();
                }
                // The anonymous TypeToken subclass keeps ArrayList<ProjectExperience> at runtime,
                // so Gson builds ProjectExperience objects instead of generic maps.
                Type type = new TypeToken<ArrayList<ProjectExperience>>() {
                }.getType();
                // Gson throws on malformed JSON, and nothing here catches it, so the exception
                // leaves showAccountInfor before the portrait is loaded.
                List<ProjectExperience> projectList = gson.fromJson(s, type);
                System.out.println("---project->" + s);
                mPersonalInformationView.setNeedArtisan(projectList);
            }
            //设置头像
            String imgPathBig;
            if (artisan != null && artisan.getHeadImg() != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(AccountService.URL_GET_PORTRAIT).append(artisan.getHeadImg());
                imgPathBig = sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("drawable://").append(R.drawable.x_img_profile);
                imgPathBig = sb.toString();
            }
            if (imgPathBig != null) {
                // Artisan portraits use options2, while customer portraits below use optionsBig.
                imageLoaderUtil.loadImg(imgPathBig, mPersonalInformationView.getImagePortrait(), ImageLoaderUtil.options2);
            }
        }
        return artisan;
    }

    /**
     * 显示客户的个人信息
     */
    public Customer showCustomerAccountInfor(int accountId) {
        // Same pattern for customers, with fewer fields: a null record leaves the view unchanged
        // and is returned as null; only name, sex, both addresses and the portrait are set.
        Customer customer = mAccountModel.queryCustomer(accountId);
        if (customer != null) {
            //1.姓名
            String name;
            if (customer.getRealName() == null) {
                name = "";
            } else {
                name = customer.getRealName();
            }
            mPersonalInformationView.setName(name);
            //2.性别
            String gender;
            if (customer.getSex() == null) {
                gender = "";
            } else {
                gender = customer.getSex();
            }
            mPersonalInformationView.setGender(gender);
            //3.现住地址
            String address;
            if (customer.getXjAddress() == null) {
                address = "";
            } else {
                address = customer.getXjAddress();
            }
            mPersonalInformationView.setAddress(address);
            //4.籍贯地址
            String nativePlaceAddress;
            if (customer.getJgAddress() == null) {
                nativePlaceAddress = "";
            } else {
                nativePlaceAddress = customer.getJgAddress();
            }
            mPersonalInformationView.setNativePlaceAddress(nativePlaceAddress);
            //5.头像
            String imgPathBig;
            if (customer != null && customer.getHeadImg() != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(AccountService.URL_GET_PORTRAIT).append(customer.getHeadImg());
                imgPathBig = sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("drawable://").append(R.drawable.x_img_profile);
                imgPathBig = sb.toString();
            }
            if (imgPathBig != null) {
                imageLoaderUtil.loadImg(imgPathBig, mPersonalInformationView.getImagePortrait(), ImageLoaderUtil.optionsBig);
            }
        }
        return customer;

    }

    /**
     * 返回按钮
     */
    public void goBack() {
        // Closing the activity is the whole back action; no result is set.
        context.finish();
    }

    /**
     * 响应点击编辑按钮，启动编辑界面
     */
    public void actionClickEdit(Artisan artisan) {
        // The artisan goes in as an extra, so Artisan must be Serializable or Parcelable; the edit
        // screen's outcome comes back to the host activity's onActivityResult with request code
        // 1112.
        Intent intent = new Intent(context, PersonalInformationEditActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivityForResult(intent, 1112);
    }

    /**
     * Same screen and the same request code 1112 as the artisan case, distinguished only by the
     * KEY_CUSTOMER extra, so the edit screen and onActivityResult must tell the two apart by key.
     */
    public void actionClickEditCustomer(Customer customer) {
        Intent intent = new Intent(context, PersonalInformationEditActivity.class);
        intent.putExtra("KEY_CUSTOMER", customer);
        context.startActivityForResult(intent, 1112);
    }

    /**
     * 展示本地图片
     */
    public void showImgLocal(String localPath, ImageView imgView) {
        imageLoaderUtil.loadImg("file://" + localPath, imgView, ImageLoaderUtil.optionsBig);
    }

    //添加title
    public void setTitle() {
        mPersonalInformationView.setTitle(context.getString(R.string.title_activity_personal_information));
    }

    //添加头部的右边按钮
    public void setRightBtn() {
        mPersonalInformationView.setRightBtn(context.getString(R.string.edit));
    }

    //提供Gridview适配器所需要的list
    public List<Picture> setGridView() {
        // Creates one Picture per entry of images, so the grid has as many cells as the array has
        // entries, here nine, all showing the same drawable.
        List<Picture> list = new ArrayList<Picture>();
        for (int i = 0; i < images.length; i++) {
            Picture picturelist = new Picture();
            picturelist.setImageview(images[i]);
            list.add(picturelist);
        }
        return list;
    }

    //处理查询展示照片的结果
    public void setListData(Message msg) {
        // A missing bundle or KEY_RESULT false, from a network failure or a non-success status,
        // gives the view an empty list.
        if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
            // Parse errors are caught and only logged, so bad album JSON leaves the view as it
            // was.
            try {
                String resultStr = msg.getData().getString("KEY_MSG");
                //解析相册数据，暂不显示
                ArtisanPhotoAlbum album = gson.fromJson(resultStr, ArtisanPhotoAlbum.class);
            } catch (Exception e) {
                Log.d("报错", e.getMessage());
            }
        } else {
            ArrayList<Picture> list = new ArrayList<Picture>();
            mPersonalInformationView.setAdapterList(list);
        }
    }

    /**
     * Bound to the main looper, so messages sent from okhttp's worker thread are handled on the UI
     * thread; only what 1, the album result, is acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setListData(msg);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 查询展示照片回调
     */
    private okhttp3.Callback findPhotoCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure reports KEY_RESULT false with no message, which setListData turns
            // into an empty list.
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle data = new Bundle();
            // The response body can be read only once; it is read here, on the worker thread, so
            // the network I/O stays off the UI thread.
            String jsonStr = response.body().string();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(jsonStr);
            // Only a success status carries a usable result; a failed status that has a result
            // still reports false, and setListData ignores its message.
            if (null != serverReturn && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else if (null != serverReturn && null != serverReturn.getResult()) {
                data.putBoolean("KEY_RESULT", false);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                data.putBoolean("KEY_RESULT", false);
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    public void findPhotoAlbum() {
        // The current account id from ArtisanApplication is sent as a string; the reply arrives
        // later through findPhotoCallback.
        accountService.findShowphoto(String.valueOf(ArtisanApplication.getAccountId()), findPhotoCallback);
    }
}
