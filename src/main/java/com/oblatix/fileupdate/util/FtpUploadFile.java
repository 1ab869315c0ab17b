/*
 * Uploads one local file either to an FTP server or, when the FTP settings are incomplete, to
 * cloud storage through the CASClient SDK, then reports the cloud upload to the platform over
 * REST. Both paths move the shared uploadState through 0 (new), 1 (begun), 2 (transferring) and
 * then 3 (done) or 4 (failed); cancelUpload can set 5 from another thread at any time. Each path
 * re-checks the state under the object's lock at fixed checkpoints and ends through endUpload,
 * which stores errorNum and the state and tells the manager. File bytes are read through
 * FileTransferInputStream, which reports reads back to this object and can be interrupted on
 * cancel or read timeout.
 */
package com.oblatix.fileupdate.util;

import android.text.TextUtils;

import com.oblatix.fileupdate.entity.FileInfo;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDFILE_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.UploadFilesToR1;
import com.videogo.restful.model.other.UploadFilesToR1Req;
import com.videogo.restful.model.other.UploadFilesToR1Resp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploadFile extends UploadFile{
    /**
     * Codes stored in errorNum by endUpload and turned into text by getErrorString; casUpload
     * resets errorNum to NO_ERROR before it starts.
     */
    public static final int NO_ERROR = 0 ;
    public static final int ERROR_FILE_NAME_EXI = 1 ;
    public static final int ERROR_CHANGE_WORKDIR_FAIL = 2 ;
    public static final int ERROR_CREATE_WORKDIR_FAIL = 3 ;
    public static final int ERROR_DEELTE_EXIT_FILE_NAME_FAIL = 4 ;
    public static final int ERROR_UPLOAD_FILE_NOT_EXIT = 5;
    public static final int ERROR_SOCKET_CREATE_ERROR = 6;
    public static final int ERROR_INTERNET_ERROR = 7;
    public static final int ERROR_SERVER_INFO_CHECK_ERROR = 8;
    public static final int ERROR_SERVER_REFUSE_CONNECT = 9;
    public static final int ERROR_SERVER_LOGIN_FAIL = 10;
    public static final int ERROR_FILE_NAME_EXI_SKIP = 11;
    public static final int ERROR_CAS_SERVICE_INFO = 12;
    public static final int ERROR_FTP_LOGIN_FAILED = 13;
    public static final int ERROR_FTP_CONNECT_FAILED = 14;
    public static final int SKIP_FILE = 11;
    public static final int METHOD_DEELTE_FILE = 0 ;
    public static final int METHOD_KEEP_FILE = 1 ;

    private static final String TAG = "FtpUploadFile";
    /**
     * A new client is made on each ftpUpload call and is logged out and disconnected in that
     * call's finally block.
     */
    private FTPClient ftpClient = null;
    /**
     * Must be set through setFtpServerInfo before upload(), which reads its port and credential
     * fields to pick a path.
     */
    protected FtpServerInfo serverInfo = null;
    /**
     * Shared with cancelUpload and the read-timeout listener, which interrupt it from other
     * threads; every path closes it or sets it to null before ending.
     */
    protected FileTransferInputStream fis = null ;
    /**
     * Fetched from AppManager on the first casUpload and reused by later calls.
     */
    private CASClient mCASClient;

    public FtpUploadFile(String path) throws FileNotFoundException {
        super(path);
    }

    
    public void setFtpServerInfo(FtpServerInfo _info){
        serverInfo = _info;
    }

    /**
     * Any missing FTP field selects the cloud path; for example port 21 with an IP and user name
     * but an empty password still goes to casUpload.
     */
    @Override
    public void upload() {
        if (serverInfo.ftpPort < 0 ||
                TextUtils.isEmpty(serverInfo.ftpIp) ||
                TextUtils.isEmpty(serverInfo.userName) ||
                TextUtils.isEmpty(serverInfo.pwd)) {
            LogUtil.infoLog(TAG, "文件cas上传..." + this.getPath());
            casUpload();
        } else {
            LogUtil.infoLog(TAG, "文件ftp上传..." + this.getPath());
            ftpUpload();
        }
    }

    /**
     * True only when the phone is on Wi-Fi and the device named by serverInfo.deviceID is known to
     * DeviceManager and reported online.
     */
    private boolean isFtpAvaileble() {
        boolean availeble = false;
        if (com.videogo.util.ConnectionDetector.getConnectionType(LocalInfo.getInstance().context) == com.videogo.util.ConnectionDetector.NETWORK_WIFI) {
            DeviceInfoEx infoEx = DeviceManager.getInstance().getDeviceInfoEx(serverInfo.deviceID);
            
            if (infoEx != null && DeviceManager.getInstance().isDeviceOnline(infoEx)) {
                availeble = true;
            }
        }
        return availeble;
    }


    /**
     * Runs the whole FTP transfer on the calling thread: connect, check the reply, log in, set up
     * the session, enter the work directory, pick a free name, stream the file with storeFile,
     * then close everything in finally.
     */
    private void ftpUpload(){
        synchronized(this){
            // A cancel that came before the upload started ends it at once as cancelled, keeping
            // the current errorNum.
            if( uploadState == 5 ){
                endUpload( errorNum, 5);
                return ;
            }

            // Only the first start from state 0 moves to state 1 and sends uploadFileBegin; a call
            // in any later state skips that notice.
            if( uploadState == 0){
                uploadState = 1;
                if( null!= manager ){
                    manager.uploadFileBegin(this);
                }
            }
        }
        // A missing or invalid server record ends the upload as failed with code 8 before any
        // socket is opened.
        if(serverInfo == null || !serverInfo.checkServerInfo()){
            synchronized(this){
                LogUtil.errorLog(TAG, "出现错误停止上传,服务器信息检查未通过");
                endUpload(ERROR_SERVER_INFO_CHECK_ERROR, 4);
            }
            return ;
        }

        // The finally block below also runs after the early returns inside this try, so a failed
        // connect or login still gets logout and disconnect, and errors there are only logged.
        ftpClient = new FTPClient();
        try{

            /* 连接ftpClient */
            try {
                // SocketException is caught first because it is a subclass of IOException: a
                // socket-level failure maps to code 9, any other I/O failure to code 14.
                ftpClient.connect(serverInfo.ftpIp, serverInfo.ftpPort);
            } catch (SocketException e) {
                loginFtpFailed(ERROR_SERVER_REFUSE_CONNECT, e);
                return;
            } catch (IOException e) {
                loginFtpFailed(ERROR_FTP_CONNECT_FAILED, e);
                return;
            }

            /* 连接FTP是否被拒绝 */
            int reply = ftpClient.getReplyCode();
            // A non-2xx reply after connect means the server turned the session away; the stored
            // FTP info is cleared and the upload fails with code 9.
            if( !FTPReply.isPositiveCompletion( reply)){
                LogUtil.errorLog(TAG, "ftp 拒绝登录 " );
                serverInfo.clearFtpInfo();
                endUpload(ERROR_SERVER_REFUSE_CONNECT, 4);
                return ;
            }

            /* 登录到FTP回话进行验证 */
            boolean bLogin = false ;
            try {
                bLogin = ftpClient.login(serverInfo.userName,  serverInfo.pwd );
            } catch (IOException e) {
                loginFtpFailed(ERROR_FTP_LOGIN_FAILED, e);
                return;
            }

            // A login that returns false fails with code 10 and, unlike a login that throws,
            // leaves the stored FTP info in place.
            if( !bLogin ){
                LogUtil.errorLog(TAG, "ftp 登录失败。" +"serverInfo.userName = " + serverInfo.userName );
                endUpload(ERROR_SERVER_LOGIN_FAIL, 4);
                return;
            }

            //socket设置
            ftpClient.setControlKeepAliveReplyTimeout( 300 );
            // The keep-alive reply timeout above is 300 ms and the transfer buffer is 1024 bytes.
            ftpClient.setBufferSize(1024);

            //传输模式
            ftpClient.enterLocalPassiveMode();

            // Binary type makes the server store the bytes unchanged instead of converting line
            // endings as ASCII mode would.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE );

            // This call replaces the passive mode set two lines up, so data connections are opened
            // in local active mode.
            ftpClient.enterLocalActiveMode();

            //建立DCIM目录
            ftpClient.makeDirectory( serverInfo.getDcimDirPath() );

            //目录
            String workPath = serverInfo.getFtpWorkDirPath();
            // Creating the directory fails when it already exists, so its result only matters for
            // the error code when the change below also fails.
            boolean bCreateWorkDir = ftpClient.makeDirectory( workPath );
            boolean bChangeDir = ftpClient.changeWorkingDirectory( workPath );
            fis = null ;
            //存储文件

            if( bChangeDir ){
                // Names already in the work directory are checked so the new file does not replace
                // one of them.
                String names[] = ftpClient.listNames();
                changeToUniqueName(names);

                try {
                    // Second checkpoint: only a task still in state 1 may start the transfer and
                    // move to state 2; a cancelled task ends with 5 and any other state is ended
                    // as it stands.
                    synchronized(this){
                        if( uploadState != 1 ){
                            if( uploadState == 5 ){
                                endUpload( errorNum, 5);
                            }else{
                                endUpload(errorNum, uploadState );
                            }
                            return ;
                        }
                        uploadState = 2 ;
                    }

                    // create input stream for ftp client ..
                    fis = new FileTransferInputStream(getPath(), skipSize);
                    fis.setFileSize(getFileSize());
                    // If reads stall past the stream's limit while still in state 2, the stream is
                    // interrupted and the upload ends as failed, with errorNum unchanged.
                    fis.setOnReadOverTimeListener(new FileTransferInputStream.OnReadOverTimeListener() {
                        @Override
                        public void overtime() {
                            synchronized (this) {
                                if (uploadState == 2) {
                                    if (fis != null) {
                                        fis.interrupt();
                                    }
                                    fis = null;
                                    endUpload( errorNum, 4);
                                }
                            }

                        }
                    });

                    // Third checkpoint: a cancel that arrived while the stream was being built
                    // stops the task before any data is sent.
                    synchronized( this ){
                        if( uploadState == 5 ){
                            if( null != fis ){
                                fis.interrupt();
                            }
                            endUpload( errorNum, 5);
                            return ;
                        }
                    }

                    fis.setReadLisenter(this);
                    // Blocks until the stream is used up or fails and uses the possibly renamed
                    // file name; true means the server confirmed the store.
                    boolean bUpload = ftpClient.storeFile( getFileName(), fis );
                    synchronized(this){
                        if( bUpload ){
                            uploadState = 3 ;
                        }else{
                            uploadState = 4;
                        }
                    }
                    // A finished transfer is reported with errorNum unchanged from before the
                    // transfer.
                    endUpload(errorNum, uploadState);
                } catch (FileNotFoundException e) {
                    endUpload(ERROR_UPLOAD_FILE_NOT_EXIT, 4);
                }
            }else{

                // This branch runs only when changing directory failed, so the second check always
                // applies: errorNum ends as code 2 even if creation also failed.
                if( !bCreateWorkDir )
                    errorNum = ERROR_CREATE_WORKDIR_FAIL ;
                if( !bChangeDir )
                    errorNum = ERROR_CHANGE_WORKDIR_FAIL ;

                endUpload(errorNum, 4);
            }
        }catch(SocketException e ){
            LogUtil.errorLog(TAG, "出现错误停止上传,socket创建失败");
            endUpload(ERROR_SOCKET_CREATE_ERROR, 4);
        } catch( IOException e ){
            LogUtil.errorLog(TAG,"", e );

            //try delete file
            try{
                boolean bDeleteFile = ftpClient.deleteFile( getFileName() );
                if( !bDeleteFile ) {
                    LogUtil.errorLog("UploadFilesActivity ", "cancel upload delete file fail : " + this.getFile().getPath());
                }
            }catch(IOException e2){
                LogUtil.errorLog(TAG, "cancel upload delete file fail IOException: "+ this.getFile().getPath());
            }

            endUpload(ERROR_INTERNET_ERROR, 4);
        }catch(Exception e ){
            e.printStackTrace();
            LogUtil.errorLog(TAG, "Exception::", e);

            endUpload(ERROR_INTERNET_ERROR, 4);
        } finally {
            try {
                if( null != fis ) {
                    fis.close();
                    fis = null;
                }

                if( null != ftpClient) {
                    ftpClient.logout();
                    ftpClient.disconnect();
                }
            }catch(Exception e3){

                fis = null;
                LogUtil.errorLog(TAG, "关闭ftp或流失败....", e3 );
            }
        }
    }

    /**
     * Ends the upload as failed before clearing the stored FTP info, so the manager is told with
     * the original server details still in place.
     */
    private void loginFtpFailed(int code, IOException e) {
        LogUtil.errorLog(TAG, "", e );
        endUpload(code, 4);
        serverInfo.clearFtpInfo();//FTP登录失败后，清除ftp信息，这里直接调用
    }

    /**
     * Renames the upload until no name in the list matches, converting each remote name with
     * CommonUtil.isoToUtf_8 before comparing. The new name is always built from the local file's
     * own name, so suffixes do not stack: with remote a.jpg and a(1).jpg, a.jpg becomes a(1).jpg,
     * then a(2).jpg, and the third pass finds no match. A name without a dot gets the suffix at
     * the end, and .bashrc becomes (1).bashrc.
     */
    private void changeToUniqueName(String[] names) {
        int index = 1;
        while (true) {
            boolean needContinueFindName = false;
            for (String name : names) {
                String utfName = CommonUtil.isoToUtf_8(name);
                if (utfName.equals(getFileRealName())) {
                    String prefix = "";
                    String postfix = "";
                    if (getFile().getName().lastIndexOf(".")>= 0) {
                        prefix = getFile().getName().substring(0,getFile().getName().lastIndexOf("."));
                        postfix = getFile().getName().substring(getFile().getName().lastIndexOf("."));
                    } else {
                        prefix = getFile().getName();
                    }
                    String tempName = prefix + "(" + index + ")" + postfix;
                    this.setFileName(tempName);
                    needContinueFindName = true;
                    index++;
                    break;
                }
            }

            if (!needContinueFindName) {
                break;
            }
        }
    }

    /**
     * Cloud path: opens a CASClient session, starts a cloud upload, pushes the file in 4096-byte
     * chunks, stops and destroys the session, and, only if the whole file was read, reports it
     * through uploadFilesToR1.
     */
    protected void casUpload(){
        // Clearing errorNum first keeps a code left by an earlier attempt out of this attempt's
        // result.
        errorNum = 0;
        synchronized(this){
            if( uploadState == 5 ){
                endUpload( errorNum, 5);
                return ;
            }

            if( uploadState == 0){
                uploadState = 1;
                if( null!= manager ){
                    manager.uploadFileBegin(this);
                }
            }
        }

        if(serverInfo == null || !serverInfo.checkServerInfo()){
            synchronized(this){
                LogUtil.errorLog(TAG, "出现错误停止上传,服务器信息检查未通过");
                endUpload(ERROR_SERVER_INFO_CHECK_ERROR, 4 );
            }
            return ;
        }

        // The state moves to 2 before any SDK call, so a cancel from here on is seen by the
        // checkpoints below.
        synchronized(this){
            if( uploadState != 1 ){
                if( uploadState == 5 ){
                    endUpload( errorNum, 5);
                }else{
                    endUpload(errorNum, uploadState );
                }
                return ;
            }
            uploadState = 2 ;
        }

        boolean bNeedR1 = false ;
        long costTime = 0;
        long cloudFileUploadTransCostTime = 0;

        if(mCASClient == null) {
            mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        }

        costTime = System.currentTimeMillis();
        // The session callback has empty handlers, so results are read from return values and
        // getLastError rather than from events.
        int sessionHandle = mCASClient.createSession(mCASClientCallback);
        costTime = System.currentTimeMillis()-costTime;

        costTime = System.currentTimeMillis();
        ST_SERVER_INFO cloudServer = AppManager.getInstance().getStreamerInfo();
        ST_CLOUDFILE_INFO uploadFile = new ST_CLOUDFILE_INFO();
        uploadFile.szAuthorization = "";
        // The client session string carries the current SDK session id.
        uploadFile.szClientSession = "hik$shipin7#1#USK#" + VideoGoNetSDK.getInstance().getSessionId();
        uploadFile.iFrontType = 2;

        // The tag must be a FileInfo. Type 2 maps to 7, types 1 and 3 to 6, and any other type
        // passes through; uploadFilesToR1 applies the same mapping.
        int type = ((FileInfo)tag).getType();
        if (type == 2) {
            type = 7;
        } else if (type == 3 || type == 1) {
            type = 6;
        }
        uploadFile.iFileType = type;

        uploadFile.szTimestamp = "";
        // A fresh random ID names this upload on the storage server and is sent again in the
        // platform report so the two can be matched.
        uploadFile.szFileID = UUID.randomUUID().toString();


        //将deviceId添加到文件名中去
        if (getFileRealName().length() > 50) {
            uploadFile.szFileName =
                    serverInfo.deviceID + "_1_" +
                            getFileRealName().substring(0, 20) +
                            getFileRealName().substring(getFileRealName().length() - 20);
        } else {
            uploadFile.szFileName = serverInfo.deviceID + "_1_" + getFileRealName();
        }

        long cloudUploadStartTime = System.currentTimeMillis();
        LogUtil.infoLog(TAG, "cas cloudUploadStart pramer : sessionHandle = "
                + sessionHandle + ",cloudServer: ip:" + cloudServer.szServerIP + ",port:"
                + cloudServer.nServerPort + ",uploadFile :"+ uploadFile.szFileName);
        // A cancel before cloudUploadStart only needs the session destroyed, because no upload has
        // been started on it yet.
        synchronized( this ){
            if( uploadState == 5 ){
                mCASClient.destroySession(sessionHandle);
                endUpload( errorNum, 5);
                return ;
            }
        }
        boolean bCreateCD = mCASClient.cloudUploadStart(sessionHandle, cloudServer, uploadFile );
        long cloudUploadStartCostTime = System.currentTimeMillis()- cloudUploadStartTime;
        LogUtil.infoLog(TAG, "cas mCASClient.cloudUploadStart cost time = "+cloudUploadStartCostTime+"ms");

        // A cancel that arrived during the blocking cloudUploadStart call stops the upload and
        // destroys the session before ending with state 5.
        if (uploadState == 5) {
            cloudUploadStartTime = System.currentTimeMillis();
            mCASClient.cloudUploadStop(sessionHandle);
            mCASClient.destroySession(sessionHandle);
            costTime = System.currentTimeMillis() - cloudUploadStartTime;
            LogUtil.infoLog(TAG, "cas mCASClient.cloudUploadStop and mCASClient.destroySession cost time = " + costTime + "ms");
            endUpload( errorNum, 5);

        } else {
            fis = null;
            cloudUploadStartTime = System.currentTimeMillis();
            if ( bCreateCD ){

                try {

                    // create input stream for ftp client ..
                    fis = new FileTransferInputStream(getPath(), skipSize);
                    // A cancel while the stream was opening destroys the session without calling
                    // cloudUploadStop and interrupts the new stream.
                    synchronized( this ){
                        if( uploadState == 5 ){
                            mCASClient.destroySession(sessionHandle);
                            sessionHandle = -1;
                            endUpload( errorNum, 5);
                            if( null != fis ){
                                fis.interrupt();
                            }
                            return ;
                        }
                    }

                    fis.setReadLisenter(this);
                    byte[] data = new byte[4096];
                    int readSize = 0 ;

                    // The loop ends when read returns zero or less, or when the SDK refuses a
                    // chunk; the logged error code is 380000 plus getLastError.
                    while( 0 < ( readSize = fis.read(data, 0, data.length) ) ){
                        boolean bInput = mCASClient.cloudInputData(sessionHandle, data, readSize);
                        if (!bInput) {
                            LogUtil.errorLog(TAG, "R1 上传文件失败了 写入云存储失败 errorCode" + (380000 + mCASClient.getLastError()));
                            break ;
                        }
                    }

                    // 读到文件末尾才算传输完成
                    if( readSize <= 0 ){
                        bNeedR1 = true ;
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.errorLog(TAG, "打开文件失败...", e );
                }catch (IOException e) {
                    LogUtil.errorLog(TAG, "写入云存储失败...", e );
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "cas...", e );
                } finally {

                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                cloudFileUploadTransCostTime = System.currentTimeMillis() - cloudUploadStartTime;
                LogUtil.infoLog(TAG, "cas 文件："+getFileName()+"(" + getFileSize() / 1024 +"K) " +
                        "文件上传所用时间 cost time = " + (System.currentTimeMillis() - cloudUploadStartTime) + "ms");
            } else {
                LogUtil.errorLog(TAG, "cas 启动云存储失败..."
                        + " cloudUploadStart...erro code =380000" + mCASClient.getLastError()
                        + "cas cloudUploadStart pramer : sessionHandle = "
                        + sessionHandle + ",cloudServer: ip:" + cloudServer.szServerIP + ",port:"
                        + cloudServer.nServerPort);
            }
            // From here the upload is marked not cancelable; the session is stopped and destroyed
            // whether or not cloudUploadStart succeeded.
            setCancelAble(false);
            cloudUploadStartTime = System.currentTimeMillis();
            boolean ret = mCASClient.cloudUploadStop(sessionHandle);
            LogUtil.infoLog(TAG, "mCASClient.cloudUploadStop 结果："+ret+",错误码："+mCASClient.getLastError());
            mCASClient.destroySession(sessionHandle);

            costTime = System.currentTimeMillis() - cloudUploadStartTime;
            LogUtil.infoLog(TAG, "cas mdestroySession cost time = " + costTime + "ms\n");

            //add this for refresh listadaper
            manager.uploadFileUpdate(this);
            boolean bReportOK = false ;
            // Success of the platform report decides state 3; a failed report gives 4 unless a
            // cancel already set 5, which is kept.
            if( bNeedR1 ){
                long startR1Time = System.currentTimeMillis();
                bReportOK = uploadFilesToR1(uploadFile.iFileType, uploadFile.szFileID);
                synchronized(this){
                    if( bReportOK ){
                        uploadState = 3 ;
                    }else{
                        if( uploadState != 5 ){
                            uploadState = 4 ;
                        }
                    }
                }
                LogUtil.infoLog(TAG, "启动云存储时间："+cloudUploadStartCostTime+
                        "ms, 文件上传花费时间:"+cloudFileUploadTransCostTime+"ms,cas destroy settion cost "+costTime
                        +"ms,报告平台 cost= "+(System.currentTimeMillis()-startR1Time)
                        + "ms,("+((float)this.getFileSize()/1024)+"k)"+this.getFileName() );
            }else{
                // No report is made when the file was not fully sent; the result is failure unless
                // the task was cancelled.
                synchronized(this){
                    if( uploadState != 5 ){
                        uploadState = 4 ;
                    }
                }
            }
            synchronized(this){
                if( uploadState == 5 ){
                    endUpload( errorNum, 5);
                }
            }
            LogUtil.infoLog(TAG, "..\n");

            endUpload(errorNum, uploadState);
        }
    }

    /**
     * Builds the shared-file notice from the device serial, upload ID, mapped type, real name,
     * FileInfo last-modified time, size and sender type 4, then posts it. Returns true only when
     * postData throws no VideoGoNetSDKException; the response object is not read here.
     */
    protected boolean uploadFilesToR1( int iFileType, String szUploadID ){

        UploadFilesToR1 param = new UploadFilesToR1();
        param.setDeviceSerial(serverInfo.deviceID);
        param.setFileId(szUploadID);
        int type = ((FileInfo)tag).getType();
        if (type == 2) {
            type = 7;
        } else if (type == 3 || type == 1) {
            type = 6;
        }
        param.setFileType(type);
        param.setFileName( getFileRealName() );
        param.setCreateTime( CommonUtil.getDate( ((FileInfo) tag).getLastModify()));
        param.setLength(getFileSize());
        param.setSenderType("4");

        boolean retRet = false ;
        try {
            VideoGoNetSDK.getInstance();
            RestfulUtils.postData(new UploadFilesToR1Req().buidParams(param), "/api/message/sharedFile/notify",
                    new UploadFilesToR1Resp());
            retRet = true;
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "cas 文件上传成功  DAS透传失败" + e.toString());
        }
        return retRet;
    }

    /**
     * Every callback method is empty, so session events are ignored.
     */
    private CASClientCallback mCASClientCallback = new CASClientCallback(){

        @Override
        public void onP2PStatus(int nType, int nStatus) {

        }

        @Override
        public void onMessageCallBack(int nSessionHandle, int nMsgType,
                                      int nRes1, int nRes2, int nLen, int nErrorCode) {

        }

        @Override
        public void onDataCallBack(int nSessionHandle, int nDataType,
                                   int nBufLen, byte[] pBuf, int nDataLen) {

        }
    };

    /**
     * Code and state are written together under the lock, and the manager is told outside it.
     */
    protected void endUpload( int errorCode, int state )
    {
        synchronized( this ){
            this.errorNum = errorCode;
            this.uploadState = state;
        }
        if( null != manager ){
            manager.uploadFileEnd(this);
        }
    }

    /**
     * Wakes one thread waiting on this object's monitor.
     */
    @Override
    public void continueUpload()
    {
        synchronized( this ){
            this.notify();
        }
    }

    @Override
    public void suspendUpload() {

    }

    // 根据errorNum返回错误描述
    @Override
    public String getErrorString()
    {
        // Any errorNum without a case, NO_ERROR included, yields no_error.
        String content = "no_error";

        switch( errorNum ){
            case ERROR_SERVER_INFO_CHECK_ERROR:
                content = "server info invalid ";
                break;
            case ERROR_FILE_NAME_EXI:
                content = "file name exit";
                break;
            case ERROR_SERVER_LOGIN_FAIL:
                content = "file name exit";
                break;
            case ERROR_SERVER_REFUSE_CONNECT:
                content = "server refuse connect";
                break;
            case ERROR_CHANGE_WORKDIR_FAIL:
                content = "make workdir fail";
                break;
            case ERROR_CREATE_WORKDIR_FAIL:
                content = "change workdir fail";
                break;
            case ERROR_DEELTE_EXIT_FILE_NAME_FAIL:
                content = "delete file fail";
                break;
            case ERROR_UPLOAD_FILE_NOT_EXIT:
                content = "srcfile not exit";
                break;
            case ERROR_SOCKET_CREATE_ERROR:
                content = "socket create error";
                break;
            case ERROR_INTERNET_ERROR:
                content = "internet error";
                break;
            case ERROR_FILE_NAME_EXI_SKIP:
                content = "file name exit skip";
                break;
            case ERROR_CAS_SERVICE_INFO:
                content = "cas ip and port is emperty ";
                break;
            case ERROR_FTP_LOGIN_FAILED:
                content = "ftp login failed.";
                break;
            case ERROR_FTP_CONNECT_FAILED:
                content = "ftp connect failed";
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * A finished upload (state 3) cannot be cancelled. Otherwise the state becomes 5, the task
     * leaves the manager's queue, and an open stream is interrupted; the running upload sees state
     * 5 at its next checkpoint and ends as cancelled.
     */
    @Override
    public void cancelUpload(int method)
    {
        synchronized( this ){
            if( uploadState== 3){
                return ;
            }

            uploadState = 5;
            LogUtil.infoLog(TAG, "cancel ftp filename = " + this.getFileRealName());
            manager.removeUploadFileInQueue(this);
            if( fis != null ){
                fis.interrupt();
                this.notify();
            }
        }
    }
}
