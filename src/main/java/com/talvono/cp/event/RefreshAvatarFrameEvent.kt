/*
 * A class with no fields, so its instances carry no data and compare by identity.
 */
package com.talvono.cp.event

class RefreshAvatarFrameEvent
