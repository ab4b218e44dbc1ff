/*
 * Reads the year once per call from selectedYear and passes it to four view-model requests: rob
 * statistics, send statistics, and both parameter updates.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.runtime.State

fun RedPacketHistoryActivity.loadRedPacketStatistics(selectedYear: State<Int>) {
    viewModel.getRobStatisticsInfo(selectedYear.value)
    viewModel.getSendStatisticsInfo(selectedYear.value)
    viewModel.updateParameters1(selectedYear.value)
    viewModel.updateParameters2(selectedYear.value)
}
