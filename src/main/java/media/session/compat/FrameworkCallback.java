package media.session.compat;

/**
 * A callback that the SDK 21 and above path wraps in a CallbackProxy.
 */
public interface FrameworkCallback {
}
