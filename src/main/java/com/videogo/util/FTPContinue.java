/*
 * Downloads one remote file over FTP with Apache Commons Net, appending to whatever part of the
 * local file an earlier try left, and reports progress and the outcome to a Handler. A caller sets
 * the server, calls connectAndLogin, then runs startDownload on a worker thread. cancel may come
 * from another thread through the volatile flag. A cancelled download also closes the connection,
 * so connectAndLogin must run again before the next download.
 */
package com.videogo.util;

import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP download that resumes a partial local file (the firmware download of the upgrade services).
 * Outcomes go to the handler as messages: {@link #MSG_PROGRESS} with the percent in arg1 while
 * the file comes, then exactly one of {@link #MSG_DOWNLOADED}, {@link #MSG_ALREADY_DOWNLOADED} or
 * a failure (3 to 8; arg1 is 400012 where the network failed).
 */
public class FTPContinue {

    private static final String TAG = "FTPContinue";

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DOWNLOADED = 2;
    public static final int MSG_NOT_CONNECTED = 3;
    public static final int MSG_REMOTE_NOT_FOUND = 4;
    public static final int MSG_REMOTE_EMPTY = 5;
    public static final int MSG_LOCAL_FILE_ERROR = 6;
    public static final int MSG_TRANSFER_FAILED = 7;
    public static final int MSG_CANCELLED = 8;
    public static final int MSG_ALREADY_DOWNLOADED = 9;

    /** The error code sent in arg1 when the network failed. */
    public static final int ERROR_NETWORK = 400012;

    private static final int TIMEOUT_MS = 15000;

    public final FTPClient ftpClient = new FTPClient();

    private final Handler handler;
    private String host;
    private int port;
    private String userName;
    private String password;
    private volatile boolean cancelled;

    /**
     * The 15-second limits cover connecting, control replies and data reads, so a stalled server
     * ends a blocked read with an IOException instead of hanging.
     */
    public FTPContinue(Handler handler) {
        this.handler = handler;
        ftpClient.setConnectTimeout(TIMEOUT_MS);
        ftpClient.setDefaultTimeout(TIMEOUT_MS);
        ftpClient.setDataTimeout(TIMEOUT_MS);
        ftpClient.setControlEncoding("UTF-8");
    }

    public void setServer(String host, int port, String userName, String password) {
        this.host = host;
        // A port of zero or less means the standard FTP port 21.
        this.port = port > 0 ? port : FTP.DEFAULT_PORT;
        this.userName = userName;
        this.password = password;
    }

    /**
     * Connects to the server set by setServer and logs in (binary, passive mode).
     *
     * @return whether the session is ready; a failed login leaves no connection open
     */
    public boolean connectAndLogin() throws IOException {
        if (host == null) {
            return false;
        }
        if (ftpClient.isConnected()) {
            // An open session is closed first, so each call starts a fresh connection.
            closeConnection();
        }
        ftpClient.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(userName, password)) {
            closeConnection();
            return false;
        }
        // Binary type keeps the bytes unchanged, so the received count can equal the listed size
        // that startDownload checks against.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        return true;
    }

    /**
     * Downloads remotePath to localPath on the calling thread, continuing from the bytes a
     * previous try left in localPath. A local file already the remote size counts as downloaded.
     *
     * @throws IOException when the local file cannot be written to at all
     */
    public void startDownload(String remotePath, String localPath) throws IOException {
        // Reset at each start, so a cancel issued before the call has no effect on this download.
        cancelled = false;
        if (!ftpClient.isConnected()) {
            send(MSG_NOT_CONNECTED, ERROR_NETWORK);
            return;
        }
        long remoteSize;
        try {
            FTPFile[] files = ftpClient.listFiles(remotePath);
            // Exactly one regular file must match; a directory, several entries or no match all
            // count as not found.
            if (files == null || files.length != 1 || !files[0].isFile()) {
                send(MSG_REMOTE_NOT_FOUND, 0);
                return;
            }
            remoteSize = files[0].getSize();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "list " + remotePath + " failed", e);
            send(MSG_NOT_CONNECTED, ERROR_NETWORK);
            return;
        }
        if (remoteSize <= 0) {
            send(MSG_REMOTE_EMPTY, 0);
            return;
        }

        File localFile = new File(localPath);
        File parent = localFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            send(MSG_LOCAL_FILE_ERROR, 0);
            return;
        }
        long localSize = localFile.exists() ? localFile.length() : 0;
        if (localSize == remoteSize) {
            send(MSG_ALREADY_DOWNLOADED, 100);
            return;
        }
        // A local file larger than the remote one cannot be a prefix of it, so it is deleted and
        // the download starts from zero.
        if (localSize > remoteSize) {
            if (!localFile.delete()) {
                send(MSG_LOCAL_FILE_ERROR, 0);
                return;
            }
            localSize = 0;
        }

        OutputStream out;
        try {
            // Appends when resuming; with localSize 0 the file is created or emptied.
            out = new FileOutputStream(localFile, localSize > 0);
        } catch (IOException e) {
            send(MSG_LOCAL_FILE_ERROR, 0);
            throw e;
        }
        InputStream in = null;
        boolean networkFailed = false;
        long done = localSize;
        try {
            // The restart offset makes the server send from byte localSize onward; with 1000
            // remote and 400 local bytes, the transfer carries the last 600.
            ftpClient.setRestartOffset(localSize);
            in = ftpClient.retrieveFileStream(remotePath);
            if (in == null) {
                networkFailed = true;
            } else {
                byte[] buffer = new byte[8 * 1024];
                int lastPercent = -1;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    try {
                        out.write(buffer, 0, n);
                    } catch (IOException e) {
                        send(MSG_LOCAL_FILE_ERROR, 0);
                        // The finally block still closes the streams, and this return skips the
                        // outcome messages below, so the local-file error is the only result sent.
                        return;
                    }
                    done += n;
                    // done counts the local bytes too, so in that example the first 100 new bytes
                    // report 500 * 100 / 1000 = 50. The long product cannot overflow, and a
                    // message goes out only when the whole percent changes.
                    int percent = (int) (done * 100 / remoteSize);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(MSG_PROGRESS, percent);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "download " + remotePath + " failed", e);
            networkFailed = true;
        } finally {
            closeQuietly(out);
            if (in != null) {
                closeQuietly(in);
                // A cancelled transfer is abandoned by dropping the connection instead of waiting
                // for the server's completion reply.
                if (cancelled) {
                    closeConnection();
                } else {
                    try {
                        // Commons Net needs this call after retrieveFileStream to read the
                        // transfer's final reply; without it the session cannot issue further
                        // commands.
                        ftpClient.completePendingCommand();
                    } catch (IOException e) {
                        networkFailed = true;
                    }
                }
            }
        }
        if (cancelled) {
            send(MSG_CANCELLED, 0);
        } else if (networkFailed) {
            send(MSG_TRANSFER_FAILED, ERROR_NETWORK);
        } else if (done != remoteSize) {
            send(MSG_TRANSFER_FAILED, 0);
        } else {
            send(MSG_DOWNLOADED, 100);
        }
    }

    /**
     * Stops a running download; it ends with {@link #MSG_CANCELLED}.
     */
    public void cancel() {
        cancelled = true;
    }

    public void closeConnection() {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.logout();
            } catch (IOException e) {
                // the session is going anyway
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "disconnect failed", e);
            }
        }
    }

    /**
     * Does nothing without a handler, so the download still runs but reports nowhere.
     */
    private void send(int what, int arg1) {
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
