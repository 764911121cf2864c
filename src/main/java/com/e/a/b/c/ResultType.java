/*
 * The outcome ConfigLoader passes to its callback after a config reload.
 */
package com.e.a.b.c;

public enum ResultType {
    SUCCESS,
    FAIL
}
