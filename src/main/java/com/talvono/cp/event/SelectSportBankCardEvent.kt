/*
 * Wraps a single BankSportListData value so it can travel as one event.
 */
package com.talvono.cp.event

import com.talvono.cp.result.BankSportListData

data class SelectSportBankCardEvent(
    val data: BankSportListData,
)
