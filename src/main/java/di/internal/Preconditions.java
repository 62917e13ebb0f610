/*
 * Null checks that either throw with a message or return the checked value, so a call can be used
 * inline.
 */
package di.internal;

import java.util.Objects;

public final class Preconditions {
  public static <T> void checkInjected(T var, Class<T> clazz) {
    // The message uses the canonical class name, which shows which injected field was not set.
    if (var == null) {
      throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }
  }

  public static <T> T checkNotNull(T obj) {
    return Objects.requireNonNull(obj);
  }

  public static <T> T checkNotNullWithMessage(T obj, String message) {
    return Objects.requireNonNull(obj, message);
  }
}
