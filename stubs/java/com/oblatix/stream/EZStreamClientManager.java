/* Stand-in for the stream client SDK's manager (no vendor library is available). It makes the
 * stand-in clients (see EZStreamClient), keeps the tokens and preconnect bookkeeping, and reports
 * preconnect results to the global listener. Called members only. */
package com.oblatix.stream;

import android.app.Application;

import com.oblatix.jna.EZStreamSDKJNA;

import standin.devices.DeviceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Keeps every client in a list guarded by this object's lock, and a synchronized set of
 * upper-cased serials counted as preconnected. A device client adds its serial only when
 * DeviceRegistry knows the device and reports it online, and tells the global listener the result
 * with client type 2. isP2PPreviewing ignores its channel, setLogPrintEnable does nothing, and the
 * reverse-direct calls only flip a flag and return 0. release stops clients outside the lock, on a
 * copy of the list; destroy also ends the task thread.
 */
public class EZStreamClientManager {

    /** Events of the whole SDK. */
    public interface OnGlobalListener {
        void onEvent(String devSerial, int eventType, String eventValue);

        void onGlobalEventStatistics(int eventType, String statistics);

        void onP2PPreConnectStatistics(String serial, String statistics);

        void onDirectPreConnectStatistics(String serial, String statistics);

        void onDevInfoUpdated(String devSerial, EZStreamSDKJNA.EZ_DEV_INFO devInfo);

        void onData(int udpPort);

        void onReverseDirectUpnpStatistics(String statistics);

        void onPreconnectResult(String devSerial, int clientType, boolean success);
    }

    /** Time limits (ms) and retries the clients use. */
    public static class TimeoutParam {
        public int iFrame = 10000;
        public int ezRetry = 3;
        public int vtduHeader = 10000;
        public int vtduData = 10000;
        public int p2pHeader = 6000;
        public int p2pData = 6000;
    }

    public boolean mIsOptForTimeout;

    private final Application application;
    private final EZTaskMgr taskMgr = new EZTaskMgr();
    private final TimeoutParam timeoutParam = new TimeoutParam();
    private final List<IClient> clients = new ArrayList<IClient>();
    private final Set<String> preconnected = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    private volatile OnGlobalListener globalListener;
    private volatile String[] tokens = new String[0];
    private volatile boolean reverseDirectServer;
    private volatile int p2pPublicParam;

    private EZStreamClientManager(Application application) {
        this.application = application;
    }

    public static EZStreamClientManager create(Application application) {
        return new EZStreamClientManager(application);
    }

    public String getVersion() {
        return "standin-1.0";
    }

    public EZTaskMgr getTaskMgr() {
        return taskMgr;
    }

    public TimeoutParam getTimeoutParam() {
        return timeoutParam;
    }

    public void setOptimizeTimeout(boolean optimize) {
        mIsOptForTimeout = optimize;
    }

    public void setLogPrintEnable(boolean enable) {
    }

    public void setP2PPublicParam(int param) {
        p2pPublicParam = param;
    }

    public void setGlobalListener(OnGlobalListener listener) {
        globalListener = listener;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens == null ? new String[0] : Arrays.copyOf(tokens, tokens.length);
    }

    private synchronized <T extends IClient> T keep(T client) {
        clients.add(client);
        return client;
    }

    /** A client for cloud transfers (download and upload). */
    public EZStreamClient createCASClient() {
        return keep(new EZStreamClient(0, null, null));
    }

    /** A client for a device stream; a preview marks the device preconnected. */
    public IClient createClient(InitParam param) {
        if (param == null) {
            return null;
        }
        EZStreamClient client = keep(new EZStreamClient(2, param, null));
        DeviceRegistry.Device device = DeviceRegistry.get(param.szDevSerial);
        boolean ok = device != null && device.online;
        if (ok) {
            preconnected.add(device.serial.toUpperCase());
        }
        OnGlobalListener listener = globalListener;
        if (listener != null) {
            listener.onPreconnectResult(param.szDevSerial, 2, ok);
        }
        return client;
    }

    /** A client for a stream URL (with "serial=" naming the device). */
    public IClient createClientWithUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return keep(new EZStreamClient(1, null, url));
    }

    public void destroyClient(IClient client) {
        if (client == null) {
            return;
        }
        client.release();
        synchronized (this) {
            clients.remove(client);
        }
    }

    public void destroyClient(EZStreamClient client) {
        destroyClient((IClient) client);
    }

    public boolean isP2PPreviewing(String serial, int channel) {
        return serial != null && preconnected.contains(serial.toUpperCase());
    }

    public boolean isPlayingWithPreconnect(String serial) {
        return serial != null && preconnected.contains(serial.toUpperCase());
    }

    public void clearPreconnectInfo(String serial) {
        if (serial != null) {
            preconnected.remove(serial.toUpperCase());
        }
    }

    public int startServerOfReverseDirect(String address, int port, int type) {
        reverseDirectServer = true;
        return 0;
    }

    public int stopServerOfReverseDirect() {
        reverseDirectServer = false;
        return 0;
    }

    /** Stops every client. */
    public void release() {
        List<IClient> all;
        synchronized (this) {
            all = new ArrayList<IClient>(clients);
            clients.clear();
        }
        for (IClient client : all) {
            client.release();
        }
        preconnected.clear();
    }

    /** Stops every client and the task thread. */
    public void destroy() {
        release();
        taskMgr.quit();
    }
}
