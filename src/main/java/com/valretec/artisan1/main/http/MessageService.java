/*
 * Builds HTTP requests for messages, orders, order images and audio, customer comments and a
 * WeChat pay number. Each request joins Constant.BASE_URL to a fixed endpoint path and fills a
 * string-to-string parameter map. Every request goes through the single HttpUtil made in the
 * constructor: postData for form fields and postFile for uploads. Methods that take an OkHttp
 * Callback hand the response to it, and some also return the Call, while the matching overloads
 * without a callback return a ServerReturn straight from HttpUtil. Optional arguments are left out
 * of the map when null, and several callback methods send nothing at all when a required argument
 * or the callback is null.
 */
package com.valretec.artisan1.main.http;

import android.text.TextUtils;

import com.valretec.artisan1.main.been.ServerReturn;
import com.valretec.artisan1.main.http.impl.IMessageService;
import com.valretec.artisan1.main.util.Constant;
import com.valretec.artisan1.main.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public class MessageService implements IMessageService {
    private String TAG = "MessageService";
    /**
     * Set once in the constructor and shared by every request method; the class keeps no other
     * per-request state, so one instance can serve many calls.
     */
    private HttpUtil httpUtil = null;

    /**
     * Built once when the class loads, so this prefix, and the two below, hold whatever
     * Constant.BASE_URL was at that moment.
     */
    public static final String URL_GET_TRADE_IMG = new StringBuffer()
            .append(Constant.BASE_URL)
            .append("/uploadfile/order/tradeImg/")
            .toString();
    public static final String URL_GET_FINISH_IMG = new StringBuffer()
            .append(Constant.BASE_URL)
            .append("/uploadfile/order/finishImg/")
            .toString();
    public static final String URL_GET_VOICE_FILE=new StringBuffer()
            .append(Constant.BASE_URL)
            .append("/uploadfile/order/audio/")
            .toString();
    /**
     * Endpoint paths are appended unchanged to Constant.BASE_URL, so the ones ending in "?" keep
     * the question mark in the URL handed to HttpUtil; the parameters are passed separately as a
     * map.
     */
    private static final String QUERY_MESSAGE_TYPE = "/front/message/type/list.do";
    private static final String QUERY_MESSAGES = "/front/message/list.do?";
    private static final String QUERY_MY_ORDER = "/front/order/myOrder.do?";
    private static final String ORDER_DETAIL_QUERY = "/front/order/detail.do?";
    private static final String ORDER_COMMIT = "/front/order/turnOrderStatus.do?";
    private static final String CONSULT_FAIL = "/front/order/consultFail.do?";
    private static final String CONSULT_SUCCESS = "/front/order/consultSuccess.do?";
    private static final String UPLOAD_TRADE_IMG = "/uploadfile/upload/order/uploadTradeImge.do?";
    private static final String UPLOAD_FINISH_IMG = "/uploadfile/upload/order/uploadFinishImge.do?";
    private static final String PAY_ORDER = "/front/order/finishPay.do";
    private static final String SUBMIT_ORDER = "/front/order/order.do";
    private static final String COMMENT_CUSTOMER = "/front/assessment/add.do?";
    private static final String UPLOAD_VOICE_FILE = "/uploadfile/upload/order/uploadOrderAudio.do";
    private static final String QUERY_CUSTOMER_MY_ORDER = "/front/order/customer/myOrder.do";
    private static final String ORDER_2_ARTISAN = "/front/order/chooseArtisan.do";
    private static final String SET_ORDER_COMPLETE = "/front/order/finish.do";
    private static final String WX_PAY_NUMBER = "/front/weiXinPay/wxPay.do";


    public MessageService() {
        this.httpUtil = new HttpUtil();
    }

    @Override
    public void getWXPayNumber(String body, String detail, int totalFee, String ip, String attach, Callback callback) {
        // The map carries the keys body, total_fee and spbill_create_ip. totalFee is sent as
        // decimal text, so 100 becomes "100". A null body or ip is sent as the text "null",
        // because String.valueOf(Object) renders null that way.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("body", String.valueOf(body));
        paramsMap.put("total_fee", String.valueOf(totalFee));
        paramsMap.put("spbill_create_ip", String.valueOf(ip));
        httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(WX_PAY_NUMBER).toString(), paramsMap, callback);
    }

    @Override
    public void queryMessageType(Callback callback) {
        // With no callback the result has nowhere to go, so no request is made; when one is made,
        // the parameter map passed to HttpUtil is null rather than empty.
        if (callback != null) {
            httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(QUERY_MESSAGE_TYPE).toString(), null, callback);
        }
    }

    @Override
    public void queryMessages(Integer app, Integer isRead, Integer type, String flag, int pageNum, int dataLen, Callback callback) {
        // Null filters are left out so the server sees only the filters given, while pageNum and
        // dataLen are always sent. For example, app=1, isRead=null, type=2 and flag="" yield only
        // the keys app, type, pageNum and dataLen, because TextUtils.isEmpty treats both null and
        // "" as absent.
        Map<String, String> paramsMap = new HashMap<>();
        if (app != null) {
            paramsMap.put("app", String.valueOf(app));
        }
        if (isRead != null) {
            paramsMap.put("isRead", String.valueOf(isRead));
        }
        if (type != null) {
            paramsMap.put("type", String.valueOf(type));
        }
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("dataLen", String.valueOf(dataLen));
        if (!TextUtils.isEmpty(flag)) {
            paramsMap.put("flag", flag);
        }
        httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(QUERY_MESSAGES).toString(), paramsMap, callback);
    }

    @Override
    public ServerReturn queryMessages(Integer app, Integer isRead, Integer type, String flag, int pageNum, int dataLen) {
        // Builds the same map, key for key, as the callback overload above, but returns HttpUtil's
        // ServerReturn instead of delivering it to a callback; change both together to keep the
        // two requests identical.
        Map<String, String> paramsMap = new HashMap<>();
        if (app != null) {
            paramsMap.put("app", String.valueOf(app));
        }
        if (isRead != null) {
            paramsMap.put("isRead", String.valueOf(isRead));
        }
        if (type != null) {
            paramsMap.put("type", String.valueOf(type));
        }
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("dataLen", String.valueOf(dataLen));
        if (!TextUtils.isEmpty(flag)) {
            paramsMap.put("flag", flag);
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(QUERY_MESSAGES).toString(), paramsMap);
    }

    /**
     * 根据订单号查询订单
     * @param orderId
     * @param callback
     */
    @Override
    public void queryOrderDetail(int orderId, Callback callback) {
        // The order id is the only field, sent under the key id; the callback is not checked, so a
        // null callback is passed on to HttpUtil as it is.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(orderId));
        httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(ORDER_DETAIL_QUERY).toString(), paramsMap, callback);
    }

    /**
     * 后台提交订单确认
     * @param orderId
     * @param callback
     */
    @Override
    public void commitOrder(int orderId, Callback callback) {
        // Sends the same single id field as queryOrderDetail, but to the order-status endpoint; no
        // target status travels with it, only the id.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(orderId));
        httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(ORDER_COMMIT).toString(), paramsMap, callback);
    }

    /**
     * 查询我的订单
     * @param pageNum
     * @param dataLen
     * @param oType
     * @param flag
     * @param callback
     */
    @Override
    public void queryMyOrder(int pageNum, int dataLen, int oType, int flag, Callback callback) {
        // All four arguments are primitives, so every key is always present; unlike in
        // queryCustomerMyOrders, oType and flag cannot be omitted here.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("dataLen", String.valueOf(dataLen));
        paramsMap.put("oType", String.valueOf(oType));
        paramsMap.put("flag", String.valueOf(flag));
        httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(QUERY_MY_ORDER).toString(), paramsMap, callback);
    }

    /**
     * 提交失败理由
     * @param orderId
     * @param reason
     * @param remark
     * @param callback
     */
    @Override
    public void consultFailCommit(int orderId, String reason, String remark, Callback callback) {
        // Nothing is sent, and the callback is never called, when the callback, reason or remark
        // is null; empty strings still pass this check and are sent.
        if (callback != null && reason != null && remark != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", String.valueOf(orderId));
            paramsMap.put("reason", reason);
            paramsMap.put("remark", remark);
            httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(CONSULT_FAIL).toString(), paramsMap, callback);
        }
    }

    /**
     * 提交协商成功结果
     * @param orderId
     * @param predictive
     * @param price
     * @param callback
     */
    @Override
    public void consultSuccessCommit(int orderId, String predictive, double price, Callback callback) {
        // The callback and predictive must be non-null, otherwise the call is dropped silently.
        // price is formatted by String.valueOf(double), so 1500 becomes "1500.0" and 12345678.0
        // becomes "1.2345678E7"; the server receives Java's double text, not a fixed-decimal
        // amount.
        if (callback != null && predictive != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", String.valueOf(orderId));
            paramsMap.put("predictive", predictive);
            paramsMap.put("price", String.valueOf(price));
            httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(CONSULT_SUCCESS).toString(), paramsMap, callback);
        }
    }

    /**
     * 交易图片上传
     * @param fileMap
     * @param orderId
     * @param callback
     */
    @Override
    public void uploadTradeImgs(Map<String, File> fileMap, int orderId, Callback callback) {
        // An upload needs at least one file and a callback; with a null or empty fileMap nothing
        // is posted. The map keys go to postFile as given, and its fourth argument is passed as
        // null.
        if (fileMap != null && fileMap.size() >= 1 && callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderId", String.valueOf(orderId));
            httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL).append(UPLOAD_TRADE_IMG).toString(), paramsMap, fileMap, null, callback);
        }
    }

    @Override
    public ServerReturn uploadTradeImgs(Map<String, File> fileMap, int orderId) {
        // Unlike the callback overload, this one checks neither fileMap nor its size before
        // posting, and it returns HttpUtil's ServerReturn.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        return httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL).append(UPLOAD_TRADE_IMG).toString(), paramsMap, fileMap, null);
    }

    /**
     * 完工图片上传
     * @param fileMap
     * @param orderId
     * @param callback
     */
    @Override
    public void uploadFinishImgs(Map<String, File> fileMap, int orderId, Callback callback) {
        // Works like uploadTradeImgs, with the same guard on fileMap and callback, but posts to
        // the finish-image endpoint; this class has no ServerReturn overload for finish images.
        if (fileMap != null && fileMap.size() >= 1 && callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderId", String.valueOf(orderId));
            httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL).append(UPLOAD_FINISH_IMG).toString(), paramsMap, fileMap, null, callback);
        }
    }

    /**
     * 客户支付完成
     * @param orderId
     * @param callback
     */
    @Override
    public void payOrder(int orderId, Callback callback) {
        // Sends only the order id, under the key id, and only when a callback is present.
        if (callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", String.valueOf(orderId));
            httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(PAY_ORDER).toString(), paramsMap, callback);
        }
    }

    /**
     * 对客户进行评论和打分
     * @param orderId
     * @param content
     * @param friendScore
     * @param cooperateScore
     * @param technologyScore
     * @param serviceScore
     * @param callback
     */
    @Override
    public void commentCustomer(int orderId, String content, Integer friendScore, Integer cooperateScore, Integer technologyScore, Integer serviceScore, Callback callback) {
        // content and the callback are required; each score is optional and added only when
        // non-null. For instance, scores 5, null, 4 and null send friendScore=5 and
        // technologyScore=4 alongside orderId and content.
        if (content != null && callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderId", String.valueOf(orderId));
            paramsMap.put("content", content);
            if (friendScore != null) {
                paramsMap.put("friendScore", String.valueOf(friendScore));
            }
            if (cooperateScore != null) {
                paramsMap.put("cooperateScore", String.valueOf(cooperateScore));
            }
            if (technologyScore != null) {
                paramsMap.put("technologyScore", String.valueOf(technologyScore));
            }
            if (serviceScore != null) {
                paramsMap.put("serviceScore", String.valueOf(serviceScore));
            }
            httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(COMMENT_CUSTOMER).toString(), paramsMap, callback);
        }
    }

    /**
     * 工匠确认订单提交
     * @param type
     * @param categoryId
     * @param projectCategoryName
     * @param customerContactsId
     * @param content
     * @param callback
     * @return
     */
    @Override
    public Call submitOrder(Integer type, Integer categoryId, String projectCategoryName, Integer customerContactsId, String content, Callback callback) {
        // Every argument is optional, so an all-null call posts an empty map. The OkHttp Call that
        // postData returns is handed back, which lets the caller cancel the request.
        Map<String, String> paramsMap = new HashMap<>();
        if (type != null) {
            paramsMap.put("type", String.valueOf(type));
        }
        if (categoryId != null) {
            paramsMap.put("categoryId", String.valueOf(categoryId));
        }
        if (projectCategoryName != null) {
            paramsMap.put("projectCategoryName", projectCategoryName);
        }
        if (customerContactsId != null) {
            paramsMap.put("customerContactsId", String.valueOf(customerContactsId));
        }
        if (content != null) {
            paramsMap.put("content", content);
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(SUBMIT_ORDER).toString(), paramsMap, callback);
    }

    @Override
    public ServerReturn submitOrder(Integer type, Integer categoryId, String projectCategoryName, Integer customerContactsId, String content) {
        // Takes the same optional fields as the callback overload, omits nulls the same way, and
        // returns the ServerReturn instead.
        Map<String, String> paramsMap = new HashMap<>();
        if (type != null) {
            paramsMap.put("type", String.valueOf(type));
        }
        if (categoryId != null) {
            paramsMap.put("categoryId", String.valueOf(categoryId));
        }
        if (projectCategoryName != null) {
            paramsMap.put("projectCategoryName", projectCategoryName);
        }
        if (customerContactsId != null) {
            paramsMap.put("customerContactsId", String.valueOf(customerContactsId));
        }
        if (content != null) {
            paramsMap.put("content", content);
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(SUBMIT_ORDER).toString(), paramsMap);
    }

    /**
     * 提交录音文件!!!!
     * @param orderId
     * @param file
     * @param callback
     * @return
     */
    @Override
    public Call uploadVoiceFile(Integer orderId, File file, Callback callback) {
        // call stays null when orderId, file or callback is null, so callers must treat a null
        // return as "nothing sent". The single file is keyed by its own name: a file named a.aac
        // is put under the key a.aac.
        Call call = null;
        if (orderId != null && file != null && callback != null) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderId", String.valueOf(orderId));
            Map<String, File> filesMap = new HashMap<>();
            filesMap.put(file.getName(), file);
            call = httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL).append(UPLOAD_VOICE_FILE).toString(), paramsMap, filesMap, null, callback);
        }
        return call;
    }

    /**
     * 提交录音文件!!!
     * @param orderId
     * @param file
     * @return
     */
    @Override
    public ServerReturn uploadVoiceFile(Integer orderId, File file) {
        // There is no guard here: file must be non-null because file.getName() is called on it,
        // and a null orderId is sent as the text "null".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", String.valueOf(orderId));
        Map<String, File> filesMap = new HashMap<>();
        filesMap.put(file.getName(), file);
        return httpUtil.postFile(new StringBuffer().append(Constant.BASE_URL).append(UPLOAD_VOICE_FILE).toString(), paramsMap, filesMap, null);
    }

    /**
     * 客户查询订单###
     * @param oType
     * @param flag
     * @param pageNum
     * @param dataLen
     * @param callback
     * @return
     */
    @Override
    public Call queryCustomerMyOrders(Integer oType, Integer flag, int pageNum, int dataLen, Callback callback) {
        // oType and flag are boxed so they can be left out, while the paging values are always
        // sent. With oType=null, flag=2, pageNum=1 and dataLen=10, the map holds flag, pageNum and
        // dataLen.
        Map<String, String> paramsMap = new HashMap<>();
        if (oType != null) {
            paramsMap.put("oType", String.valueOf(oType));
        }
        if (flag != null) {
            paramsMap.put("flag", String.valueOf(flag));
        }
        paramsMap.put("pageNum", String.valueOf(pageNum));
        paramsMap.put("dataLen", String.valueOf(dataLen));
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(QUERY_CUSTOMER_MY_ORDER).toString(), paramsMap, callback);
    }


    /**
     * 客户点击工长接单。
     * @param orderId
     * @param customerId
     * @param callback
     * @return
     */
    @Override
    public Call order2Artisan(Integer orderId, Integer customerId, Callback callback) {
        // Either id may be null and is then omitted; the request is still sent with whatever
        // remains, even an empty map.
        Map<String, String> paramsMap = new HashMap<>();
        if (orderId != null) {
            paramsMap.put("orderId", String.valueOf(orderId));
        }
        if (customerId != null) {
            paramsMap.put("customerId", String.valueOf(customerId));
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(ORDER_2_ARTISAN).toString(), paramsMap, callback);
    }

    @Override
    public ServerReturn order2Artisan(Integer orderId, Integer customerId) {
        // Builds the same map as the callback overload and returns HttpUtil's ServerReturn.
        Map<String, String> paramsMap = new HashMap<>();
        if (orderId != null) {
            paramsMap.put("orderId", String.valueOf(orderId));
        }
        if (customerId != null) {
            paramsMap.put("customerId", String.valueOf(customerId));
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(ORDER_2_ARTISAN).toString(), paramsMap);
    }


    /**
     * 工长设置订单完工
     * @param id
     * @param finishDate
     * @param callback
     * @return
     */
    @Override
    public Call setOrderComplete(int id, String finishDate, Callback callback) {
        // id is always sent. finishDate is added untouched when present, and its format is not
        // checked here.
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("id",String.valueOf(id));
        if(finishDate!=null){
            paramsMap.put("finishDate",finishDate);
        }
        return httpUtil.postData(new StringBuffer().append(Constant.BASE_URL).append(SET_ORDER_COMPLETE).toString(),paramsMap,callback);
    }
}
