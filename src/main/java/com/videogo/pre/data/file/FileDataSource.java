/*
 * Declares the four file operations and pairs them, through @DataSource, with FileRealmDataSource
 * as the local side and FileRemoteDataSource as the remote side. Both upload overloads and
 * saveAppMulLan are marked WRITE. getAppMulLan keeps the default method type. FileRepository
 * offers the same four operations as requests.
 */
package com.videogo.pre.data.file;

import com.oblatix.ezdatasource.compiler.annotations.DataSource;
import com.oblatix.ezdatasource.compiler.annotations.Method;
import com.oblatix.ezdatasource.compiler.annotations.MethodType;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.file.impl.FileRealmDataSource;
import com.videogo.pre.data.file.impl.FileRemoteDataSource;
import com.videogo.pre.model.file.FileInfo;
import com.videogo.pre.model.file.MulLanInfo;

import java.io.File;

@DataSource(
        local = FileRealmDataSource.class,
        remote = FileRemoteDataSource.class
)
public interface FileDataSource {

    @Method(MethodType.WRITE)
    FileInfo uploadFile(File file) throws VideoGoNetSDKException;

    @Method(MethodType.WRITE)
    FileInfo uploadFile(byte[] bytes) throws VideoGoNetSDKException;

    @Method
    MulLanInfo getAppMulLan(String version) throws VideoGoNetSDKException;

    @Method(MethodType.WRITE)
    void saveAppMulLan(MulLanInfo mulLanInfo);
}
