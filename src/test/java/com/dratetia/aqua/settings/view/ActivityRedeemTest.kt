package com.dratetia.aqua.settings.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.auth.SessionPrefs
import com.alvitix.GLSEnvironment
import com.alvitix.request.AlviTix
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.ServedAppTest
import testing.SignedInReader

/**
 * Redeem: the code is checked by the backend that ServiceUrls points at; an unknown code shows
 * the error, and only a code that the test's own call added is redeemed.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityRedeemTest : ServedAppTest() {
    @Before
    fun glsUser() {
        AlviTix.create(server.baseUrl(), GLSEnvironment.V2_HEADER, "app", "key", "secret")
        SessionPrefs.saveUserId(app, "u-1001") // the GLS user id, as the GLS sign-in stores it
    }

    private fun check(code: String): String {
        val activity = Robolectric.buildActivity(ActivityRedeem::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_redeem_code).setText(code)
        activity.findViewById<View>(R.id.btn_check_code).performClick()
        val message = activity.findViewById<TextView>(R.id.text_redeem_err)
        SignedInReader.waitFor { message.text.isNotEmpty() }
        return message.text.toString()
    }

    @Test
    fun onlyACodeTheBackendKnowsIsRedeemed() {
        assertEquals(app.getString(R.string.access_code_failure), check("NOPE-0000"))
        server.addRedeemCode("CODE-1234", "sample-epub")
        assertEquals(app.getString(R.string.redeem_success_msg), check("CODE-1234"))
    }
}
