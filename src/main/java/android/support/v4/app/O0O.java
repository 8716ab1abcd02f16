package android.support.v4.app;

/**
 * The SDK's screenshot callback type.
 */
public interface O0O {
}
