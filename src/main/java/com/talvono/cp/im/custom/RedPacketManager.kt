/*
 * Caches red packet statuses per account in memory in front of the app database. Reads fall back
 * to the database, default to 0 and cache the result; updates write the database first, then the
 * cache.
 */
package com.talvono.cp.im.custom

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.RedPacket
import com.talvono.cp.dao.SwitchAccountManager
import java.util.concurrent.ConcurrentHashMap

object RedPacketManager {

	/**
	 * Keyed by the current user id, which is empty without an account; each inner map goes from
	 * red packet id to status.
	 */
	private val cacheMap = ConcurrentHashMap<String, ConcurrentHashMap<String, Int>>()

	fun getRedPacketStatusById(id: String): Int {
		val current =
			SwitchAccountManager.getCurrent()?.userId ?: ""
		val tmpMap = cacheMap[current] ?: ConcurrentHashMap<String, Int>().also {
			cacheMap[SwitchAccountManager.getCurrent()?.userId ?: ""] = it
		}
		// A database miss is cached as 0, so later reads skip the database until updateStatus
		// overwrites the entry.
		return tmpMap[id]
			?: (AppDatabase.getDatabase(MyApplication.getInstance())
				.redPacketDao()
				.getRedPacketById(id, SwitchAccountManager.getCurrent()?.userId ?: "")?.status ?: 0)
				.also { tmpMap[id] = it }
	}

	suspend fun updateStatus(id: String, status: Int) {
		val current =
			SwitchAccountManager.getCurrent()?.userId ?: ""
		val redPacket = RedPacket(id, status, current)
		AppDatabase.getDatabase(MyApplication.getInstance()).redPacketDao().insertRedPacket(redPacket)
		(cacheMap[SwitchAccountManager.getCurrent()?.userId ?: ""] ?: ConcurrentHashMap<String, Int>().also {
			cacheMap[SwitchAccountManager.getCurrent()?.userId ?: ""] = it
		})[id] =
			status
	}

}
