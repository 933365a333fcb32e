package wfc.config;

/**
 * Thrown by WfcConfig.parse when a field of the config string names no known value.
 */
public final class WfcConfigException extends Exception {
    public WfcConfigException(String message) {
        super(message);
    }
}
