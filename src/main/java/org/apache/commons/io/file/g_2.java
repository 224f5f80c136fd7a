/*
 * Unwraps an Optional, giving null when it is empty.
 */
package org.apache.commons.io.file;

import java.util.Optional;

/**
 * {@link Optional} delegate.
 */
public abstract class g_2 {
  public static Object a(Optional<?> optional) {
    return optional.orElse(null);
  }
}
