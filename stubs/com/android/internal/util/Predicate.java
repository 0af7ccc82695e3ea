package com.android.internal.util;

/**
 * Stand-in for the platform interface that Fresco 1.5 calls and Android SDK 35 no longer ships.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
