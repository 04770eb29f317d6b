/*
 * Callback fired once the user has accepted the privacy protocol.
 */
package com.ly.sdk.protocol;

public interface IProtocolListener
{
    void onAgreed();
}
