/*
 * Plain data record for one face detection entry, with a nested MemberData for the matched member.
 * Under Parceler FIELD serialization, DetectionRecordInfo$$Parcelable and
 * DetectionRecordInfo$MemberData$$Parcelable read and write these package-private fields directly.
 * The field order in those classes, not the order here, fixes the parcel layout.
 */
package com.videogo.restful.bean.resp;

import com.videogo.alarm.FaceRect;

import org.parceler.Parcel;

/**
 * The wrappers build instances with the implicit no-argument constructor, so any constructor with
 * parameters added here needs a no-argument one kept beside it.
 */
@Parcel(Parcel.Serialization.FIELD)
public class DetectionRecordInfo {
    /**
     * A field added here also has to be written and read, at the same position on both sides, in
     * DetectionRecordInfo$$Parcelable; otherwise it is not carried through a parcel.
     */
    String checkSum;            //摘要
    FaceRect faceRect;          //人脸区域图信息
    String avatar;              //用户头像
    String deviceSerial;  //记录归属
    int crypt;              //是否加密
    String faceToken;           //人脸图片id
    String faceUrl;             //人脸图片url
    String internetNickname;    //网络昵称
    int memberType;             //人脸类型id
    MemberData memberData;      //人脸类型信息
    int totalCount;             //人脸抓拍总数
    /**
     * Written and read last by the wrapper.
     */
    String requestBussId;


    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public FaceRect getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(FaceRect faceRect) {
        this.faceRect = faceRect;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public MemberData getMemberData() {
        return memberData;
    }

    public void setMemberData(MemberData memberData) {
        this.memberData = memberData;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getRequestBussId() {
        return requestBussId;
    }

    public void setRequestBussId(String requestBussId) {
        this.requestBussId = requestBussId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getInternetNickname() {
        return internetNickname;
    }

    public void setInternetNickname(String internetNickname) {
        this.internetNickname = internetNickname;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Parcel(Parcel.Serialization.FIELD)
    public static class MemberData {
        String nickName;
        /**
         * Boxed so it can be null; the wrapper writes a marker int before it so that null is kept
         * through a parcel.
         */
        Long detectTime;
        String memberId;       //类型id
        public Long getDetectTime() {
            return detectTime;
        }

        public void setDetectTime(Long detectTime) {
            this.detectTime = detectTime;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

}
