/*
 * A class with no fields or data, and each instance is equal only to itself.
 */
package com.talvono.cp.event

class RefreshEmojiList
