/*
 * Feeds HtmlInputParser.parseInputs an HTML string and captures the outcome in Result. Result's
 * two fields show which of onInputsParsed or onError was called.
 */
package app.html

import com.dratetia.assessment.utils.parserutils.HtmlParserException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A TDX assignment opens from the launch form the payload service sends, whose
 * hidden inputs become the launch parameters; a missing form is reported, not thrown.
 */
class HtmlInputParserTest {

    private class Result : HtmlInputParser.InputCallback {
        var inputs: Map<String, String>? = null
        var error: Exception? = null
        override fun onInputsParsed(returnData: Map<String, String>) { inputs = returnData }
        override fun onError(e: Exception) { error = e }
    }

    @Test
    fun theLaunchFormsInputsBecomeItsParameters() {
        val result = Result()
        HtmlInputParser().parseInputs(
            "<form action='https://tdx.example/launch'><input type='hidden' name='lti_message_type' value='basic-lti-launch-request'>" +
                "<input name='custom_assignment_id' value='a-1'><input name='custom_assignment_id' value='a-2'></form>", result
        )
        assertNull(result.error)
        // Inputs are mapped by name to value whether or not they are hidden. When the name
        // custom_assignment_id repeats, the later value "a-2" replaces "a-1".
        assertEquals(mapOf("lti_message_type" to "basic-lti-launch-request", "custom_assignment_id" to "a-2"), result.inputs)
    }

    @Test
    fun noHtmlIsAnError() {
        val result = Result()
        // A null string is expected to go to onError as an HtmlParserException, with
        // onInputsParsed never called, rather than being thrown.
        HtmlInputParser().parseInputs(null, result)
        assertNull(result.inputs)
        assertTrue(result.error is HtmlParserException)
    }
}
