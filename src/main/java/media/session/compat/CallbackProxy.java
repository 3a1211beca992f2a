/*
 * Holds one callback of type T, fixed at construction and read through the public field.
 */
package media.session.compat;

/**
 * Wraps the callback used on SDK 21 and above.
 */
public class CallbackProxy<T extends FrameworkCallback> {
    public final T callback;

    public CallbackProxy(T callback) {
        this.callback = callback;
    }
}
