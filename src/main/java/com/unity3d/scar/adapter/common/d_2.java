package com.unity3d.scar.adapter.common;

/**
 * Receives the errors an adapter raises.
 */
public interface d_2<T extends m_2> {
    void handleError(T error);
}
