/*
 * Wraps a provider so that its first result is cached and the same object is returned on every
 * later get. Double-checked locking over a volatile field keeps the synchronized block to the
 * first call only. of() returns an existing DoubleCheck as it is, which avoids wrapping twice.
 */
package di.internal;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();
  private volatile Provider<T> provider;
  private volatile Object value = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> of(P provider) {
    Preconditions.checkNotNull(provider);
    return provider instanceof DoubleCheck ? provider : new DoubleCheck(provider);
  }

  @Override
  public T get() {
    Object result = this.value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = this.value;
        if (result == UNINITIALIZED) {
          // The lock can be re-entered: if provider.get() calls back into this get() and stores a
          // value, checkNotRecursive throws unless the outer result is that same object.
          this.value = checkNotRecursive(this.value, (result = provider.get()));
          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC. */
          provider = null;
        }
      }
    }
    return (T) result;
  }

  public static Object checkNotRecursive(Object current, Object newValue) {
    // UNINITIALIZED means that nothing was stored during the call; the same instance returned
    // twice also passes.
    if (current != UNINITIALIZED && current != newValue) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + current + " & " + newValue + ". This is likely due "
          + "to a circular dependency.");
    }
    return newValue;
  }
}
