package com.talvono.cp

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.formatZeroMoney
import com.talvono.cp.extens.getCode
import com.talvono.cp.extens.getPhone
import com.talvono.cp.extens.isLegalAmount
import com.talvono.cp.extens.toAddZero
import com.talvono.cp.extens.truncation
import org.junit.Assert.assertEquals
import org.junit.Test

/** The money and number rules of extens that the wallet, red packet and profile screens rest on, and the click
 *  without ripple that nearly every screen's buttons use. */
class ExtensTest {
    @Test
    fun amounts() {
        val legal = listOf("12", "0.5", "12.", ".5", "12.34")
        val illegal = listOf(null, "", " ", ".", "1.2.3", "-1", "1a")
        assertEquals(legal, (legal + illegal).filter { it.isLegalAmount() })
        assertEquals(listOf("10", "10", "10.50", "0", "100"),
            listOf("10.00", "10.0", "10.50", "0.00", "100").map { it.formatZeroMoney() })
    }

    @Test
    fun numbers() {
        assertEquals(listOf("05", "10", "0"), listOf(5, 10, 0).map { it.toAddZero() })
        assertEquals(listOf("abcd...ghij", "abc", ""), listOf("abcdefghij", "abc", null).map { it.truncation() })
        assertEquals("86" to "13800000000", "86-13800000000".let { it.getCode() to it.getPhone() })
        assertEquals("" to "", "13800000000".let { it.getCode() to it.getPhone() })
    }

    /** The modifiers before the click are applied once: padding and then the click hold the elements of each, no more. */
    @Test
    fun clickWithoutRippleKeepsTheModifiersBeforeIt() {
        fun Modifier.count() = foldIn(0) { n, _ -> n + 1 }
        assertEquals(Modifier.padding(10.dp).count() + Modifier.clickableNoRipper {}.count(),
            Modifier.padding(10.dp).clickableNoRipper {}.count())
    }
}
