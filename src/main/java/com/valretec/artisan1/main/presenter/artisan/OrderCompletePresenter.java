/*
 * Runs the order-completion screen: it fills an IOrderCompleteView from an OrderVo and drives a
 * server flow through MessageService. actionClickPicSubmit uploads the finish photos. A successful
 * upload calls setOrderComplete, and a successful completion shows the pay buttons. payByCash then
 * settles the order in cash and opens PayByCashActivity. Each okhttp3 callback runs off the UI
 * thread, so it only packs a KEY_RESULT flag and optional KEY_MSG text into a Message with its own
 * code and posts it to handler, which runs on the main looper and calls the matching receive
 * method. All requests read the order stored by setOrderData.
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
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.PayByCashActivity;
import com.valretec.artisan1.main.activity.artisan.PayOnlineActivity;
import com.valretec.artisan1.main.activity.artisan.view.IOrderCompleteView;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.MessageService;
import com.valretec.artisan1.main.util.DateUtil;
import com.valretec.artisan1.main.util.HttpUtil;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class OrderCompletePresenter {
    private String TAG = "OrderCompletePresenter";
    private IOrderCompleteView iOrderCompleteView = null;
    private Activity context = null;
    private MessageService msgService = null;
    /**
     * Set only by setOrderData. payByCash, actionClickPicSubmit, setOrderComplete and
     * receivePayByCashResult all read its order or order id, so it has to be set before any of
     * them runs.
     */
    private OrderVo orderVo = null;
    private ImageLoaderUtil imageLoaderUtil = null;

    public OrderCompletePresenter(IOrderCompleteView iOrderCompleteView, Activity context) {
        this.iOrderCompleteView = iOrderCompleteView;
        this.context = context;
        this.msgService = new MessageService();
        this.imageLoaderUtil = new ImageLoaderUtil();
    }

    public void setTitle() {
        iOrderCompleteView.setTitle(context.getString(R.string.title_activity_order_complete));
    }

    /**
     * 设置数据
     *
     * @param orderVo 订单数据
     */
    public void setOrderData(OrderVo orderVo) {
        // Stored before the null check, so passing null also clears the order that later requests
        // would use.
        this.orderVo = orderVo;
        if (orderVo != null) {
            //显示
            String name = "";
            if (orderVo.getCustomerName() == null) {
                name = "";
            } else {
                name = orderVo.getCustomerName();
            }
            iOrderCompleteView.setCustomerName(name);

            String customerTel = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getPhone() == null) {
                    customerTel = "";
                } else {
                    customerTel = orderVo.getOrder().getCustomerContacts().getPhone();
                }
            }
            iOrderCompleteView.setCustomerTel(customerTel);

            // The displayed number comes from getOrderSNo; a missing order or number gives an
            // empty string.
            String orderNum = "";
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getOrderSNo() == null) {
                    orderNum = "";
                } else {
                    orderNum = orderVo.getOrder().getOrderSNo();
                }
            }
            iOrderCompleteView.setOrderNum(orderNum);

            String orderName = "";
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getProject() == null) {
                    orderName = "";
                } else {
                    orderName = orderVo.getOrder().getProject();
                }
            }
            iOrderCompleteView.setOrderName(orderName);

            String orderAddress = "";
            if (orderVo.getOrder() != null && orderVo.getOrder().getCustomerContacts() != null) {
                if (orderVo.getOrder().getCustomerContacts().getAddress() == null) {
                    orderAddress = "";
                } else {
                    orderAddress = orderVo.getOrder().getCustomerContacts().getAddress();
                }
            }
            iOrderCompleteView.setOrderAddress(orderAddress);

            // A null and a zero creation date both reach the formatter as 0L, so the view shows
            // whatever DateUtil.utc2FormatDate yields for 0. Only a null orderVo gives an empty
            // time string.
            long orderTime = 0L;
            if (orderVo.getOrder() != null) {
                if (orderVo.getOrder().getCreateDate() == null || orderVo.getOrder().getCreateDate() == 0) {
                    orderTime = 0L;
                } else {
                    orderTime = orderVo.getOrder().getCreateDate();
                }
            }
            iOrderCompleteView.setOrderTime(DateUtil.utc2FormatDate(orderTime, DateUtil.SDF_YYYYMMDDHHMMSS));
        } else {
            iOrderCompleteView.setCustomerName("");
            iOrderCompleteView.setCustomerTel("");
            iOrderCompleteView.setOrderNum("");
            iOrderCompleteView.setOrderName("");
            iOrderCompleteView.setOrderAddress("");
            iOrderCompleteView.setOrderTime("");
        }
    }

    /**
     * 设置订单完成的时间
     */
    public void setOrderCompleteTime() {
        // Uses the current device time in the same format as the order time. setOrderComplete
        // later reads the completion time back through the view's getOrderCompleteTime and sends
        // it with the order id.
        Calendar calendar = Calendar.getInstance();
        iOrderCompleteView.setOrderCompleteTime(
                DateUtil.SDF_YYYYMMDDHHMMSS.format(calendar.getTime()));
    }

    /**
     * 显示图片
     *
     * @param imageView imageView
     * @param imgUrl    图片路径
     */
    public void showSelectImage(ImageView imageView, String imgUrl) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("file://");
        stringBuffer.append(imgUrl);
        imageLoaderUtil.loadImg(stringBuffer.toString(), imageView,
                ImageLoaderUtil.optionsBig);
    }

    /**
     * 隐藏付款方式的按钮
     */
    public void hidePayButtons() {
        iOrderCompleteView.hideBtnPayCash();
        iOrderCompleteView.hideBtnPayOnline();
    }

    /**
     * 显示付款方式的按钮
     */
    public void showPayButtons() {
        iOrderCompleteView.showBtnPayCash();
        iOrderCompleteView.showBtnPayOnline();
    }

    /**
     * 返回
     */
    public void goBack() {
        context.finish();
    }

    /**
     * 现金支付
     */
    public void payByCash() {
        // The dialog stays up until receivePayByCashResult dismisses it in its finally block, on
        // success or failure.
        iOrderCompleteView.showProgressDialog();
        Log.d(TAG, "现金支付，orderId:" + orderVo.getOrder().getId());
        msgService.payOrder(orderVo.getOrder().getId(), payByCashCallback);
    }

    /**
     * 在线支付
     */
    public void payOnline() {
        // Starts PayOnlineActivity with no extras and without finishing this screen, unlike the
        // cash path.
        Intent intent = new Intent(context, PayOnlineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs on an okhttp worker thread, so it only builds a Message and leaves every UI change to
     * handler on the main thread.
     */
    private okhttp3.Callback payByCashCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            // 1127 is the code handler routes to receivePayByCashResult. The three callbacks use
            // distinct codes so that one handler can serve them all.
            msg.what = 1127;

            //2.1、将结果信息封装到bundle中
            Bundle bundle = new Bundle();
            // A network failure carries no KEY_MSG, so the receiver falls back to its default
            // toast text.
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);

            //2.2、发送消息
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1127;

            //2.1、将返回结果封装到bundle中
            Bundle bundle = new Bundle();
            // Reading the body string consumes the response. Payment counts as successful on a
            // success status alone. A failed status with non-null result text forwards that text
            // as KEY_MSG for the toast, and an unparseable reply sends only false.
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                Log.d(TAG, "serverReturn:" + serverReturn.toString());
                bundle.putBoolean("KEY_RESULT", true);
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                bundle.putBoolean("KEY_RESULT", false);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                bundle.putBoolean("KEY_RESULT", false);
            }

            //2.2、发送消息
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * 上传完成后的图片
     */
    public void actionClickPicSubmit() {
        // Both checks toast and return before any dialog is shown, so a rejected submit leaves the
        // screen as it was.
        if (orderVo == null || orderVo.getOrder() == null) {
            Toast.makeText(context, "订单数据为空", Toast.LENGTH_LONG).show();
            return;
        } else if (iOrderCompleteView.getPicMap() == null || iOrderCompleteView.getPicMap().size() <= 0) {
            Toast.makeText(context, "请先上传完成后图片", Toast.LENGTH_LONG).show();
            return;
        }

        //1、组成文件Map，调用接口，进行请求
        //1.1、将activity中的采集回来的img信息获取到，转换成图片的File，才可以执行上传操作了
        Map<String, File> fileMap = new HashMap<>();
        // Paths that no longer exist, or that are directories, are skipped. Entries are keyed by
        // file name, so two paths ending in the same name (a/1.jpg and b/1.jpg) upload only the
        // later one. If every path is skipped, an empty map is still sent.
        for (Map.Entry<Integer, String> entry : iOrderCompleteView.getPicMap().entrySet()) {
            File tempFile = new File(entry.getValue());
            if (tempFile.exists() && tempFile.isFile()) {
                fileMap.put(tempFile.getName(), tempFile);
            }
        }

        //1.2、上传
        iOrderCompleteView.showProgressDialog();
        // The dialog is not dismissed on upload success; it stays up through setOrderComplete
        // until receiveSetComplete closes it.
        msgService.uploadFinishImgs(fileMap, orderVo.getOrder().getId(), uploadFinishPicCallback);
    }

    private okhttp3.Callback uploadFinishPicCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1126;

            //2.1、将结果信息封装到bundle中
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);

            //2.2、发送消息
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1126;

            //2.1、将返回结果封装到bundle中
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            // Unlike the other two callbacks, upload success also needs HttpUtil.isResultTrue on
            // the result text. A success status with any other result falls into the next branch,
            // and its result text is shown as the error.
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())
                    && HttpUtil.isResultTrue(serverReturn.getResult())) {
                bundle.putBoolean("KEY_RESULT", true);
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                bundle.putBoolean("KEY_RESULT", false);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                bundle.putBoolean("KEY_RESULT", false);
            }

            //2.2、发送消息
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    /**
     * 设置订单完成
     */
    public void setOrderComplete() {
        // When reached from receiveUploadImgResult, the progress dialog from actionClickPicSubmit
        // is still showing, and receiveSetComplete closes it.
        msgService.setOrderComplete(orderVo.getOrder().getId(), iOrderCompleteView.getOrderCompleteTime(),
                setCompleteCallback);
    }

    private okhttp3.Callback setCompleteCallback = new okhttp3.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1163;

            //2.1、将结果信息封装到bundle中
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_RESULT", false);
            msg.setData(bundle);

            //2.2、发送消息
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            //2.将请求结果封装成消息，并发送
            Message msg = Message.obtain();
            msg.what = 1163;

            //2.1、将返回结果封装到bundle中
            Bundle bundle = new Bundle();
            ServerReturn serverReturn = HttpUtil.parseServerReturn(response.body().string());
            if (serverReturn != null && HttpUtil.isStatusSuccess(serverReturn.getStatus())) {
                bundle.putBoolean("KEY_RESULT", true);
            } else if (serverReturn != null && serverReturn.getResult() != null) {
                bundle.putBoolean("KEY_RESULT", false);
                bundle.putString("KEY_MSG", serverReturn.getResult());
            } else {
                bundle.putBoolean("KEY_RESULT", false);
            }

            //2.2、发送消息
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    };

    //=======================http请求相关============================================================
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handler is bound to the main looper, so these receive methods run on the UI thread
            // and may touch views and show toasts. A code with no case here is dropped.
            switch (msg.what) {
                case 1127://现金支付的结果响应
                    receivePayByCashResult(msg);
                    break;

                case 1126://上传完成图片结果响应
                    receiveUploadImgResult(msg);
                    break;

                case 1163://设置订单完成
                    receiveSetComplete(msg);
                    break;
            }
        }
    };

    /**
     * 上传完成图片结果响应
     *
     * @param msg Message
     */
    private void receiveUploadImgResult(Message msg) {
        try {
            // Bundle.getBoolean returns false when the key is absent, so a missing flag counts as
            // failure. On success the dialog is left open and the chain continues into
            // setOrderComplete.
            if (msg.getData() != null && msg.getData().getBoolean("KEY_RESULT")) {
                Log.d(TAG, "提交图片完成");
                setOrderComplete();
            } else {
                if (msg.getData() != null && msg.getData().getString("KEY_MSG") != null) {
                    Log.d(TAG, "message:" + msg.getData().getString("KEY_MSG"));
                    Toast.makeText(context, msg.getData().getString("KEY_MSG"),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交图片失败",
                            Toast.LENGTH_LONG).show();
                }
                // Dismissed only on failure, because on success the dialog carries on into the
                // completion request.
                iOrderCompleteView.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收设置订单完成回调结果
     *
     * @param msg msg
     */
    private void receiveSetComplete(Message msg) {
        try {
            boolean isSetSuccess = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            // On success the pay buttons appear, letting the user choose payByCash or payOnline.
            // The finally block dismisses the dialog whatever the outcome, including after an
            // exception.
            if (isSetSuccess) {
                showPayButtons();
            } else {
                if (message != null) {
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交现金支付请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iOrderCompleteView.dismissProgressDialog();
        }
    }

    /**
     * 接收现金支付结果
     *
     * @param msg msg
     */
    private void receivePayByCashResult(Message msg) {
        try {
            boolean isSetSuccess = msg.getData().getBoolean("KEY_RESULT");
            String message = msg.getData().getString("KEY_MSG");
            // On success PayByCashActivity receives the same orderVo under KEY_ORDER, and this
            // screen finishes, so it is removed from the back stack.
            if (isSetSuccess) {
                Log.d(TAG, "现金支付完成");
                Intent intent = new Intent(context, PayByCashActivity.class);
                intent.putExtra("KEY_ORDER", orderVo);
                context.startActivity(intent);
                context.finish();
            } else {
                if (message != null) {
                    Log.d(TAG, message);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "提交现金支付请求失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            iOrderCompleteView.dismissProgressDialog();
        }
    }
}
