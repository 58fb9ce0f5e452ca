/*
 * Runs the add, edit and picture-removal screen for a shelf product, and loads the list of shelves
 * to choose from. Each public method reads and checks form values from IAddProdyctView, then hands
 * a request to ShelfManagementService together with one of three OkHttp callbacks. Each callback
 * turns the reply into a Message that carries a request code and the Bundle keys KEY_RESULT and
 * KEY_MSG. It posts the Message to mHandler, which is bound to the main looper and routes the
 * Message to a result method. Every result method ends by dismissing the view's progress dialog,
 * whether it succeeds or fails.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valretec.artisan1.main.been.PersonalGridView;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AddProdyctPresenter {

    private String TAG = AddProdyctPresenter.class.getSimpleName();
    private ShelfManagementService shelfManagementService = null;
    private IAddProdyctView iAddProdyctView;
    private Gson gson;
    private Activity context;


    /**
     * These codes go in Message.what. Each callback stamps its own code, so one Handler can send
     * every reply to the right result method.
     */
    private final static int HTTP_GET_MY_REQEST = 1;
    private final static int HTTP_SUBMIT_REQUEST = 2;

    private final static int HTTP_REMOVE_PIC_REQUEST = 4;



    /**
     * The Activity is kept only as the context for the Toasts shown in the result methods.
     */
    public AddProdyctPresenter(Activity context, IAddProdyctView iAddProdyctView) {
        shelfManagementService = new ShelfManagementService();
        this.iAddProdyctView = iAddProdyctView;
        gson = new Gson();
        this.context=context;
    }


    /**
     * The shelf list comes back through callback and rListResult, which passes it to the view with
     * setItemList. This method does not open a progress dialog, but rListResult still dismisses
     * one.
     */
    public void getSelf( ) {
        shelfManagementService.getShopShelveList( callback);
    }

    /**
     * The fields are checked in this order: name, deal, shelf, description. A null name or
     * description shows a toast. A null shelf shows a toast and returns. A null deal returns
     * without any toast.
     */
    public void submitProduct(ArrayList<PersonalGridView> arrayList) {
        if (iAddProdyctView.getEditName() != null) {
            String name = iAddProdyctView.getEditName();
            if (iAddProdyctView.getProductDeal() != null) {
                String seriseData = iAddProdyctView.getProductDeal();
                if (iAddProdyctView.getShelveId()==null){
                    iAddProdyctView.showToast("请选择货架");
                    return;
                }
                String shelveId = iAddProdyctView.getShelveId();
                if (iAddProdyctView.getEditDescribe() != null) {
                    String description = iAddProdyctView.getEditDescribe();

                    // The keys are file names without folders, so "/a/1.jpg" and "/b/1.jpg" end up
                    // as one entry holding the later file. Paths that don't exist, or that point
                    // to a directory, are dropped.
                    Map<String, File> fileMap = new HashMap<>();

                    for (PersonalGridView personalGridView : arrayList) {
                        File file = new File(personalGridView.getPic());
                        if (file.exists() && file.isFile()) {
                            fileMap.put(file.getName(), file);
                        }

                    }
                    Log.d(TAG,""+fileMap.size());
                    Log.d(TAG,""+shelveId);
                    Log.d(TAG,""+name);
                    Log.d(TAG,""+description);
                    Log.d(TAG,""+seriseData);

                    // The reply reaches submitResult through submitCallback.
                    shelfManagementService.getAddProduct1( shelveId,  name,  description,  seriseData, fileMap,submitCallback);




                } else {
                    iAddProdyctView.showToast("请输入产品描述");
                }
            }
        } else {
            iAddProdyctView.showToast("请输入项目名称");
        }

    }


    /**
     * Updates the product with the given id and checks the fields the same way as submitProduct.
     * The shelf comes from getShelfId and is sent without a null check. It shares submitCallback,
     * so an update result is handled the same way as an add result.
     */
    public void submitProduct1(ArrayList<PersonalGridView> arrayList,String id) {
        if (iAddProdyctView.getEditName() != null) {
            String name = iAddProdyctView.getEditName();
            if (iAddProdyctView.getProductDeal() != null) {
                String seriseData = iAddProdyctView.getProductDeal();
                String shelveId = iAddProdyctView.getShelfId();
                if (iAddProdyctView.getEditDescribe() != null) {
                    String description = iAddProdyctView.getEditDescribe();

                    Map<String, File> fileMap = new HashMap<>();

                    for (PersonalGridView personalGridView : arrayList) {
                        File file = new File(personalGridView.getPic());
                        if (file.exists() && file.isFile()) {
                            fileMap.put(file.getName(), file);
                        }
                    }
                    Log.d(TAG,""+fileMap.size());

                    shelfManagementService.getUpdateProduct( id,shelveId,  name,  description,  seriseData, fileMap,submitCallback);

                } else {
                    iAddProdyctView.showToast("请输入产品描述");
                }
            }
        } else {
            iAddProdyctView.showToast("请输入项目名称");
        }

    }




    /**
     * removePicResult reacts only to failure. A successful removal just dismisses the progress
     * dialog.
     */
    public void removePic( String id) {
        shelfManagementService.removePic( id, removePicCallback);
    }

    /**
     * A transport failure posts KEY_RESULT false with no KEY_MSG, so rListResult falls back to the
     * generic failure toast.
     */
    private okhttp3.Callback callback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = HTTP_GET_MY_REQEST;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = HTTP_GET_MY_REQEST;
            Bundle data = new Bundle();
            // The body is read as a string once, here. A null parse result counts as failure in
            // the checks below.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            // There are three outcomes: success with the server's result text, failure with the
            // server's result text, or failure with no message.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {

                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Runs on the main thread through mHandler. On success, KEY_MSG is parsed as a JSON array of
     * ShelfVo. Any exception, including one from a null list reaching size(), is caught and
     * printed, so the view is not updated in that case.
     */
    private void rListResult(Message msg) {
        try {

            boolean isSuccess = msg.getData().getBoolean("KEY_RESULT");
            String JsonResult = msg.getData().getString("KEY_MSG");
            Log.e(TAG,""+JsonResult);
            if (isSuccess) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<ShelfVo>,
                // which erasure would otherwise lose. Gson needs that type to build ShelfVo
                // elements.
                Type type = new TypeToken<ArrayList<ShelfVo>>() {
                }.getType();
                List<ShelfVo> listp = gson.fromJson(JsonResult, type);

                Log.e(TAG,""+listp.size());
                iAddProdyctView.setItemList(listp);



            } else {
                if (JsonResult != null) {
                    Log.d(TAG, JsonResult);

                    Toast.makeText(context, JsonResult, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iAddProdyctView.dismissProgressDialog();
        }
    }

    /**
     * Has the same structure as callback but is tagged HTTP_SUBMIT_REQUEST. Both add and update
     * use it.
     */
    private okhttp3.Callback submitCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = HTTP_SUBMIT_REQUEST;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = HTTP_SUBMIT_REQUEST;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());

            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {

                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };


    /**
     * On success, KEY_MSG must read "true" (in any letter case) to call showSuccess.
     * Boolean.valueOf gives false for "1", "ok" or null, and then only the dialog is dismissed.
     */
    private void submitResult(Message msg) {
        try {

            boolean isSuccess = msg.getData().getBoolean("KEY_RESULT");
            String JsonResult = msg.getData().getString("KEY_MSG");
            Log.e(TAG,""+JsonResult);
            if (isSuccess) {
                // For example, "TRUE" becomes true, and a null KEY_MSG becomes false without
                // throwing.
                Boolean isSubmit = Boolean.valueOf(JsonResult);
                if (isSubmit) {
                    iAddProdyctView.showSuccess();
                }

            } else {
                if (JsonResult != null) {
                    Log.d(TAG, JsonResult);

                    Toast.makeText(context, JsonResult, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iAddProdyctView.dismissProgressDialog();
        }
    }

    /**
     * Builds the same KEY_RESULT and KEY_MSG Bundle as the other callbacks, tagged
     * HTTP_REMOVE_PIC_REQUEST.
     */
    private okhttp3.Callback removePicCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = HTTP_REMOVE_PIC_REQUEST;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            mHandler.sendMessage(msg);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            Message msg = Message.obtain();
            msg.what = HTTP_REMOVE_PIC_REQUEST;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.e(TAG,"serverReturn:"+serverReturn.toString());
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {

                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

    };


    /**
     * A success shows nothing. A failure shows the server's text, or the generic message when
     * there is none.
     */
    private void removePicResult(Message msg) {
        try {

            boolean isSuccess = msg.getData().getBoolean("KEY_RESULT");
            String JsonResult = msg.getData().getString("KEY_MSG");
            Log.e(TAG,""+JsonResult);
            if (!isSuccess) {
                if (JsonResult != null) {
                    Log.d(TAG, JsonResult);

                    Toast.makeText(context, JsonResult, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iAddProdyctView.dismissProgressDialog();
        }

    }


    /**
     * Because it is bound to the main looper, the Toasts and view calls in the result methods run
     * on the UI thread, whatever thread the callbacks use. The callbacks read this field only when
     * they fire, so declaring it after them is fine. Codes that don't match any case are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HTTP_GET_MY_REQEST:
                    rListResult(msg);
                    break;
                case HTTP_SUBMIT_REQUEST:
                    submitResult(msg);
                    break;
                case HTTP_REMOVE_PIC_REQUEST:
                    removePicResult(msg);
                    break;
            }
        }
    };

}
