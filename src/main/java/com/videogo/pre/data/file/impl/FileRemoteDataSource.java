/*
 * Remote file data source: builds a v3 FileApi proxy once per instance and turns each call's reply
 * into a model, giving null when the call returns no reply. Both uploads send a single multipart
 * part named "file" as raw octet-stream and differ only in the part's file name. Saving a language
 * pack does nothing on this side.
 */
package com.videogo.pre.data.file.impl;

import com.oblatix.ezdatasource.BaseDataSource;
import com.oblatix.ezdatasource.BaseRepository;
import com.oblatix.ezdatasource.compiler.annotations.Unimplemented;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.file.FileDataSource;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.file.FileResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.http.core.adapter.call.OblatixCall;
import com.videogo.pre.model.file.FileInfo;
import com.videogo.pre.model.file.MulLanInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Server side of the file data (v3): uploads a file and gets the language pack of an app
 * version. Saving a language pack is local only.
 */
public class FileRemoteDataSource extends BaseDataSource implements FileDataSource {

    /**
     * Upload bodies are sent as raw bytes, whatever the file's real type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * The file endpoints.
     */
    interface FileApi {
        @Multipart
        @POST("v3/files")
        OblatixCall<FileResp> uploadFile(@Part MultipartBody.Part file);

        @GET("v3/files/mulLan")
        OblatixCall<MulLanResp> getAppMulLan(@Query("version") String version);
    }

    /**
     * Reply of {@link FileApi#getAppMulLan}.
     */
    static class MulLanResp extends BaseRespV3 {
        /**
         * Read by getAppMulLan and passed on as is; it may be null.
         */
        MulLanInfo mulLanInfo;
    }

    private final FileApi mFileApi;

    public FileRemoteDataSource(BaseRepository repository) {
        super(repository);
        // Built once here, so every call of this instance shares the same proxy.
        mFileApi = RetrofitFactory.createV3().create(FileApi.class);
    }

    @Override
    public FileInfo uploadFile(File file) throws VideoGoNetSDKException {
        RequestBody body = RequestBody.create(OCTET_STREAM, file);
        // The part carries the file's own name; OkHttp reads the file only when the request body
        // is written.
        return fileInfoOf(mFileApi.uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body)).execute());
    }

    @Override
    public FileInfo uploadFile(byte[] bytes) throws VideoGoNetSDKException {
        RequestBody body = RequestBody.create(OCTET_STREAM, bytes);
        // A byte array has no name of its own, so the part's file name is fixed to "file".
        return fileInfoOf(mFileApi.uploadFile(MultipartBody.Part.createFormData("file", "file", body)).execute());
    }

    @Override
    public MulLanInfo getAppMulLan(String version) throws VideoGoNetSDKException {
        MulLanResp resp = mFileApi.getAppMulLan(version).execute();
        // A null reply gives null rather than an exception.
        return resp != null ? resp.mulLanInfo : null;
    }

    @Unimplemented
    @Override
    public void saveAppMulLan(MulLanInfo mulLanInfo) {
        // Language packs are saved on the device only (FileRealmDataSource).
    }

    private static FileInfo fileInfoOf(FileResp resp) {
        return resp != null ? resp.fileInfo : null;
    }
}
