/*
 * Reads a file for upload while counting the bytes handed on, can skip a leading part of the file
 * first, and watches for stalls. The three-argument read works in this order: it applies any
 * pending skip once, starts the inner watcher thread if a stall listener is set and the thread is
 * not yet running, then reads and adds the byte count to transferSize under a shared static lock.
 * The watcher polls transferSize against the size given to setFileSize and calls the listener when
 * progress stops for readTimeout milliseconds. interrupt makes the next read throw an IOException
 * and cancel the watcher.
 */
package com.oblatix.fileupdate.util;

import com.videogo.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileTransferInputStream extends FileInputStream {
	public static final String READ_INTERRUPT_EXCEPTION="read interrupted";
	public static final String READ_TIMEOUT_INTERRUPT_EXCEPTION="read timeout interrupted";
	/**
	 * Static, so every instance shares one lock; it guards transferSize between the reading thread
	 * and the watcher thread.
	 */
	private static final Object SYNTASK_FLG = new Object();
	public interface OnReadOverTimeListener{
		public void overtime();
	}
	private ReadLisenter lisenter = null;
	/**
	 * The watcher adds 200 ms per poll, so 10,000 ms is 50 polls without progress before overtime
	 * fires.
	 */
	private int	readTimeout	= 1000 * 10;//动态缓冲读阻塞超时时间
	/**
	 * A negative skipSize is ignored and leaves the skip at 0, so reading starts at the beginning
	 * of the file.
	 */
	public FileTransferInputStream(String name,long skipSize)throws FileNotFoundException {
		super(name);
		transferSize = 0;
		if(skipSize>=0){
			this.skipSize = skipSize;
		}
	}

	public void setReadLisenter(ReadLisenter lisenter) {
		this.lisenter = lisenter;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return super.read(buffer);
	}

	public long transferSize = 0;
	private boolean isInterruptted = false;
	private long skipSize = 0;
	private long fileSize = 0;

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		// Runs only on the first read, because skipSize is cleared afterwards. For example, a
		// skipSize of 4096 makes transferSize start at 4096 before any byte is read.
		if (skipSize != 0){
			skip(skipSize);
			synchronized (SYNTASK_FLG) {
				transferSize += skipSize;
			}
			if(lisenter != null)
				lisenter.readSize(ReadLisenter.SKIP_SIZE, transferSize, skipSize);
			skipSize = 0;
		}
		if(overTimeObserver != null && overTimeObserver.getOnReadOverTimeListener() != null & !overTimeObserver.isRunning())
		{
			overTimeObserver.start();
		}
		int readSize = super.read(buffer, offset, count);
		// The flag is checked only after the read returns, so a read already under way completes
		// and its data is then dropped by the exception.
		if (isInterruptted) {
			if(overTimeObserver != null)
				overTimeObserver.setCancel();
			throw new IOException(READ_INTERRUPT_EXCEPTION);
		}else{
			synchronized (SYNTASK_FLG) {
				// At end of file readSize is -1, so only positive counts are added. The listener
				// still receives the raw value, including -1.
				if (readSize > 0) {
					transferSize += readSize;
				}
			}
			if(lisenter != null)
				lisenter.readSize(ReadLisenter.READ_SIZE, transferSize, readSize);
		}
		return readSize;
	}
	public void interrupt() {
		isInterruptted = true;
	}
	/**
	 * Every 200 ms the thread ends if it was cancelled or if transferSize has reached the file
	 * size; with fileSize left at 0 it ends on its first poll. If transferSize grew since the last
	 * poll, the quiet-time counter resets; otherwise, once the counter reaches readTimeout,
	 * overtime is called once and the thread ends.
	 */
	class OverTimeObserver extends Thread{
		/** 休眠时间*/
		private final int SLEEPTIME = 200;
		private boolean running = false;
		public boolean isRunning() {
			return running;
		}
		/** 已传输数据大小*/
		private long	transferSizeOld	= 0;
		/** 相同块存储计数*/
		private long	timeCount	= 0;
		/** 当前时间*/
		long	currentTime;
		private OnReadOverTimeListener onReadOverTimeListener = null;
		@Override
		public void run() {
			running = true;
			try {
				while (true) {
					sleep(SLEEPTIME);
					if(cancel)
					{
						return;
					}
					currentTime = System.currentTimeMillis();
					timeCount += SLEEPTIME;
					synchronized (SYNTASK_FLG) {
						if (transferSize >= getFileSize()) {
							return;
						}
						LogUtil.debugLog("file", transferSize+","+getFileSize());
						if (transferSizeOld < transferSize) {
							transferSizeOld = transferSize;
							timeCount = 0;
							continue;
						}
					}
					if (timeCount >= readTimeout) {
						//目标机请求超时后调的函数
						if(onReadOverTimeListener != null){
							onReadOverTimeListener.overtime();
						}
						return;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		private boolean cancel = false;
		public void setCancel()
		{
			cancel=true;
		}
		public void setRunning(boolean running) {
			this.running = running;
		}

		public OnReadOverTimeListener getOnReadOverTimeListener() {
			return onReadOverTimeListener;
		}

		public void setOnReadOverTimeListener(
				OnReadOverTimeListener onReadOverTimeListener) {
			this.onReadOverTimeListener = onReadOverTimeListener;
		}

		OverTimeObserver(){
			super();

			transferSizeOld		= 0;
			timeCount			= 0;
			onReadOverTimeListener = null;
			cancel = false;
		}
		@Override
		public synchronized void start() {
			running = true;
			super.start();
		}
	}
	private OverTimeObserver overTimeObserver = new OverTimeObserver();
	public void setOnReadOverTimeListener(
			OnReadOverTimeListener onReadOverTimeListener) {
		if(overTimeObserver != null)
			overTimeObserver.setOnReadOverTimeListener(onReadOverTimeListener);
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
