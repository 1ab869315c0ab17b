/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public interface CASClientCallback {
    void onP2PStatus(int nType, int nStatus);

    void onMessageCallBack(int nSessionHandle, int nMsgType, int nRes1, int nRes2, int nLen, int nErrorCode);

    void onDataCallBack(int nSessionHandle, int nDataType, int nBufLen, byte[] pBuf, int nDataLen);
}
