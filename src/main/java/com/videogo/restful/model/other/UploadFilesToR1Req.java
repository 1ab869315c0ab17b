/*
 * Builds the form parameters for the shared-file notify endpoint. The inherited public parameters
 * are added first, then seven fields copied from an UploadFilesToR1 bean, then a client id. Any
 * other BaseInfo type gives null.
 */
package com.videogo.restful.model.other;

import android.os.Build;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UploadFilesToR1;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class UploadFilesToR1Req extends BaseRequest{
	
	 /**
     * 接口 ：http://{domain}/api/message/sharedFile/notify
     **/
    public static final String URL = "/api/message/sharedFile/notify";
    
    /**
     * 数据
     */
    private UploadFilesToR1 mUploadFilesToR1;
    
    /**
     * Parameter names sent to the server. Changing a value changes the wire format.
     */
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String FILEID = "fileId";
    public static final String FILETYPE = "fileType";
    public static final String FILENAME = "fileName";
    public static final String CREATETIME = "createTime";
    public static final String LENGTH = "length";
    public static final String SENDERTYPE = "senderType";
    public static final String CLIENTID = "clientId";
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        //添加公共参数
        addPublicParams(data);
        // This check runs after addPublicParams, so a call with the wrong type has already added
        // the public entries to nvps and still returns null.
        if(data instanceof UploadFilesToR1){
            // The field is overwritten on each call and keeps the last bean passed in.
            mUploadFilesToR1 = (UploadFilesToR1)data;
            nvps.add(new NameValuePair(DEVICESERIAL, mUploadFilesToR1.getDeviceSerial()));
            nvps.add(new NameValuePair(FILEID, mUploadFilesToR1.getFileId()));
            // String concatenation turns the value into text, and a null object becomes the four
            // characters "null" rather than a missing value.
            nvps.add(new NameValuePair(FILETYPE, mUploadFilesToR1.getFileType()+""));
            nvps.add(new NameValuePair(FILENAME, mUploadFilesToR1.getFileName()+""));
            nvps.add(new NameValuePair(CREATETIME, mUploadFilesToR1.getCreateTime()));
            nvps.add(new NameValuePair(LENGTH, mUploadFilesToR1.getLength()+""));
            nvps.add(new NameValuePair(SENDERTYPE, mUploadFilesToR1.getSenderType()));
            // The client id comes from the Android device model in Build.MODEL, not from the bean.
            nvps.add(new NameValuePair(CLIENTID, Build.MODEL));
            return nvps;
        }
        return null;
    }
	
}
