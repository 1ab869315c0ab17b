/*
 * Parses the task commit reply, returning a fresh TaskCommitResp when paserCode accepts the body
 * and null otherwise.
 */
package com.videogo.restful.model.analyze;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class TaskCommitResp extends BaseResponse{

	public TaskCommitResp() {
		super();
        mobileStatKey=4802;
	}

	@Override
	public Object paser(String content) throws VideoGoNetSDKException,
			JSONException {
		if(paserCode(content)){
            // This object only marks success; nothing from the body is read.
            return new TaskCommitResp();
            
        }
        return null;
	}

}
