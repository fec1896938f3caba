/*
 * Builds the parameters of an Alipay app payment, joins them into the order string and signs them.
 * buildOrderParamMap fills a sorted map. buildOrderParam joins it with URL-encoded values, and
 * getSign signs the same pairs joined without encoding, returning the sign part to append. Both
 * joins walk the keys in alphabetical order.
 */
package com.galtatra.income.call.account.alipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the order string of an Alipay app payment (alipay.trade.app.pay) and its signature.
 */
public final class OrderInfoUtil {
    private OrderInfoUtil() {
    }

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String body, String totalAmount,
                                                         String subject, String outTradeNo) {
        // A TreeMap keeps the keys sorted, which is the order the joined strings use.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        // The business fields go in as one hand-built JSON string, with the amount, subject, body
        // and order number inserted as given.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp is formatted to the second in the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * "sign=" and the URL-encoded signature; empty when the key cannot sign (the app holds none).
     */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            // Signs the pairs joined without URL encoding, as app_id=…&biz_content=…, taken as
            // UTF-8 bytes.
            signature.update(join(params, false).getBytes("UTF-8"));
            sign = encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a new TreeMap sorts the keys even when the caller passes another kind of
        // map.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
