/*
 * Wraps one fixed, non-null object as a Factory whose get returns it every time.
 */
package di.internal;

import dagger.internal.Factory;

public final class InstanceFactory<T> implements Factory<T> {

  private final T instance;

  private InstanceFactory(T instance) {
    this.instance = instance;
  }

  @SuppressWarnings("unchecked")
  private static final InstanceFactory<Object> NULL_INSTANCE = new InstanceFactory<>(null);

  /**
   * Returns a factory that always provides the specified instance.
   */
  public static <T> Factory<T> of(T instance) {
    // A null instance fails at once with the given message, instead of failing later as a null
    // provided value.
    return new InstanceFactory<T>(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
  }

  @Override
  public T get() {
    return instance;
  }
}
