package com.videogo.pre.model.file;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Auto-generated class by Parceler. Do not edit.
 */
public class FileInfo$$Parcelable
    implements Parcelable, ParcelWrapper<com.videogo.pre.model.file.FileInfo>
{

    private com.videogo.pre.model.file.FileInfo fileInfo$$3;
    public final static android.os.Parcelable.Creator<FileInfo$$Parcelable> CREATOR = new Creator<FileInfo$$Parcelable>() {


        @Override
        public FileInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new FileInfo$$Parcelable(FileInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public FileInfo$$Parcelable[] newArray(int size) {
            return new FileInfo$$Parcelable[size] ;
        }

    }
    ;

    public FileInfo$$Parcelable(com.videogo.pre.model.file.FileInfo fileInfo$$2) {
        fileInfo$$3 = fileInfo$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(fileInfo$$3, parcel, flags, new IdentityCollection());
    }

    public static void write(com.videogo.pre.model.file.FileInfo object$$3, android.os.Parcel parcel$$2, int flags$$2, IdentityCollection identityMap$$4) {
        int mappedValue$$3 = identityMap$$4 .getKey(object$$3);
        if  (mappedValue$$3 != -1) {
            parcel$$2 .writeInt(mappedValue$$3);
        } else {
            parcel$$2 .writeInt(identityMap$$4 .put(object$$3));
            parcel$$2 .writeString(object$$3.realmGet$fileName());
            parcel$$2 .writeString(object$$3.realmGet$fileUrl());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.videogo.pre.model.file.FileInfo getParcel() {
        return fileInfo$$3;
    }

    public static com.videogo.pre.model.file.FileInfo read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$5) {
        com.videogo.pre.model.file.FileInfo object$$5;
        int mappedkey$$5 = parcel$$5 .readInt();
        if (identityMap$$5 .containsKey(mappedkey$$5)) {
            if (identityMap$$5 .isReserved(mappedkey$$5)) {
                throw new ParcelerRuntimeException( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            object$$5 = ((com.videogo.pre.model.file.FileInfo)identityMap$$5 .get(mappedkey$$5));
        } else {
            int id$$2 = identityMap$$5 .reserve();
            com.videogo.pre.model.file.FileInfo entity$$3 = new com.videogo.pre.model.file.FileInfo();
            identityMap$$5 .put(id$$2, entity$$3);
            int mappedkey$$6 = mappedkey$$5;
            entity$$3.realmSet$fileName(parcel$$5.readString());
            entity$$3.realmSet$fileUrl(parcel$$5.readString());
            identityMap$$5 .put(mappedkey$$6, entity$$3);
            object$$5 = entity$$3;
        }
        return object$$5;
    }

}
