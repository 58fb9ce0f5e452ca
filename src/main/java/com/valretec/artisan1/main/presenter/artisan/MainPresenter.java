/*
 * Drives the artisan home screen for an IMainView: it loads the artisan record from AccountModel
 * to fill in the name and work-status labels, starts other activities, and sends requests through
 * MessageService and AccountService. Each asynchronous OkHttp callback packs its outcome into a
 * Bundle, tags the message with a code and sends it to a Handler on the main looper. The handler's
 * switch passes it to the matching receive method, so view and Toast calls happen on the UI
 * thread. A Timer polls for unread messages on its own thread and posts hits to the same handler.
 * Announcements are paged through the shared pageNum field, which the receive method reads to
 * decide between replacing and appending the list.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanFunActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.MaterialMallActivity;
import com.valretec.artisan1.main.activity.artisan.MsgActivity;
import com.valretec.artisan1.main.activity.artisan.MsgBoardActivity;
import com.valretec.artisan1.main.activity.artisan.MyOrderActivity;
import com.valretec.artisan1.main.activity.artisan.PersonalCenterActivity;
import com.valretec.artisan1.main.activity.artisan.PickupOrderActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMainView;
import com.valretec.artisan1.main.activity.customer.MainCustomerActivity;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Msg;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ReturnUpdate;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.AccountService;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.OrderUtil;
import com.valretec.artisan1.main.util.TimerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MainPresenter {
    private String TAG = "MainPresenter";
    private Activity context = null;
    private IMainView iMainView = null;
    private AccountModel accountModel = null;
    private MessageService msgService = null;
    private AccountService accountService = null;
    private Gson gson = null;
    /**
     * Holds the artisan last loaded by setUserName, setWorkStatus or updateWorkStatus.
     * goToPersonalCenter sends it unchanged, so it stays null until one of those finds a record.
     */
    private Artisan artisan = null;
    /**
     * Page of announcements last requested: queryAnnouncesTop sets it to 1, queryAnnounceBottom
     * raises it, a failed later page lowers it again, and receiveQueryMsg reads it when the
     * response arrives.
     */
    private int pageNum;
    /**
     * Only one polling timer is kept: starting polling again cancels the old one, and cancelTimer
     * stops it.
     */
    private Timer timerReadMsg = null;

    /**
     * The services are created here, but no request is sent until a query, upload or status method
     * is called.
     */
    public MainPresenter(Activity context, IMainView mMainView) {
        this.context = context;
        this.iMainView = mMainView;
        accountModel = new AccountModel();
        msgService = new MessageService();
        accountService = new AccountService(context);
        gson = new Gson();
    }

    public void cancelTimer() {
        TimerUtil.cancelTimer(timerReadMsg);
    }

    public void setUserName() {
        artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
        if (artisan != null && artisan.getRealName() != null) {
            iMainView.setName(artisan.getRealName());
        }
    }

    /**
     * Maps the stored code to a label: 1, 2 and 3 pick the second to fourth status resources, and
     * 0 or any other value keeps the first. For example, code 2 shows artisan_work_status3.
     */
    public void setWorkStatus() {
        artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
        if (artisan != null) {
            String status = context.getString(R.string.artisan_work_status1);
            if (artisan.getWorkStatus() == 1) {
                status = context.getString(R.string.artisan_work_status2);
            } else if (artisan.getWorkStatus() == 2) {
                status = context.getString(R.string.artisan_work_status3);
            } else if (artisan.getWorkStatus() == 3) {
                status = context.getString(R.string.artisan_work_status4);
            }
            iMainView.setStatus(status);
        }
    }

    /**
     * Changes only the local record, keyed by the artisan id. Nothing is sent to the server, and
     * nothing happens when the current account has no record.
     */
    public void updateWorkStatus(int status) {
        artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
        if (artisan != null) {
            artisan.setWorkStatus(status);
            accountModel.updateArtisan(artisan.getId(), artisan);
        }
    }

    /**
     * A missing location or city clears the city label instead of uploading. A successful upload
     * does not set the label here.
     */
    public void setLocationData(BDLocation location) {
        if (location != null && location.getCity() != null) {
            uploadLocation(location.getLatitude(), location.getLongitude(), location.getCity());
        } else {
            iMainView.setCity("");
        }
    }

    public void goToPersonalCenter() {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("KEY_ARTISAN", artisan);
        context.startActivity(intent);
    }

    /**
     * The global role flag is set before the customer screen starts. This activity then finishes,
     * so the artisan screen is not left behind it.
     */
    public void switch2Customer() {
        Constant.ROLE_STATUS = 1;
        Intent intent = new Intent(context, MainCustomerActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Latitude and longitude are added only when a location is given; KEY_TYPE is always 1.
     */
    public void goToArtisanList(BDLocation location) {
        Intent intent = new Intent(context, ArtisanStoreActivity.class);
        if (location != null) {
            intent.putExtra("KEY_LAT", location.getLatitude());
            intent.putExtra("KEY_LON", location.getLongitude());
        }
        intent.putExtra("KEY_TYPE", 1);
        context.startActivity(intent);
    }

    public void goToMsgBoard() {
        Intent intent = new Intent(context, MsgBoardActivity.class);
        context.startActivity(intent);
    }

    public void goToMyOrder() {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    public void goToMaterialMall() {
        Intent intent = new Intent(context, MaterialMallActivity.class);
        context.startActivity(intent);
    }

    public void goToArtisanFun() {
        Intent intent = new Intent(context, ArtisanFunActivity.class);
        context.startActivity(intent);
    }

    /**
     * Chooses a screen from the message. Type 3 opens the fun screen, and any other non-null type
     * with an order id fetches the order detail so OrderUtil can pick the page. A null type or
     * missing order id shows the title and content in MsgActivity, and a null message does
     * nothing.
     */
    public void showMsgDetail(Msg msg) {
        if (msg != null) {
            if (msg.getType() != null && msg.getType() == 3) {
                Intent intent = new Intent(context, ArtisanFunActivity.class);
                context.startActivity(intent);
            } else if (msg.getType() != null && msg.getOrderId() != null) {
                // The dialog opened here is closed in the finally block of
                // receiveQueryOrderDetail, whatever the result.
                iMainView.showProgressDialog();
                msgService.queryOrderDetail(msg.getOrderId(), queryOrderCallback);
            } else {
                Intent intent = new Intent(context, MsgActivity.class);
                intent.putExtra("KEY_TITLE", msg.getTitle());
                intent.putExtra("KEY_CONTENT", msg.getContent());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Without an order id no screen opens; only a short toast appears.
     */
    public void go2PickupOrder(Msg msg) {
        if (msg != null && msg.getOrderId() != null) {
            Intent intent = new Intent(context, PickupOrderActivity.class);
            intent.putExtra("KEY_ORDER_ID", msg.getOrderId());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有订单号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the shown label back into a code: the second status label sends 1 and the first sends
     * 0. Any other label, such as the third, also falls back to 0. The progress dialog is closed
     * once receiveSetStatusResult runs.
     */
    public void setArtisanStatus(String statusStr) {
        if (statusStr != null) {
            int status = 0;
            if (statusStr.equals(context.getString(R.string.artisan_work_status1))) {
                status = 0;
            } else if (statusStr.equals(context.getString(R.string.artisan_work_status2))) {
                status = 1;
            }
            iMainView.showProgressDialog();
            accountService.setArtisanStatus(status, setStatusCallback);
        }
    }

    /**
     * Resets paging to the first page so the response replaces the shown list.
     */
    public void queryAnnouncesTop() {
        pageNum = 1;
        msgService.queryMessages(2, null, null, null, pageNum, 20, queryMsgCallback);
    }

    public void queryAnnounceBottom() {
        // The page number is raised before the request, so receiveQueryMsg treats the response as
        // a later page and appends it.
        pageNum++;
        msgService.queryMessages(2, null, null, null, pageNum, 20, queryMsgCallback);
    }

    public void uploadLocation(double lat, double lng, String city) {
        accountService.uploadLocation(lat, lng, city, uploadLocCallback);
    }

    /**
     * Cancels any earlier timer first so that two polls never run side by side.
     */
    public void startTimerQueryUnReadMsg() {
        TimerUtil.cancelTimer(timerReadMsg);
        timerReadMsg = new Timer();
        // Poll every 5 seconds for unread messages; a hit shows the new order dialog
        timerReadMsg.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs a blocking query on the Timer's own thread, so the view is touched only
                // through the main-looper handler below.
                ServerReturn serverReturn = msgService.queryMessages(2, 0, 1, null, 1, 10);
                if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                    Type type = new TypeToken<ArrayList<Msg>>() {
                    }.getType();
                    final List<Msg> itemList = gson.fromJson(serverReturn.getResult(), type);
                    // Only a non-empty list counts as a hit. While the server keeps returning
                    // unread messages, each 5-second tick posts another dialog.
                    if (itemList != null && itemList.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Marks the artisan locally as status 2 and then reloads the label
                                // from that record, so these two calls must stay in this order.
                                // The dialog gets the first message of the list.
                                updateWorkStatus(2);
                                setWorkStatus();
                                iMainView.showNewOrderDialog(itemList.get(0));
                            }
                        });
                    }
                }
            }
        }, 5000L, 5000L);
    }

    /**
     * pageNum is read when the response is handled, not when it was requested, so it reflects the
     * most recent query call. For example, after queryAnnouncesTop the value 1 replaces the list,
     * and after one queryAnnounceBottom the value 2 appends to it.
     */
    private void receiveQueryMsg(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result == true) {
                Log.d(TAG, "result:" + message);
                Type type = new TypeToken<ArrayList<Msg>>() {
                }.getType();
                // A parse failure is caught below and leaves the shown list unchanged.
                List<Msg> itemList = gson.fromJson(message, type);
                if (pageNum == 1) {
                    iMainView.setAnnouncementItemList(itemList);
                } else {
                    iMainView.addAnnouncementItemList(itemList);
                }
            } else if (pageNum > 1) {
                // A failed later page keeps the shown list and steps back, so that page is asked
                // for again; the empty page ends the load-more.
                pageNum--;
                iMainView.addAnnouncementItemList(new ArrayList<Msg>());
            } else {
                // A failed first page empties the shown list.
                iMainView.setAnnouncementItemList(new ArrayList<Msg>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the label already in the view decides what is stored, not the code that was
     * sent. The first label stores 0, the second stores 1, and other labels store nothing.
     */
    private void receiveSetStatusResult(Message msg) {
        try {
            boolean result = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            if (result == true) {
                Toast.makeText(context, "工匠切换状态成功", Toast.LENGTH_SHORT).show();
                String status = iMainView.getStatus();
                if (status.equals(context.getString(R.string.artisan_work_status1))) {
                    updateWorkStatus(0);
                } else if (status.equals(context.getString(R.string.artisan_work_status2))) {
                    updateWorkStatus(1);
                }
            } else if (message != null) {
                if (message.equals("已接单中，不能切换状态")) {
                    iMainView.setStatus(context.getString(R.string.artisan_work_status3));
                } else if (message.equals("工作中，不能切换状态")) {
                    iMainView.setStatus(context.getString(R.string.artisan_work_status4));
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "工匠切换状态失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the dialog from setArtisanStatus on every path, including exceptions.
            iMainView.dismissProgressDialog();
        }
    }

    /**
     * Opens the page that OrderUtil picks from the parsed order; a failed request only logs.
     */
    private void receiveQueryOrderDetail(Message msg) {
        try {
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                String resultStr = msg.getData().getString("KEY_MSG");
                Log.d(TAG, "result:" + resultStr);
                OrderVo orderVo = gson.fromJson(resultStr, OrderVo.class);
                OrderUtil.go2PageAccordingOrderStatus(context, orderVo);
            } else {
                Log.d(TAG, "获取失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iMainView.dismissProgressDialog();
        }
    }

    /**
     * The reply comes back through checkVCode and receiveIsUpdate after an extra 500 ms delay.
     */
    public void checkVersionCode(int versionCode) {
        accountService.checkVersioncode(String.valueOf(versionCode), checkVCode);
    }

    /**
     * The body arrives raw and is parsed here. When the result contains the matched up-to-date
     * text nothing is shown; otherwise it is read as a ReturnUpdate and its version name is
     * offered. A null parse result throws on getResult, and that error or a JSON error ends in the
     * catch toast.
     */
    public void receiveIsUpdate(Message msg) {
        try {
            if (msg.getData().getBoolean("KEY_RESULT")) {
                String rStr = msg.getData().getString("KEY_MSG");
                Log.e("MainPresenter", rStr);
                ServerReturn serverReturn = HttpUtil.parseServerReturn(rStr);
                if (!serverReturn.getResult().contains("你的版本已经为最新版本")) {
                    ReturnUpdate returnUpdate = gson.fromJson(serverReturn.getResult(), ReturnUpdate.class);
                    iMainView.showUpdate(returnUpdate.getVersionName());
                }
            } else {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("MainPresenter", e.toString());
            Toast.makeText(context, "网络异常，请稍后", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by both paging methods. Failures carry only KEY_RESULT false, with no KEY_MSG.
     */
    private Callback queryMsgCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1113;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1113;
            Bundle data = new Bundle();
            // The body is read on the OkHttp thread. A null parse counts as a failure, the same as
            // a bad status.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * The upload result is only logged; no view is updated.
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

    /**
     * Success needs both a success status and a true result. Otherwise the server's result text is
     * forwarded as KEY_MSG so receiveSetStatusResult can match it.
     */
    private Callback setStatusCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1143;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1143;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus()) && HttpUtil.isResultTrue(serverReturn.getResult())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null && serverReturn.getResult() != null) {
                    data.putBoolean("KEY_RESULT", false);
                    data.putString("KEY_MSG", serverReturn.getResult());
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Same shape as queryMsgCallback, but code 1115 routes it to receiveQueryOrderDetail.
     */
    private Callback queryOrderCallback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle data = new Bundle();
            data.putBoolean("KEY_RESULT", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1115;
            Bundle data = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                data.putBoolean("KEY_RESULT", true);
                data.putString("KEY_MSG", serverReturn.getResult());
            } else {
                if (serverReturn != null) {
                    data.putBoolean("KEY_RESULT", false);
                    Log.d(TAG, "result结果:" + serverReturn.getResult());
                } else {
                    data.putBoolean("KEY_RESULT", false);
                }
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main looper so the receive methods run on the UI thread; each code matches one
     * callback, and unknown codes are ignored. The callbacks above read this field only when they
     * run, after construction, so it is already set by then.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1113:
                    receiveQueryMsg(msg);
                    break;
                case 1143:
                    receiveSetStatusResult(msg);
                    break;
                case 1115:
                    receiveQueryOrderDetail(msg);
                    break;
                case 1110:
                    receiveIsUpdate(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the other callbacks, a response always reports KEY_RESULT true with the unparsed
     * body, leaving the content checks to receiveIsUpdate.
     */
    private Callback checkVCode = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            Message msg = Message.obtain();
            msg.what = 1110;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Message msg = Message.obtain();
            msg.what = 1110;
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", true);
            bundle.putString("KEY_MSG", response.body().string());
            msg.setData(bundle);
            // A response is delivered 500 ms late, while a failure is sent at once.
            handler.sendMessageDelayed(msg, 500);
        }
    };
}
