/*
 * An empty signal class with nothing to read, and instances compare by reference.
 */
package com.talvono.cp.event

class RefreshRankEvent
