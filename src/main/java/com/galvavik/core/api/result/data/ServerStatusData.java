/*
 * Describes one server by name, description and status text. It is Serializable but not
 * ResultData, so it cannot be a Result payload by itself and is carried inside other payloads.
 */
package com.galvavik.core.api.result.data;

import java.io.Serializable;

public class ServerStatusData implements Serializable {
    private String server;
    private String desc;
    private String status;

    public ServerStatusData() {
    }

    public String getDesc() {
        return desc;
    }

    public String getServer() {
        return server;
    }

    public String getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ServerStatusData{" +
                "server='" + server + '\'' +
                ", desc='" + desc + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Chains to the no-argument constructor and leaves status null.
     */
    public ServerStatusData(String server, String desc) {
        this();
        this.server = server;
        this.desc = desc;
    }

    /**
     * Builds on the two-argument constructor and then sets status, so all three fields are filled.
     */
    public ServerStatusData(String server, String desc, String status) {
        this(server, desc);
        this.status = status;
    }
}
