package model;

/**
 * The fields of the remote document "info_new" that the splash reads first.
 */
public class RemoteConfigData {
    public String serverList;
    public String updateMessage;
    public String updatePath;
    public String versionCode;
}
