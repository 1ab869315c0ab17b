/*
 * Uploads one local file to cloud storage through a stream client and then reports the result with
 * uploadFilesToR1. casUpload moves uploadState through its codes: 0 becomes 1 and the manager is
 * told the upload began, 1 becomes 2 before the client starts, and the end state is 3 when the
 * report succeeds and 4 otherwise. A value of 5 set from another thread means stop. Most checks of
 * the state run under this object's lock, and at each stop check the client is destroyed and
 * endUpload gets 5. The file is sent in 4096-byte chunks through FileTransferInputStream, with
 * this object as its read listener.
 */
package com.oblatix.fileupdate.util;

import com.oblatix.fileupdate.entity.FileInfo;
import com.oblatix.stream.EZStreamClient;
import com.oblatix.stream.UploadVoiceParam;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.exception.EZStreamClientException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/**通过 EZStreamClient 将文件上传到云存储
 */
public class FtpUploadFileEx extends FtpUploadFile{
	private static final String TAG="FtpUploadFileEx";
	private AppManager mAppManager=null;
	private EZStreamClient mEZStreamClient = null;
	public FtpUploadFileEx(String path) throws FileNotFoundException {
		super(path);
		mAppManager=AppManager.getInstance();
	}

	@Override
	protected void casUpload() {
		// Reset on each call. Every endUpload here passes it, except the failed server check,
		// which passes 8.
		errorNum = 0;
		synchronized (this) {
			// A stop requested before the upload began ends it at once with state 5.
			if(uploadState==5){
				endUpload(errorNum,5);
				return;
			}
			if(uploadState==0){
				uploadState = 1;
				if(manager != null)
					manager.uploadFileBegin(this);
			}
		}
		// A null serverInfo or a failed check goes to the else branch, which ends with 8 and state
		// 4.
		if(serverInfo!=null&&serverInfo.checkServerInfo()){
			synchronized (this) {
				// Any state other than 1 here means another thread changed it, and the upload ends
				// with that state.
				if(uploadState==1){
					uploadState = 2;
				}else{
					if(uploadState==5){
						endUpload(errorNum,5);
					}else{
						endUpload(errorNum,uploadState);
					}
					return;
				}
				
			}
			mEZStreamClient=mAppManager.getEZStreamClientManager().createCASClient();
			UploadVoiceParam voiceParam = new UploadVoiceParam();

			ST_SERVER_INFO streamerInfo = AppManager.getInstance()
					.getStreamerInfo();
			voiceParam.szServerIP = streamerInfo.szServerIP;
			voiceParam.iServerPort = streamerInfo.nServerPort;
			voiceParam.szAuthorization = "";
			VideoGoNetSDK.getInstance();
			voiceParam.szClientSession = "hik$shipin7#1#USK#"+VideoGoNetSDK.getSessionId();
			
			voiceParam.iFrontType = 2;

			// The tag must be a FileInfo. Type 2 becomes 7, types 1 and 3 both become 6, and any
			// other value is sent unchanged.
			int type = ((FileInfo)tag).getType();
			if(type == 2){
				type = 7;
			}else if(type ==3){
				type = 6;
			}else if(type==1){
				type = 6;
			}
			
			
			voiceParam.iFileType = type;
			voiceParam.szTimestamp = "";
			// A new ID is made on each attempt, and uploadFilesToR1 receives the same ID so the
			// report matches the stored file.
			voiceParam.szFileID =UUID.randomUUID().toString();
			//文件名改为 设备id_fid_文件名
			if(getFileRealName().length()>50)
				voiceParam.szFileName = serverInfo.deviceID+"_1_"+getFileRealName().substring(0, 20) + getFileRealName().substring(getFileRealName().length()-20);
			else
				voiceParam.szFileName = serverInfo.deviceID+"_1_"+getFileRealName();
			
			long startTimesCasVstart=System.currentTimeMillis();
			LogUtil.debugLog(TAG, "cas cloudUploadStart pramer : cloudServer: ip:"+streamerInfo.szServerIP+",port:"+streamerInfo.nServerPort+",uploadFile :"+voiceParam.szFileName);
			// This is the last stop check before the client starts. The client created above must
			// be destroyed here, because nothing else releases it.
			synchronized (this) {
				if(uploadState==5){
					mAppManager.getEZStreamClientManager().destroyClient(mEZStreamClient);
					mEZStreamClient = null;
					endUpload(errorNum,5);
					return;
				}
			}
			int errCodeCloudServerStart = mEZStreamClient.startUpload2Cloud(voiceParam);
			long endTimesCasVstart=System.currentTimeMillis();
			LogUtil.debugLog(TAG,"cas mCASClient.cloudUploadStart cost time = "+(endTimesCasVstart-startTimesCasVstart)+"ms");
			
			// A stop that arrives while the start call is running stops and destroys the client,
			// and no file data is read.
			if(uploadState==5){//文件上传停止
				long startTimesCasDestoryST=System.currentTimeMillis();
				mEZStreamClient.stopUpload2Cloud();
				mAppManager.getEZStreamClientManager().destroyClient(mEZStreamClient);
				mEZStreamClient = null;
				long endTimesCasDestoryST=System.currentTimeMillis();
				LogUtil.debugLog(TAG, "cas mCASClient.cloudUploadStop"+" and mCASClient.destroySession"+" cost time = "+(endTimesCasDestoryST-startTimesCasDestoryST)+"ms");
				endUpload(errorNum,5);
			}else{
				long uploadCostTime=0;
				long startTimesUpload=0;
				long startTimeCasDestory=0;
				long endTimesCasDestory=0;
				fis = null;
				boolean bUpload = false;
			    startTimesUpload=System.currentTimeMillis();
				// The file is streamed only when the start returned 0. Otherwise bUpload stays
				// false, so the state ends at 4 unless a stop set it to 5.
				if(errCodeCloudServerStart==0){
					int readSize = -1;
					byte[] buffer = new byte[4096];
					try {
						// The stream skips skipSize bytes on its first read, so only the rest of
						// the file is sent.
						fis = new FileTransferInputStream(this.getPath(),skipSize);
						synchronized (this) {
							if(uploadState==5){
								mAppManager.getEZStreamClientManager().destroyClient(mEZStreamClient);
								mEZStreamClient = null;
								endUpload(errorNum,5);
								if(fis!=null){
									fis.interrupt();
								}
								return;
							}
						}
						fis.setReadLisenter(FtpUploadFileEx.this);
						bUpload = true;
						int error_code = 0;
						// The loop ends at end of file (read returns -1), on a nonzero client
						// code, or on an IOException such as the one raised after fis.interrupt.
						while ((readSize = fis.read(buffer, 0, 4096)) > 0) {
							error_code = mEZStreamClient.inputData2Cloud(buffer, readSize);
							if(0 != error_code) {
								//上传文件失败了 写入云存储失败
								LogUtil.debugLog(TAG, "R1 上传文件失败了 写入云存储失败"+" errorCode"+EZStreamClientException.convertErrorCode(error_code)); 
								bUpload = false;
								break;
							}
						}
					}catch (FileNotFoundException e) {
						//打开文件失败
						LogUtil.debugLog(TAG, "打开文件失败...",e);
						bUpload = false;
					} catch (IOException e) {
						//写入云存储失败
						LogUtil.debugLog(TAG, "写入云存储失败...",e);
						bUpload = false;
					}catch (Exception e) {
						LogUtil.debugLog(TAG, "cas...",e);
						bUpload = false;
					} finally {
						if(fis!=null){
							try {
								//关闭文件
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					uploadCostTime=System.currentTimeMillis()-startTimesUpload;
					LogUtil.debugLog(TAG, "cas 文件："+getFileName()+"("+getFileSize()/1024+"K) 文件上传所用时间 cost time = "+(System.currentTimeMillis()-startTimesUpload)+"ms");
				}else{
					LogUtil.debugLog(TAG, "cas 启动云存储失败... cloudUploadStart...erro code ="+EZStreamClientException.convertErrorCode(errCodeCloudServerStart) + "cas cloudUploadStart pramer : cloudServer: ip:"+streamerInfo.szServerIP+",port:"+streamerInfo.nServerPort);
				}
				setCancelAble(false);
				startTimeCasDestory=System.currentTimeMillis();
				// The client is stopped and destroyed on both the success path and the failure
				// path.
				int errCodeStop = mEZStreamClient.stopUpload2Cloud();
				LogUtil.debugLog(TAG, "mCASClient.cloudUploadStop 错误码："+String.valueOf(errCodeStop));
				mAppManager.getEZStreamClientManager().destroyClient(mEZStreamClient);
				mEZStreamClient = null;
				endTimesCasDestory=System.currentTimeMillis();
				LogUtil.debugLog(TAG, "cas mdestroySession cost time = "+(endTimesCasDestory-startTimeCasDestory)+"ms"+"\n");
				manager.uploadFileUpdate(this);
				if( bUpload ){
					long beforeReportTime = System.currentTimeMillis();
					boolean reportResult = uploadFilesToR1(type, voiceParam.szFileID);
					// A failed report sets 4 only when no stop was requested, so a stop keeps
					// state 5.
					synchronized (this) {
						if(reportResult){
							uploadState = 3;
						}else{
							//如果上传R1失败就算了
							if(uploadState!=5)
								uploadState = 4;
						}
					}
					LogUtil.debugLog(TAG, "启动云存储时间："+(endTimesCasVstart-startTimesCasVstart)+
							"ms, 文件上传花费时间:"
							+uploadCostTime+"ms,cas destroy settion cost "+(endTimesCasDestory-startTimeCasDestory)+"ms,报告平台 cost= "+
							(System.currentTimeMillis()-beforeReportTime)+"ms,("+getFileSize()/1024F+"k)"+getFileName());
				}else{
					synchronized (this) {
						if(uploadState!=5)
							uploadState = 4;
					}
				}
				synchronized (this) {
					if(uploadState==5){
						endUpload(errorNum,5);
					}
				}
				LogUtil.debugLog(TAG, "..\n");
				// uploadState is 3, 4 or 5 here.
				endUpload(errorNum,uploadState);
			}
		}else{
			synchronized (this) {
				LogUtil.debugLog(TAG, "出现错误停止上传,服务器信息检查未通过");
				endUpload(8,4);
			}
			return;
		}
	}
}
