/*
 * A Serializable server profile, stored as a list by ConfigStore.setProfiles. Type 1 marks the
 * automatic choice, which isAuto tests and which the adapters show by a string instead of the
 * name.
 */
package model;

import java.io.Serializable;

/**
 * A VPN server profile. Type 1 is the automatic choice.
 */
public class AccountProfile implements Serializable {
    private int id;
    /**
     * Starts as an empty string, so getName is non-null unless set is passed null.
     */
    private String name = "";
    private String flag = "";
    private int type;
    private String host;
    private int remotePort;
    private String method;
    private String password;
    private int localPort;
    private long timeoutLimit;

    public void set(int id, String name, String flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }

    /**
     * Returns this so it can follow the constructor in one expression.
     */
    public AccountProfile withType(int type) {
        this.type = type;
        return this;
    }

    public boolean isAuto() {
        // Any type other than 1, including the default 0, is a concrete server.
        return type == 1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public long getTimeoutLimit() {
        return timeoutLimit;
    }
}
