package model;

/**
 * One entry of the "more apps" list.
 */
public class HostEntry {
    public final String name;
    public final String packageName;

    public HostEntry(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
