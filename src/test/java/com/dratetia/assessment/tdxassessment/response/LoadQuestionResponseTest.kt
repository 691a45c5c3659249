/*
 * Parses a load-question response with Gson and checks which action supplies the sequence node.
 */
package com.dratetia.assessment.tdxassessment.response

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoadQuestionResponseTest {

    /**
     * A stats update, a mixed-case sequence node, then a lowercase one with id n2.
     */
    private val json = """{"session":"s1","status":"in_progress","actions":[
        {"action":"updatestats","currentQuestion":{"index":2,"title":"Question 3"}},
        {"action":"DisplaySequenceNode","sequenceNode":{"@id":"n1","@type":"SequenceNode","sessionId":"act-1",
         "extra":{"navigationInfo":{"prevEnabled":"true"}}}},
        {"action":"displaysequencenode","sequenceNode":{"@id":"n2"}}]}"""

    @Test
    fun theFirstSequenceNodeActionIsFoundWhateverItsCase() {
        val response = Gson().fromJson(json, LoadQuestionResponse::class.java)
        val node = response.getdisplaysequencenode().sequenceNode
        // Getting n1 rather than n2 means the first matching action wins and the action name is
        // matched ignoring case; the "@id" key reads as id.
        assertEquals("n1", node.id)
        assertEquals("act-1", node.sessionId)
        assertEquals("true", node.extra.navigationInfo.prevEnabled)
        assertEquals(2, response.actions[0].currentQuestion.index)
        assertEquals("s1", response.session)
    }

    @Test
    fun noSequenceNodeWithoutActions() {
        // Without an actions array the lookup gives null rather than failing.
        assertNull(Gson().fromJson("""{"session":"s1"}""", LoadQuestionResponse::class.java).getdisplaysequencenode())
    }
}
