/*
 * Holds one friend record and gives it a display name, a sort key and a relationship type.
 * getShowName picks the first non-empty of remark, nickname, name and mobile. That name feeds both
 * the cached first letter and the pinyin-based compareTo ordering. getFriendType derives the type
 * lazily from state and inviteType, while setFriendType writes those two fields back from a type.
 * The record is parcelled field by field in a fixed order, without the two cached values.
 */
package com.videogo.restful.bean.resp.friend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;
import com.videogo.util.PinyinUtil;

/**
 * @Description: 好友数据model
 */
@Serializable
public class FriendInfo implements Parcelable, Comparable<FriendInfo> {
    
    /**
     * Values of the isRegisted field; isRegisted() tests the raw field against 1, the same value
     * as PEOPLE_REGISTED.
     */
    public static final int PEOPLE_REGISTED = 1;
    public static final int PEOPLE_UNREGISTED = 0;
    
    @Serializable (serializedName = "shareFriendId")
    private int shareFriendId;
    @Serializable (serializedName = "friendMobile")
    private String friendMobile;
    @Serializable (serializedName = "friendRemark")
    private String friendRemark;
    @Serializable (serializedName = "friendId")
    private String friendId;
    @Serializable (serializedName = "friendName")
    private String friendName;
    @Serializable (serializedName = "friendAvatar")
    private String friendAvatar;
    @Serializable (serializedName = "requestDesc")
    private String requestDesc;
    @Serializable (serializedName = "inviteTime")
    private String inviteTime;
    @Serializable (serializedName = "isFriend")
    private int isFriend;
    @Serializable (serializedName = "state")
    private String state; // "I"：邀請 ; "A":接受 ; "R":拒絕;"D":刪除;
    @Serializable (serializedName = "shareInfo")
    private String shareInfo; 
    @Serializable (serializedName = "userId")
    private String userId;
    @Serializable (serializedName = "acceptTime")
    private String acceptTime;
    @Serializable (serializedName = "isRegisted")
    private int isRegisted;
    @Serializable (serializedName = "inviteType")
    private int inviteType;
    @Serializable (serializedName = "friendNickname")
    private String friendNickname;
    
    /**name首字母用于排序*/
    private String firstLetter;
    /**
     * Cache filled on the first getFriendType call and only replaced by setFriendType, so state
     * and inviteType should be set before it is first read. Like firstLetter, it has no serialized
     * key and is not parcelled.
     */
    private FriendType friendType;

    public enum FriendType {
        FRIEND_STRANGE,
        FRIEND_ACCEPT,
        FRIEND_REJECT,
        FRIEND_INVITE,
        FRIEND_BE_INVITED,
        FRIEND_DELETE
    }
    
    public FriendInfo() {
        
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored in the other. firstLetter and friendType are not carried, so they are rebuilt on
     * first use.
     */
    protected FriendInfo(Parcel in) {
        shareFriendId = in.readInt();
        friendMobile = in.readString();
        friendRemark = in.readString();
        friendId = in.readString();
        friendName = in.readString();
        friendAvatar = in.readString();
        requestDesc = in.readString();
        inviteTime = in.readString();
        isFriend = in.readInt();
        state = in.readString();
        shareInfo = in.readString();
        userId = in.readString();
        acceptTime = in.readString();
        isRegisted = in.readInt();
        inviteType = in.readInt();
        friendNickname = in.readString();
    }

    public int getShareFriendId() {
        return shareFriendId;
    }

    public void setShareFriendId(int shareFriendId) {
        this.shareFriendId = shareFriendId;
    }

    public String getFriendMobile() {
        return friendMobile;
    }

    public void setFriendMobile(String friendMobile) {
        this.friendMobile = friendMobile;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        // The remark ranks first in getShowName, so changing it can change the sort letter.
        updateFirstLetter();
    }
    
    public String getFriendNickname() {
        return friendNickname;
    }

    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
        updateFirstLetter();
    }

