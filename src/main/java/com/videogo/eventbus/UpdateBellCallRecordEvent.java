/*
 * Carries one BellCallRecordInfo reference: null from the no-argument constructor, otherwise the
 * passed reference stored as is.
 */
package com.videogo.eventbus;

import com.videogo.restful.bean.resp.BellCallRecordInfo;

public class UpdateBellCallRecordEvent {

    public BellCallRecordInfo recordInfo;

    public UpdateBellCallRecordEvent(){}

    public UpdateBellCallRecordEvent(BellCallRecordInfo recordInfo){
        this.recordInfo = recordInfo;
    }
}
