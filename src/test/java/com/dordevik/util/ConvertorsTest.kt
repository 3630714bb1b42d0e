package com.dordevik.util

import com.dordevik.util.storage.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test

// The rules the ride jobs rest on where a one-minute ride doesn't reach them: hours and seconds padding.
class ConvertorsTest {
    @Test
    fun rideTimesAndPace() {
        // 1 + 30/60 + 36/3600 = 1.51.
        assertEquals(1.51, DateUtil().convertToDecimalHours("01:30:36"), 1e-9)
        assertEquals("65", Convertors.convertTime("01:05:59"))
        // 610 s over 2000.0 is 305 s per 1000, shown as 5:05.
        assertEquals("5:05", DateUtil().pace(2000.0, 610))
        assertEquals("0:00", DateUtil().pace(0.0, 30))
    }
}
