/*
 * Holds one request's reply body and the monitor its sender waits on.
 */
package app.messaging2;

public final class ResponseHolder {
    public String body;
    public final Object lock = new Object();
}
