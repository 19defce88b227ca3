/*
 * A callback with no arguments, for when some work is done.
 */
package app.callback;

public interface DoneCallback {
    void onDone();
}
