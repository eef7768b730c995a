/*
 * Generic contract for objects whose build() produces a value of type T.
 */
package com.brivanor.banya.maputil;

public interface IBuilder<T> {
    T build();
}
