/*
 * Holds one square message: its ids, target status, message type and subtype, creation time,
 * title, content and cover. It may carry a nested video. The scalar fields are read from
 * serialized keys, and all fields, including the video, are parcelled in one fixed order.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class SquareMessage implements Parcelable{
    @Serializable(serializedName = "id")
    public String id;

    @Serializable(serializedName = "squareId")
    public int squareId;

    @Serializable(serializedName = "targetId")
    public String targetId;

    @Serializable(serializedName = "targetStatus")
    public int targetStatus;

    @Serializable(serializedName = "msgType")
    public int msgType;

    @Serializable(serializedName = "msgSubType")
    public int msgSubType;

    @Serializable(serializedName = "creatTime")
    public String creatTime;

    @Serializable(serializedName = "title")
    public String title;

    @Serializable(serializedName = "content")
    public String content;

    @Serializable(serializedName = "coverUrl")
    public String coverUrl;

    /**
     * Has no serialized key, so it stays null unless code assigns it. It is still written to the
     * Parcel.
     */
    public SquareVideoInfo video;

    public SquareMessage() {

    }

    protected SquareMessage(Parcel in) {
        id = in.readString();
        squareId = in.readInt();
        targetId = in.readString();
        targetStatus = in.readInt();
        msgType = in.readInt();
        msgSubType = in.readInt();
        creatTime = in.readString();
        title = in.readString();
        content = in.readString();
        coverUrl = in.readString();
        // readValue needs SquareVideoInfo's class loader to rebuild the nested object. Because
        // writeValue records a type tag first, a null video comes back as null.
        video = (SquareVideoInfo) in.readValue(SquareVideoInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor, and the video must
        // stay last to match its read.
        dest.writeString(id);
        dest.writeInt(squareId);
        dest.writeString(targetId);
        dest.writeInt(targetStatus);
        dest.writeInt(msgType);
        dest.writeInt(msgSubType);
        dest.writeString(creatTime);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(coverUrl);
        dest.writeValue(video);
    }

    public static final Parcelable.Creator<SquareMessage> CREATOR = new Parcelable.Creator<SquareMessage>() {
        public final SquareMessage createFromParcel(Parcel in) {
            return new SquareMessage(in);
        }

        public final SquareMessage[] newArray(int size) {
            return new SquareMessage[size];
        }
    };
}
