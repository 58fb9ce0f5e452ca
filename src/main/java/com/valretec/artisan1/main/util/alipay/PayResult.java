/*
 * Splits the raw payment string into status, result and memo by finding each key={ prefix. Empty
 * input leaves all three null.
 */
package com.valretec.artisan1.main.util.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 resultStatus={...};result={...};memo={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
        memo = getValue(rawResult, "memo");
    }

    /**
     * 取 key={value} 中的 value，value 到 "};" 或最后一个 "}" 为止；没有该项时为 null
     */
    private String getValue(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // Example: in resultStatus={9000};memo={} the status runs from after "{" to the "};" at
        // index 18, giving "9000". memo has no "};" after it, so it ends at the last "}" and is
        // "".
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        // Catches a last "}" found before the value starts, which substring would reject.
        if (end < start) {
            return null;
        }
        return rawResult.substring(start, end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return 结果状态码，9000 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return 支付结果
     */
    public String getResult() {
        return result;
    }
}
