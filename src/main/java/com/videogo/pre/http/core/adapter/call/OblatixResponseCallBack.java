/*
 * Classifies a Retrofit outcome as either success or a VideoGoNetSDKException, then delivers it to
 * a Retrofit Callback, else to an RxJava Observer, else by throwing. Transport and parsing
 * throwables are mapped to SDK error codes by their type. Successful HTTP responses must also
 * carry a BaseResp result code of 0 or a BaseRespV3 meta code of 200, and non-2xx statuses are
 * mapped by status code. The Retrofit Callback overrides record the call and catch the thrown
 * exception, while OblatixCall's synchronous path relies on the throw.
 */
package com.videogo.pre.http.core.adapter.call;

import com.google.gson.JsonParseException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.BaseRespV3;

import io.reactivex.Observer;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:统一回调封装类
 * 
 */
public class OblatixResponseCallBack<T> implements Callback<T> {
	private static final String TAG = OblatixResponseCallBack.class.getSimpleName();
	private static final String DESC_SERVER_EXCEPTION = "Server Exception";

	/**
	 * Set only by the two Retrofit callback overrides, so it stays null when the public
	 * single-argument methods are called directly.
	 */
	private Call<T> call;

	private final Callback<T> callback;

	private final Observer<? super Response<T>> observer;

	public OblatixResponseCallBack() {
		this(null, null);
	}

	public OblatixResponseCallBack(Callback<T> callback, Observer<? super Response<T>> observer) {
		this.callback = callback;
		this.observer = observer;
	}

	private String getResultDes(int retCode, String prefix){
		// Returns prefix as it is; retCode is not used.
		return prefix;
	}

	/**
	 * 失败消息回调
	 * 
	 * @param throwable 异常
	 */
	public void onFailure(Throwable throwable) throws VideoGoNetSDKException {
		throwable.printStackTrace();
		VideoGoNetSDKException exception;
		// The first matching type wins, and a VideoGoNetSDKException is passed through with its
		// original code.
		if (throwable instanceof IOException) {
			exception = new VideoGoNetSDKException(throwable.getMessage(), VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION);
		} else if (throwable instanceof IllegalStateException) {
			exception = new VideoGoNetSDKException(throwable.getMessage(), 99992);
		} else if (throwable instanceof IllegalArgumentException) {
			exception = new VideoGoNetSDKException(throwable.getMessage(), 99994);
		} else if (throwable instanceof JsonParseException) {
			exception = new VideoGoNetSDKException(throwable.getMessage(), VideoGoNetSDKException.VIDEOGONETSDK_PARSE_DATA_ERROR);
		} else if (throwable instanceof VideoGoNetSDKException) {
			exception = (VideoGoNetSDKException) throwable;
		} else {
			exception = new VideoGoNetSDKException(throwable.getMessage(), VideoGoNetSDKException.VIDEOGONETSDK_UNKNOWN_ERROR);
		}
		callFailure(exception);
	}

