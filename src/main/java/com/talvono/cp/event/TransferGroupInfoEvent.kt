package com.talvono.cp.event

/**
 * 刷新转让群主后群列表信息
 */
class TransferGroupInfoEvent
