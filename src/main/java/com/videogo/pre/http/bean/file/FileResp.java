package com.videogo.pre.http.bean.file;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.file.FileInfo;

/**
 * 获取文件信息 http响应实体
 */
public class FileResp extends BaseRespV3 {
    /**
     * 文件信息
     */
    public FileInfo fileInfo;
}
