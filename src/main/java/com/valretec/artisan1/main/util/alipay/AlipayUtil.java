/*
 * Builds the order text for the Alipay mobile payment call and signs it with RSA over SHA-1.
 * getOrderInfo wraps every value in double quotes and joins the pairs with ampersands. sign turns
 * that text into a Base64 signature with a private key read from a system property on each call.
 * getSignType gives the matching sign_type pair, and the signature holds only for the exact text
 * it was computed over.
 */
package com.valretec.artisan1.main.util.alipay;

import android.util.Base64;
import android.util.Log;

import com.valretec.artisan1.main.util.Constant1;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼接订单信息并用商户私钥做 RSA 签名。
 * 商户私钥（PKCS8、Base64）取自系统属性 artisan.alipay.privateKey，默认为空；没有私钥时无法签名，sign 返回空串。
 */
public class AlipayUtil {

    private static final String TAG = "AlipayUtil";

    /** 商户私钥的系统属性名 */
    public static final String KEY_RSA_PRIVATE = "artisan.alipay.privateKey";
    // 签约合作者身份ID
    private static final String PARTNER = "ALIPAY_PARTNER_ID_PLACEHOLDER";
    // 签约卖家支付宝账号
    private static final String SELLER = "seller@shop.example";

    /**
     * Key type for KeyFactory, used with SHA1WithRSA as the signature algorithm.
     */
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 创建订单信息
     * @param subject 商品名称
     * @param body 商品详情
     * @param price 商品金额
     * @param orderNo 商户网站唯一订单号
     */
    public String getOrderInfo(String subject, String body, String price, String orderNo) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\""
                + new StringBuffer().append(Constant1.BASE_URL).append("/pay/alipay.do").toString() + "\"";
        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        // Shape: partner="..."&seller_id="..."&out_trade_no="..." and so on in the order built
        // above, with no trailing ampersand.
        return orderInfo;
    }

    /**
     * 对订单信息做 RSA 签名（SHA1WithRSA，结果 Base64）。没有私钥或签名失败时返回空串。
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Read on every call, so the key can be set at runtime before signing.
        String privateKey = System.getProperty(KEY_RSA_PRIVATE, "");
        if (privateKey.isEmpty()) {
            Log.e(TAG, "未设置商户私钥，无法签名");
            return "";
        }
        try {
            // The property holds Base64 of a PKCS#8 key. A bad encoding or a wrong key format both
            // land in the catch and give an empty string.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The bytes are UTF-8, matching the _input_charset declared in the order text.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();
            // NO_WRAP keeps the Base64 on one line without inserted newlines.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "签名失败");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
