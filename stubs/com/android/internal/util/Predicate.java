// Stand-in for the platform's com.android.internal.util.Predicate, which Fresco 0.9.0 uses and
// which Android removed after API 25 (the host here runs API 35): the one method Fresco calls.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
