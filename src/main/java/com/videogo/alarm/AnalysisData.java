/*
 * Plain data holder that Parceler serializes through its fields, which are package-private so code
 * in this package can reach them directly. faceToken and faceRect have only getters, so they are
 * filled by direct field access rather than through setters.
 */
package com.videogo.alarm;

import org.parceler.Parcel;

/**
 * Face analysis attached to a door call or alarm: which family member (or blacklisted person)
 * it matched, their avatar, the face token and where the face is in the picture.
 */
@Parcel
public class AnalysisData {
    String avatar;
    String blName;
    String memberId;
    String memberName;
    String faceToken;
    FaceRect faceRect;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBlName() {
        return blName;
    }

    public void setBlName(String blName) {
        this.blName = blName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public FaceRect getFaceRect() {
        return faceRect;
    }
}
