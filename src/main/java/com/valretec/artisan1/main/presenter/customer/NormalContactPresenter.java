/*
 * Drives the customer's contact-address screen: it lists saved contacts page by page, adds a
 * contact from the form, opens a map picker and sets a default contact. Requests go through
 * CustomerContactService with one of three shared callbacks. Each callback packs a KEY_RESULT flag
 * and the server result into a Bundle and posts it under its own what code to a main-looper
 * handler, which dispatches to a receive method. pageNum and the pending default contact are
 * fields shared between the request methods and these receivers. Choosing a contact, directly or
 * after a successful default change, returns it to the calling Activity and finishes this one.
 */
package com.valretec.artisan1.main.presenter.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.customer.SearchLocActivity;
import com.valretec.artisan1.main.activity.customer.view.INormalContactView;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.CustomerContactService;
import com.valretec.artisan1.main.http.impl.ICustomerContactService;
import com.valretec.artisan1.main.model.CustomerContactModel;
import com.valretec.artisan1.main.model.impl.ICustomerContactsModel;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class NormalContactPresenter {

    private String TAG = NormalContactPresenter.class.getSimpleName();

    private INormalContactView iNormalContactView = null;

    private Activity context = null;

    private ICustomerContactService iCustomerContactService = null;
    private Gson gson = null;
    /**
     * Page last requested. receiveQueryResult replaces the list on page 1, appends otherwise, and
     * rolls the counter back when a load-more fails.
     */
    private int pageNum = 1; // 当前页号

    /**
     * Set by setDefaultContact and read when the reply arrives, so it must still hold the same
     * contact then; a second call before the reply replaces it.
     */
    private CustomerContacts contact = null;  //待设为默认的联系方式
    /**
     * Local database model, used only in receiveSetResult after the server accepts a default
     * change.
     */
    private ICustomerContactsModel iCustomerContactsModel = null; //本地数据库交互

    /**
     * Creates its own service, Gson and local model. The Activity is used for strings, Toasts,
     * starting the map picker and returning results.
     */
    public NormalContactPresenter(INormalContactView iNormalContactView,
                                  Activity context) {
        this.iNormalContactView = iNormalContactView;
        this.context = context;

        iCustomerContactService = new CustomerContactService();
        gson = new Gson();

        iCustomerContactsModel = new CustomerContactModel();
    }

    /**
     * 设置标题
     */
    public void setTitle() {

        iNormalContactView.setTitle(context.getString(R.string.title_activity_normal_contact));
    }

    /**
     * 返回
     */
    public void goBack() {
        context.finish();
    }

    /**
     * 选中联系地址
     * @param contact
     */
    public void actionSelectContact(CustomerContacts contact)
    {
        // The contact travels in the result Intent under KEY_CONTACT, which needs one of the
        // putExtra overloads to accept CustomerContacts.
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTACT", contact);
        // RESULT_OK followed by finish hands the choice back to the Activity that started this one
        // for a result.
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    /**
     * 选中地图
     */
    public void actionSelectMap() {
        Intent intent = new Intent(context, SearchLocActivity.class);
        // The map screen's result comes back to this Activity's onActivityResult with request code
        // 1115, not to the presenter.
        context.startActivityForResult(intent, 1115);
    }

    /**
     * 点击保存
     */
    public void actionClickAdd()
    {
        // Every input comes from the view. lat and lng are boxed, so a location that was never
        // picked arrives as null.
        String name = iNormalContactView.getName();
        String phone = iNormalContactView.getPhone();
        String confirmPhone = iNormalContactView.getConfirmPhone();
        String address = iNormalContactView.getDetailAddress();
        Double lat = iNormalContactView.getLat();
        Double lng = iNormalContactView.getLng();

        // 必填
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(confirmPhone)
                || TextUtils.isEmpty(address))
        {
            // Name, both phone fields and address must be non-empty; TextUtils.isEmpty treats null
            // and "" the same.
            Toast.makeText(context, context.getString(R.string.fill_all_information), Toast.LENGTH_LONG).show();
            return;
        }

        // 手机号对应
        if (!phone.equals(confirmPhone))
        {
            // The phone number must be typed twice identically; equals cannot hit null here
            // because the empty check above has ruled it out.
            Toast.makeText(context, "输入的手机号不一致", Toast.LENGTH_LONG).show();
            return;
        }

        // 经纬度正常
        if (lat == null || lng == null)
        {
            // Coordinates exist only after a map pick, so a form without one stops here.
            Toast.makeText(context, "请先在地图选址你的位置", Toast.LENGTH_LONG).show();
            return;
        }

        // Closed in the finally block of receiveAddResult. Note that the service call below takes
        // lng before lat.
        iNormalContactView.showProgressDialog();
        iCustomerContactService.addCustomerContact(name, phone, address, lng, lat, addCallback);
    }

    /**
     * 刷新
     */
    public void queryContactsTop()
    {
        // Refresh resets to page 1 so the reply replaces the list; the page size is 20.
        pageNum = 1;
        iCustomerContactService.queryCustomerContacts(pageNum, 20, queryContactsCallback);
    }

    /**
     * 加载
     */
    public void queryContactsBottom()
    {
        // Advances before asking, and receiveQueryResult steps it back on failure. Example: from 1
        // this asks for page 2, a failure returns it to 1, and the next call asks for page 2
        // again.
        pageNum++;
        iCustomerContactService.queryCustomerContacts(pageNum, 20, queryContactsCallback);
    }

    /**
     * 设置默认联系方式
     * @param contact
     */
    public void setDefaultContact(CustomerContacts contact){

        // Stored before the null check so receiveSetResult later works on this exact contact.
        this.contact = contact;
        if (contact == null) {

            Toast.makeText(context, "请选择联系方式", Toast.LENGTH_SHORT).show();
        } else {

            iNormalContactView.showProgressDialog();
            // Only the id is sent; the full object stays in the field for use when the result
            // arrives.
            iCustomerContactService.setDefaultCustomerContact(contact.getId(), setCallback);
        }
    }

    /**
     * 添加联系人
     */
    private okhttp3.Callback addCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1148;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1148;
            Bundle bundle = new Bundle();

            // A null parse or a non-success status yields false with no KEY_MSG; success forwards
            // the server result string.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * 设置
     */
    private okhttp3.Callback setCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

            Message msg = Message.obtain();
            msg.what = 1150;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1150;
            Bundle bundle = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Stricter than the other callbacks: besides a success status, isResultTrue must
            // accept the result string.
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())
                    && HttpUtil.isResultTrue(serverReturn.getResult())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null && serverReturn.getResult() != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    bundle.putString("KEY_MSG", serverReturn.getResult());
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * 获取地址列表
     */
    private okhttp3.Callback queryContactsCallback = new okhttp3.Callback() {
        // Shared by refresh and load-more, so the receiver tells them apart only by pageNum.
        @Override
        public void onFailure(Request request, IOException e) {

            Message msg = Message.obtain();
            msg.what = 1149;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = 1149;
            Bundle bundle = new Bundle();

            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null
                    && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {

                bundle.putBoolean("KEY_RESULT", true);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {

                if (serverReturn != null) {
                    bundle.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    bundle.putBoolean("KEY_RESULT", false);
                }
            }

            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * Main-looper handler, so receivers touch the view and show Toasts on the main thread.
     * Callbacks read this field only when they run, after field initialization; unknown codes are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1148:
                    receiveAddResult(msg);
                    break;

                case 1149:
                    receiveQueryResult(msg);
                    break;

                case 1150:
                    receiveSetResult(msg);
                    break;
            }
        }
    };

    /**
     * 接受添加请求的结果
     *
     */
    private void receiveAddResult(Message msg)
    {
        try {

            // On success KEY_MSG is the server's result string; on failure it is read as null.
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result) {
                // After a successful add, the list reloads from page 1 so the new contact appears;
                // the returned text is only logged.
                Log.d(TAG, "result:" + message);

                // 重新获取地址
                queryContactsTop();

            } else {

                if (message != null) {

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                else {

                    Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Closes the dialog from actionClickAdd on every path; the refresh started above shows
            // no dialog of its own.
            iNormalContactView.dismissProgressDialog();
        }
    }

    /**
     * 接受查询请求的结果
     *
     */
    private void receiveQueryResult(Message msg) {

        try {
            // A missing bundle or a false flag goes to the failure branch.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);

                // The TypeToken keeps CustomerContacts as the element type, so Gson builds real
                // objects rather than generic maps.
                Type type = new TypeToken<ArrayList<CustomerContacts>>() {
                }.getType();
                List<CustomerContacts> itemList = gson.fromJson(resultStr, type);

                if (pageNum == 1)
                {
                    iNormalContactView.setItemList(itemList);
                }
                else
                {
                    iNormalContactView.addItemList(itemList);
                }
            } else {

                // A failed first-page load empties the list; a failed next-page load keeps it,
                // ends the load-more with an empty page and steps pageNum back so the same page is
                // requested again.
                if (pageNum == 1) {
                    iNormalContactView.setItemList(new ArrayList<CustomerContacts>());
                } else {
                    pageNum--;
                    iNormalContactView.addItemList(new ArrayList<CustomerContacts>());
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions are printed and swallowed; the list and pageNum stay as they were.
            e.printStackTrace();
        }

    }

    /**
     * 接受设置默认联系方式请求的结果
     *
     */
    private void receiveSetResult(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {

                // Returns the contact to the caller and finishes the Activity. finish only
                // schedules the close, so the local update below still runs.
                actionSelectContact(contact);

                // 本地做默认的处理
                if (contact != null) {
                    // The local lookup is by customer id: an existing row is updated under its own
                    // id, otherwise the contact is inserted.
                    CustomerContacts db = iCustomerContactsModel.queryCustomerContact(contact.getCustomerId());

                    if (db != null) {

                        iCustomerContactsModel.updateCustomerContact(db.getId(), contact);
                    } else {

                        iCustomerContactsModel.insertCustomerContact(contact);
                    }
                }

            } else {
                // On failure the screen stays open, and contact stays set until the next
                // setDefaultContact call.
                Toast.makeText(context, "设置默认方式失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closes the dialog opened in setDefaultContact on every path.
            iNormalContactView.dismissProgressDialog();
        }
    }
}