	/**
	 * 响应消息回调
	 * 
	 * @param response Retrofit Response对象
	 */
	public void onResponse(Response<T> response) throws VideoGoNetSDKException {
		// Nothing is delivered for a null response, so a registered callback is never called and
		// the synchronous path simply gets null back.
		if (response == null) {
			return;
		}
		VideoGoNetSDKException exception;
		if (response.isSuccessful()) {
			if (response.body() instanceof BaseResp) {
				BaseResp baseResp = (BaseResp) response.body();
				int retCode = baseResp.resultCode;
				String message = baseResp.resultDes;

				if (retCode != 0) {

					// This code skips the remapping below and keeps its raw value; in this
					// BaseResp branch the body is not attached to the exception, unlike the
					// BaseRespV3 branch.
					if(retCode == 10148686){
						exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, retCode, getResultDes(retCode,message));
						callFailure(exception);
						return;
					}

					// Thresholds are tested largest first, so at most one offset is subtracted,
					// e.g. 1324300 becomes 44 and 1300000 becomes 40280, while codes at or below
					// 1064112 stay as they are.
					if (retCode > 1324256) {
						retCode = retCode - 1324256;
					} else if (retCode > 1259720) {
						retCode = retCode - 1259720;
					} else if (retCode > 1064112) {
						retCode = retCode - 1064112;
					}

					// After reduction the code moves into one of two bands, e.g. 44 becomes
					// 100044, 40280 becomes 140280 and 200000 becomes 1200000.
					if (retCode >= 100000) {
						retCode = retCode + 1000000;
					} else {
						retCode = retCode + 100000;
					}

					exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, retCode, getResultDes(retCode,message), 1,baseResp);
					callFailure(exception);
					return;
				}
			}else if (response.body() instanceof BaseRespV3) {
				BaseRespV3 baseResp = (BaseRespV3) response.body();
				// The HTTP status is written onto the body before any check, so callers see it on
				// both success and failure.
				baseResp.httpCode = response.code();
				if(baseResp.meta == null ){
					// A missing meta block gives code -1 with no message or body attached.
					exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, -1);
					callFailure(exception);
					return;
				}
				int retCode = baseResp.meta.code;
				String message = baseResp.meta.message;

				if (retCode != 200) {

					if(retCode == 10148686){
						exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, retCode, getResultDes(retCode,message),1,baseResp);
						callFailure(exception);
						return;
					}
					// Same reduction and banding as the BaseResp branch, applied to meta.code.
					if (retCode > 1324256) {
						retCode = retCode - 1324256;
					} else if (retCode > 1259720) {
						retCode = retCode - 1259720;
					} else if (retCode > 1064112) {
						retCode = retCode - 1064112;
					}

					if (retCode >= 100000) {
						retCode = retCode + 1000000;
					} else {
						retCode = retCode + 100000;
					}

					exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, retCode, getResultDes(retCode,message),1,baseResp);
					callFailure(exception);
					return;
				}
			}
			// Reached for result code 0, meta code 200, or a body of any other type.
			callSuccess(response);
		} else {
			int errorCode;
			// 401 maps to the session error code, while 403, 400 and every other status map to
			// fixed codes; the body's message is attached when the body is one of the two response
			// types.
			switch (response.code()) {
				case 401:
					errorCode = VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR;
					break;
				case 403:
					errorCode = 99990;
					break;
				case 400:
					errorCode = 99994;
					break;
				default:
					errorCode = 99995;
					break;
			}
			if (response.body() instanceof BaseResp) {
				BaseResp baseResp = (BaseResp) response.body();
				exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
						errorCode, baseResp.resultDes,1,baseResp);
			}else if (response.body() instanceof BaseRespV3) {
				BaseRespV3 baseResp = (BaseRespV3) response.body();
				baseResp.httpCode = response.code();
				exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
						errorCode, baseResp.meta.message,1,baseResp);
			} else {
				exception = new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
						errorCode);
			}
			callFailure(exception);
		}
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		// Records the call so the delivery methods can pass it on; the catch only fires when
		// neither callback nor observer is set.
		this.call = call;
		try {
			onResponse(response);
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable throwable) {
		this.call = call;
		try {
			onFailure(throwable);
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		}
	}

	private void callSuccess(Response<T> response) {
		// A callback takes precedence, and the observer is used only when no callback was given.
		if (callback != null) {
			callback.onResponse(call, response);
		} else if (observer != null) {
			observer.onNext(response);
		}
	}

	private void callFailure(VideoGoNetSDKException exception) throws VideoGoNetSDKException {
		// With neither target set, the exception is thrown, which is how rawExecute in OblatixCall
		// reports failures.
		if (callback != null) {
			callback.onFailure(call, exception);
		} else if (observer != null) {
			observer.onError(exception);
		} else {
			throw exception;
		}
	}

}
