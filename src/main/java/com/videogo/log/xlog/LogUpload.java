/*
 * Sends one file to the log server as a hand-built multipart/form-data POST to the configured
 * DCLOG_URL plus /uploadDump, and turns every outcome into a String instead of throwing. The
 * caller gets the server body on HTTP 200 and the status code as text on any other status. It gets
 * a fixed word (failed, file not found) when no response was read.
 */
package com.videogo.log.xlog;

import android.text.TextUtils;

import com.videogo.util.GlobalVariable;
import com.videogo.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LogUpload {
    /**
     * 直接通过HTTP协议提交文件数据到服务器,模拟表单上传
     *
     * @param filename    上传的文件名
     * @param contentType 文件类型
     * @param file        要上传的文件
     * @param authType    认证类型
     * @return 服务器返回内容、状态码或错误信息
     */
    public static String uploadFile(String filename, String contentType, File file, String authType) {
        final String BOUNDARY = "com.ys7"; //数据分割线
        String result = "failed";

        // With no configured base URL nothing is opened and the caller sees failed.
        String url = GlobalVariable.DCLOG_URL.get(String.class);
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        HttpURLConnection conn = null;
        try {
            url = url + "/uploadDump?authType=" + authType;
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            // Both timeouts are 100,000,000 ms, about 27.8 hours, so a stalled server can hold the
            // calling thread that long.
            conn.setReadTimeout(1000 * 100000);
            conn.setConnectTimeout(1000 * 100000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            if (file != null) {
                /*** 当文件不为空,把文件包装并且上传 */
                OutputStream outputStream = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputStream);
                StringBuffer sb = new StringBuffer();
                // Each part opens with two dashes plus the boundary and CRLF, then its headers,
                // then a blank line before the content.
                sb.append("--"); // 必须多两道线
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + filename + "\"\r\n");
                sb.append("Content-Type: " + contentType + "\r\n"); // 文件类型
                sb.append("\r\n");

                // The header text is encoded with the platform default charset, while the file
                // bytes below are copied raw in 1 KB chunks.
                byte[] data = sb.toString().getBytes();
                dos.write(data);

                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();

                // The trailing part carries the auth type as a disposition attribute with the
                // fixed body ys7. The boundary followed by two dashes then closes the whole body.
                StringBuffer formEnd = new StringBuffer();
                formEnd.append("\r\n");
                formEnd.append("--"); // 必须多两道线
                formEnd.append(BOUNDARY);
                // 上传的表单参数部分
                formEnd.append("\r\n");
                formEnd.append("Content-Disposition: form-data; authType=\"" + authType + "\"\r\n");
                formEnd.append("\r\n").append("ys7");
                formEnd.append("\r\n");
                formEnd.append("--");
                formEnd.append(BOUNDARY);
                formEnd.append("--");
                formEnd.append("\r\n");

                byte[] formEndData = formEnd.toString().getBytes();
                dos.write(formEndData);

                dos.flush();
                // 获取下面的返回信息,获取状态码才是真正的提交表单
                int code = conn.getResponseCode();
                LogUtil.errorLog("LogUpload", "response code:" + code);
                // On 200 the body lines are joined without their line breaks, which still suits
                // the caller's check for a success phrase.
                if (code == 200) {
                    StringBuffer response = new StringBuffer();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String result_line;
                    while ((result_line = reader.readLine()) != null) {
                        response.append(result_line);
                    }
                    return response.toString();
                } else {
                    return String.valueOf(code);
                }
            } else {
                // Reached only when file is null; the connection was configured but no body was
                // written.
                result = "file not found";
            }
        } catch (MalformedURLException e) {
            result = "failed";
            e.printStackTrace();
        } catch (IOException e) {
            result = "failed";
            e.printStackTrace();
        }
        return result;
    }
}
