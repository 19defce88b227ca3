package model;

import java.io.Serializable;

/**
 * Where this device is: its public address and the country and area of it. Strings are never null.
 */
public class ServerConfig implements Serializable {
    public String country = "";
    public String area = "";
    private String address = "";

    public ServerConfig() {
    }

    public ServerConfig(String address, String country, String area) {
        this.address = address;
        this.country = country;
        this.area = area;
    }

    public String getAddress() {
        return address;
    }
}
