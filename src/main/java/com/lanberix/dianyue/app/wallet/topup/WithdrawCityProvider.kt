/*
 * Feeds a two-level linkage picker from cityResultList: the first column shows each entry's
 * option, and the second shows the options of the entry picked in the first; the third level stays
 * hidden.
 */
package com.lanberix.dianyue.app.wallet.topup

import com.talvono.cp.result.WithdrawCityResult
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider

class WithdrawCityProvider(
    private val cityResultList: List<WithdrawCityResult>
) : LinkageProvider {

    override fun firstLevelVisible(): Boolean = true

    override fun thirdLevelVisible(): Boolean = false

    override fun provideFirstData(): MutableList<*> {
        return cityResultList.map { it.option ?: "" }.toMutableList()
    }

    override fun linkageSecondData(firstIndex: Int): MutableList<*> {
        // Null options show as empty strings, and null children give an empty column; firstIndex
        // must lie inside cityResultList.
        return cityResultList[firstIndex].children?.map { it.option ?: "" }?.toMutableList() ?: mutableListOf<String>()
    }

    override fun linkageThirdData(firstIndex: Int, secondIndex: Int): MutableList<*> {
        return mutableListOf<String>()
    }

    override fun findFirstIndex(firstValue: Any?): Int = 0

    override fun findSecondIndex(firstIndex: Int, secondValue: Any?): Int = 0

    override fun findThirdIndex(firstIndex: Int, secondIndex: Int, thirdValue: Any?): Int = 0
}
