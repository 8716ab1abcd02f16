package android.support.v4.app;

/**
 * The SDK's screenshot callback type.
 */
public interface ScreenShotListener {
}
