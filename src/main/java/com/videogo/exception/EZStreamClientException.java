/*
 * Exception type for stream errors, built on BaseException; constructors that receive no code
 * default it to EZSTREAMCLIENT_NO_ERROR. The static convertErrorCode moves raw server codes into
 * unified ranges by adding a fixed base for each band while keeping the offset within the band. It
 * logs the value both before and after the conversion.
 */
package com.videogo.exception;

import com.videogo.util.LogUtil;

/**
 * 取流时ERROR码。 <br>
 * 
 * 
 */
public class EZStreamClientException extends BaseException {
    private static final long serialVersionUID = 1L;
    private static final String TAG="EZStreamClientException";

    public EZStreamClientException() {
        super(EZSTREAMCLIENT_NO_ERROR);
    }
    
    public EZStreamClientException(String errorDes) {
        super(errorDes, EZSTREAMCLIENT_NO_ERROR);
    }
    
    public EZStreamClientException(String errorDes, int errorCode) {
        super(errorDes, errorCode);
    }
    
    public EZStreamClientException(String errorDes, int errorCode, int resultCode) {
        super(errorDes, errorCode, resultCode);
    }
    
    
    public static final int EZSTREAMCLIENT_NO_ERROR                = 260000;
    public static final int EZSTREAMCLIENT_MAX_ERROR_CODE          = 100000; //错误码最大值，此值以上的错误码不做转换。
    
    /**将server错误码进行转换，以便匹配统一的错误码
     * 规则共：
     * 原错误码(0,10000):转换为260000起.
     * 原错误码[10000,19000):转换为380000起.
     * 原错误码[19000,20000):转换为383000起.
     * 原错误码[20000,30000):转换为240000起.
     * 原错误码[30000,40000):转换为361000起.
     * 原错误码[40000,50000):转换为460000起.
     * 原错误码[50000,100000):转换为330000起.
     * @param error
     * @return
     */
    public static int convertErrorCode(int error){
    	LogUtil.debugLog(TAG, "convertErrorCode from:"+error);
    	// Example: 15 becomes 260015. Zero, negative values and values of 100000 or above fall
    	// through every branch and are returned unchanged.
    	if(error>0 &&error<10000){
    		error= 260000+error;
    	}else if(error>=10000&&error<19000){
    		// The offset within the band is kept: 10500 maps to 380000 + 500 = 380500.
    		error= 380000+(error-10000);
    	}else if(error>=19000&&error<20000){
    		error= 383000+(error-19000);
    	}else if(error>=20000&&error<30000){
    		error= 240000+(error-20000);
    	}else if(error>=30000&&error<40000){
    		error= 361000+(error-30000);
    	}else if(error>=40000&&error<50000){
    		error= 460000+(error-40000);
    	}else if(error>=50000&&error<100000){
    		// The upper bound 100000 equals EZSTREAMCLIENT_MAX_ERROR_CODE, so codes at or above it
    		// are returned as is.
    		error= 330000+(error-50000);
    	}
    	LogUtil.debugLog(TAG, "convertErrorCode to:"+error);
    	return error;
    }
}
