/*
 * Two-outcome callback: success() without data, or fail with a message string.
 */
package com.raltetra.qa.interfaces;

public interface DoneWithUpdateProduct {
    void success();
    void fail(String message);
}