    public String getFriendAvatar() {
        return (!TextUtils.isEmpty(friendAvatar)&&!friendAvatar.startsWith("http"))?LocalInfo.getInstance().getServerUrl(false)+friendAvatar:friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public String getRequestDesc() {
        return requestDesc;
    }

    public void setRequestDesc(String requestDesc) {
        this.requestDesc = requestDesc;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getIsRegisted() {
        return isRegisted;
    }

    public void setIsRegisted(int isRegisted) {
        this.isRegisted = isRegisted;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    /**
     * 指定顯示的名稱：備注->昵稱->用戶名->電話
     */
    public String getShowName() {
        // Never returns null. With remark "" and nickname "Tom", the result is "Tom", and if all
        // four fields are empty the result is "".
        return !TextUtils.isEmpty(friendRemark) ? friendRemark : (!TextUtils.isEmpty(friendNickname) ? friendNickname
                : (!TextUtils.isEmpty(friendName) ? friendName : (!TextUtils.isEmpty(friendMobile) ? friendMobile : "")));
    }
    
    /**
     * 更新首字母
     */
    private void updateFirstLetter() {
        // Whatever PinyinUtil.getFirstLetter yields for the display name is turned into a String
        // and upper-cased, so lower-case initials sort with upper-case ones.
        firstLetter = String.valueOf(PinyinUtil.getFirstLetter(getShowName())).toUpperCase();
    }
    
    /**
     * 获取首字母用于排序
     */
    public String getFirstLetter() {
        // Objects built by deserialization or from a Parcel skip the setters, so the letter is
        // computed here on first request.
        if (TextUtils.isEmpty(firstLetter)) {
            // 首字母初始化
            updateFirstLetter();
        }
        return firstLetter;
    }
    
    /**
     * 获取好友类型
     */
    public FriendType getFriendType() {
        // Mapping: "A" gives ACCEPT, "R" gives REJECT and "D" gives DELETE. "I" with inviteType 1
        // gives BE_INVITED, and "I" with any other inviteType (0, 2, etc.) gives INVITE. A null or
        // other state gives STRANGE.
        if (null == friendType) {
            if ("A".equals(state)) {
                friendType = FriendType.FRIEND_ACCEPT;
            } else if ("R".equals(state)) {
                friendType = FriendType.FRIEND_REJECT;
            } else if ("D".equals(state)) {
                friendType = FriendType.FRIEND_DELETE;
            } else if ("I".equals(state)) {
                if (1 == inviteType) {
                    friendType = FriendType.FRIEND_BE_INVITED;
                } else {
                    friendType = FriendType.FRIEND_INVITE;
                }
            } else {
                friendType = FriendType.FRIEND_STRANGE;
            }
        }
        return friendType;
    }
    
    /**
     * 设置好友类型，同时更新state和inviteType
     * @param friendType
     */
    public void setFriendType(FriendType friendType) {
        this.friendType = friendType;
        // inviteType is cleared first so only the two invite cases leave it non-zero.
        // FRIEND_STRANGE leaves state untouched, and a null argument makes the switch throw
        // NullPointerException. Each other type round-trips through getFriendType; for example,
        // BE_INVITED sets "I" and 1, which map back to BE_INVITED.
        inviteType = 0;
        switch (friendType) {
            case FRIEND_ACCEPT:
                state = "A";
                break;
            case FRIEND_REJECT:
                state = "R";
                break;
            case FRIEND_INVITE:
                state = "I";
                inviteType = 2;
                break;
            case FRIEND_BE_INVITED:
                state = "I";
                inviteType = 1;
                break;
            case FRIEND_DELETE:
                state = "D";
                break;
            case FRIEND_STRANGE:
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取是否已注册账户
     */
    public boolean isRegisted() {
        return 1 == isRegisted;
    }

    @Override
    public int compareTo(FriendInfo another) {
        // Empty display names sort before non-empty ones, and two empty names compare equal.
        // getShowName returns "" rather than null, so these checks only test for "". The other
        // object must not be null.
        if (TextUtils.isEmpty(this.getShowName()) && !TextUtils.isEmpty(another.getShowName())) {
            return -1;
        } else if (!TextUtils.isEmpty(this.getShowName()) && TextUtils.isEmpty(another.getShowName())) {
            return 1;
        } else if (TextUtils.isEmpty(this.getShowName()) && TextUtils.isEmpty(another.getShowName())) {
            return 0;
        } else {
            // Names are compared by their lower-cased pinyin form, so names in Chinese characters
            // sort among Latin names by pronunciation.
            String sp1 = PinyinUtil.toPinyin(this.getShowName());
            String sp2 = PinyinUtil.toPinyin(another.getShowName());

            sp1 = sp1.toLowerCase();
            sp2 = sp2.toLowerCase();

            char[] ch1 = sp1.toCharArray();
            char[] ch2 = sp2.toCharArray();
            
            for (int i=0; i<Math.min(ch1.length, ch2.length); i++) {
                if (ch1[i]!=ch2[i]) {
                    // The first differing character decides the result, returning only 1 or -1.
                    // Since char is unsigned, the sign of the int difference matches the character
                    // order.
                    if(((int)ch1[i])-((int)ch2[i])>0){
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
            // One name is a prefix of the other, so the shorter sorts first; for example, "li"
            // against "lin" gives 2 - 3 = -1.
            return ch1.length-ch2.length;
        }
    }
    
    /**
     * Used by Parcel to rebuild FriendInfo objects and arrays through the Parcel constructor.
     */
    public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {
        public final FriendInfo createFromParcel(Parcel in) {
            return new FriendInfo(in);
        }

        public final FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor one for one,
        // including the int and String types.
        dest.writeInt(shareFriendId);
        dest.writeString(friendMobile);
        dest.writeString(friendRemark);
        dest.writeString(friendId);
        dest.writeString(friendName);
        dest.writeString(friendAvatar);
        dest.writeString(requestDesc);
        dest.writeString(inviteTime);
        dest.writeInt(isFriend);
        dest.writeString(state);
        dest.writeString(shareInfo);
        dest.writeString(userId);
        dest.writeString(acceptTime);
        dest.writeInt(isRegisted);
        dest.writeInt(inviteType);
        dest.writeString(friendNickname);
    }
}
