package com.oblatix.fileupdate.util;

/**
 * Progress callback from FileTransferInputStream.
 */
public interface ReadLisenter {
	public final static int SKIP_SIZE =0;
	public final static int READ_SIZE =1;
	/** type 0:跳过. 1:读.size 读出来的字节数 或者跳过的字节数.totalSize 到目前位置,所有读的字节数或者跳过的字节数*/
	public void readSize(int type,long totalSize,long size);
}
