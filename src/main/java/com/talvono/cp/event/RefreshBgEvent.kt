/*
 * An empty marker class whose type alone is its content, and distinct instances are never equal.
 */
package com.talvono.cp.event

class RefreshBgEvent
