package di.internal;

import javax.inject.Provider;

/**
 * A provider that makes or hands out its value without a scope of its own.
 */
public interface DialogRegistry<T> extends Provider<T> {
}
