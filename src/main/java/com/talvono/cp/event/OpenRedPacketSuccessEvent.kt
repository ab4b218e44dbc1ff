/*
 * Holds one Boolean result, and as a plain class its instances compare by identity.
 */
package com.talvono.cp.event

class OpenRedPacketSuccessEvent(val result: Boolean)
