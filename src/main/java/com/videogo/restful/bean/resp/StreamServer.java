/*
 * Describes one stream server: cloud type, server type, load, an index, separate internal and
 * external ports for commands and data, and a list of ISP entries.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that GetAllStreamServerResp reads from the server reply.
 */
public class StreamServer {

    private int cloudType;
    private int externalCmdPort;
    /**
     * Each IspInfo pairs an ISP code with an external IP. The list is stored by reference and is
     * null until set.
     */
    private List<IspInfo> ispInfos;
    private int externalDataPort;
    /**
     * The index is a string, not an int, so sorting by it compares text: "10" sorts before "9".
     */
    private String index;
    private int internalCmdPort;
    private int internalDataPort;
    /**
     * Stored as given, with no range check.
     */
    private int loading;
    private int type;

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getExternalCmdPort() {
        return externalCmdPort;
    }

    public void setExternalCmdPort(int externalCmdPort) {
        this.externalCmdPort = externalCmdPort;
    }

    public List<IspInfo> getIspInfos() {
        return ispInfos;
    }

    public void setIspInfos(List<IspInfo> ispInfos) {
        this.ispInfos = ispInfos;
    }

    public void setExternalDataPort(int externalDataPort) {
        this.externalDataPort = externalDataPort;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setInternalCmdPort(int internalCmdPort) {
        this.internalCmdPort = internalCmdPort;
    }

    public void setInternalDataPort(int internalDataPort) {
        this.internalDataPort = internalDataPort;
    }

    public void setLoading(int loading) {
        this.loading = loading;
    }

    public void setType(int type) {
        this.type = type;
    }
}
