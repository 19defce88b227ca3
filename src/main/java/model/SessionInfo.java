/*
 * A Serializable holder of a version code, message and path, filled by its setters and saved whole
 * by ConfigStore.setSessionInfo.
 */
package model;

import java.io.Serializable;

/**
 * The update notice from the remote settings.
 */
public class SessionInfo implements Serializable {
    private String versionCode;
    private String message;
    private String path;

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
