/*
 * Returns an immutable one-element set built with Set.of, which rejects null.
 */
package com.valnevo.quick.actions;

import java.util.Set;

/** @noinspection unused */
public final class QuickActions$$ExternalSyntheticBackport0 {
  public static Set singleton(Object element) {
    return Set.of(element);
  }
}
