/*
 * Parses the publish reply by storing its status integer on this response object, which is itself
 * returned as the result.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布视频返回
 */
public class SquareShareResp extends BaseResponse {

    public static final String STATUS = "status";

    /**
     * Holds the parsed status; it keeps its previous value, 0 on a new object, when paserCode
     * rejects the reply.
     */
    private int status;

    public SquareShareResp() {
        super();
        this.mobileStatKey = 4564;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 返回的数据需要解析
     *
     * @param data
     *            待解析的json字符串
     * @return Object 返回解析后的对象
     */
    @Override
    public Object paser(String data) throws VideoGoNetSDKException, JSONException {
        // getInt throws JSONException if status is missing or cannot be read as a number, so an
        // accepted reply must carry it.
        if (paserCode(data)) {
            JSONObject jsonObject = new JSONObject(data);
            // 设置状态
            setStatus(jsonObject.getInt(STATUS));
        }
        // The object itself is returned whether or not paserCode accepted the reply, so the result
        // is not null.
        return this;
    }
}
