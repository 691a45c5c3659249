/*
 * Checks Gson mapping of the AWS course Setting and Features models: fields present in the JSON
 * are read by name, and absent ones stay null instead of taking a default.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Media share assignments rest on the media-share course settings read from the AWS back end. */
class SettingTest {
    @Test
    fun settingReadsTheServerNamesAndLeavesMissingCountsNull() {
        val s = Gson().fromJson(
            """{"id":"s1","courseId":"c9","activeStudent":3,"authorized":true,"mode":"open"}""",
            Setting::class.java
        )
        assertEquals("s1", s.id)
        assertEquals("c9", s.courseId)
        assertEquals(3, s.activeStudent)
        assertEquals(true, s.authorized)
        // activeInstructor is absent from the JSON, so it is null rather than 0.
        assertNull(s.activeInstructor)
    }

    @Test
    fun featuresBoclipsUnsetIsNullNotFalse() {
        // An empty object leaves boclips null, while an explicit false is kept as false.
        assertNull(Gson().fromJson("{}", Features::class.java).boclips)
        assertEquals(false, Gson().fromJson("""{"boclips":false}""", Features::class.java).boclips)
    }
}
