/* Stand-in for the play SDK's callback interfaces (no vendor library is available). */
package org.MediaPlayer.PlayM4;

public interface PlayerCallBack {

    /** A frame is shown. */
    interface PlayerDisplayCB {
        void onDisplay(int port, byte[] buffer, int size, int width, int height, int stamp, int type, int reserved);
    }

    /** A frame is shown (extended form). */
    interface PlayerDisplayCBEx {
        void onDisplayEx(int port, byte[] buffer, int size, int width, int height, int reserved1, int reserved2,
                         int reserved3, int reserved4, int reserved5, int reserved6, int reserved7, int reserved8,
                         int reserved9, int reserved10);
    }

    /** The stream's encryption is known (0 none). */
    interface PlayerEncryptTypeCB {
        void onEncrypt(int port, int videoEncryptType, int audioEncryptType, int secretKeySet);
    }

    /** A fisheye sub-window was drawn. */
    interface PlayerFECDisplayCB {
        void onFECDisplay(int port, int pictureType);
    }

    /** The file index is built. */
    interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }

    /** Play reached the end. */
    interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    /** Pre-recorded data to save. */
    interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] buffer, int length);
    }

    /** Extra data carried in the stream. */
    interface PlayerAdditionalCB {
        void onAdditional(int port, int type, int version, int reserved, int length, byte[] buffer);
    }
}
