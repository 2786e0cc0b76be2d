/*
 * Stand-in for Espressif's Esptouch library (not served by a registry): the result of an
 * EsptouchTask.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchResult {
    /** The device joined the network. */
    boolean isSuc();

    /** The task was interrupted before it ended. */
    boolean isCancelled();
}
