/*
 * A callback that receives an integer code together with an untyped result.
 */
package app.handler;

public interface ResultCallback {
    void onResult(int code, Object result);
}
