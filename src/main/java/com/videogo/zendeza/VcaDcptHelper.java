/*
 * Holds the VCA key state in static fields. init gets a key from the native library and sends it,
 * base64-encoded with a random magic string, to a cloud endpoint. It then passes the magic bytes
 * and the decoded returned key to VcaSetInfo. A status of 1 marks success and makes later calls
 * return at once. reset clears all three fields, so the next init runs the whole exchange again.
 */
package com.videogo.zendeza;

import android.text.TextUtils;
import android.util.Log;

import com.hikvision.enc.VCADCPLib;
import com.videogo.util.Base64;
import com.videogo.util.HttpUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * vca解密
 *
 */
public class VcaDcptHelper {
    private static String logTag = "VcaDcptHelper";

    /**
     * vca解密
     * 1:表示解密成功
     * -1: 表示未初始化解密
     * 其他值:表示解密失败
     */
    private static int status = -1;
    private static byte[] plainKey = null;
    private static byte[] cipherKey = null;

    /**
     * 重置
     */
    public static void reset() {
        status = -1;
        plainKey = null;
        cipherKey = null;
    }

    /**
     * 初始化解密, 已成功则直接返回true, 否则向云平台获取密钥并设置
     * @return 是否解密成功
     */
    public static boolean init() {
        if (status == 1) {
            return true;
        }
        try {
            // 1.生成密钥
            String magic = UUID.randomUUID().toString().replace("-", "");

            // 2.通过JNI获取密钥
            VCADCPLib vcadcpLib = new VCADCPLib();
            byte[] vcaByte = vcadcpLib.VcaecptGetKey();

            // If the native key is null or empty, no request is made and status keeps its previous
            // value.
            if (vcaByte != null && vcaByte.length > 0) {
                // 3.向云平台获取密钥
                String url = "https://api.cloud-service.example/api/other/authKey/get?key=" + Base64.encode(vcaByte)
                        + "&magic=" + magic;
                String result = HttpUtils.httpGet(url);

                JSONObject jo = new JSONObject(result);
                String key = jo.optString("key");
                // If the response has no key, status is left unchanged and init returns false.
                if (!TextUtils.isEmpty(key)) {
                    plainKey = magic.getBytes();
                    cipherKey = Base64.decode(key);

                    // 4.VcaSetInfo解密
                    status = vcadcpLib.VcaSetInfo(plainKey, cipherKey, 32);
                    Log.d(logTag, "initVcaDcpt VcaSetInfo:" + status);
                }
            }
        } catch (Exception | Error e) {
            // Any exception or Error, including a network or JSON failure, leaves status as it
            // was.
            e.printStackTrace();
        }
        return status == 1;
    }
}
