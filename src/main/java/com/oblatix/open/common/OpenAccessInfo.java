/*
 * A parcelable record of one third-party sign-in, written to and read from a Parcel field by field
 * so it can travel as an intent extra between the sign-in screen and OpenService. Every field may
 * be null, since Parcel's writeString and readString carry null through.
 */
package com.oblatix.open.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a third-party sign-in hands back: the platform, the user's id and access token there, and
 * the user's name and avatar for display.
 */
public class OpenAccessInfo implements Parcelable {

    private String authType;
    private String userId;
    private String accessToken;
    private String username;
    private String avatar;

    public OpenAccessInfo(String authType, String userId, String accessToken, String username, String avatar) {
        this.authType = authType;
        this.userId = userId;
        this.accessToken = accessToken;
        this.username = username;
        this.avatar = avatar;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    protected OpenAccessInfo(Parcel in) {
        authType = in.readString();
        userId = in.readString();
        accessToken = in.readString();
        username = in.readString();
        avatar = in.readString();
    }

    /** Platform name, as OpenService.OAuthType names it (e.g. "facebook"). */
    public String getAuthType() {
        return authType;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    /** Address of the user's picture on the platform. */
    public String getAvatar() {
        return avatar;
    }

    /**
     * Zero because the record holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authType);
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeString(username);
        dest.writeString(avatar);
    }

    /**
     * Used when a Parcel is turned back into an OpenAccessInfo, for example when
     * OpenService.loadOnActivityResult calls getParcelableExtra on the sign-in result.
     */
    public static final Creator<OpenAccessInfo> CREATOR = new Creator<OpenAccessInfo>() {
        @Override
        public OpenAccessInfo createFromParcel(Parcel in) {
            return new OpenAccessInfo(in);
        }

        @Override
        public OpenAccessInfo[] newArray(int size) {
            return new OpenAccessInfo[size];
        }
    };
}
