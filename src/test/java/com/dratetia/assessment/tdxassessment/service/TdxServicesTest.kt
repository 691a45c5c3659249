package com.dratetia.assessment.tdxassessment.service

import app.di.AssessmentSession
import com.dratetia.assessment.models.ContinueServiceRequest
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/**
 * A TDX question's answer checked (a right and a wrong one), the activity continued and a
 * graph plotted, through AssessmentManager's TDX clients (session and product headers).
 */
@RunWith(RobolectricTestRunner::class)
class TdxServicesTest {
    private val server = StubServer.start(0)

    @After
    fun stop() = server.stop()

    private fun answer(text: String) = CheckAnswerRequest().apply {
        state = "item-1"   // the activity's state as the engine gave it on load: its item
        inputs = arrayOf(CheckAnswerRequest.Inputs().apply {
            id = "p1"; inputData = CheckAnswerRequest.InputData().apply { userResponse = text }
        })
    }

    @Test
    fun answersAreCheckedAndTheActivityMovesOn() {
        val manager = AssessmentSession(server).initialize()
        val tdx = manager.tdxAssessmentService
        assertEquals("incorrect", tdx.checkAnswer(answer("Heat")).blockingGet().asJsonObject["correctness"].asString)
        val right = tdx.checkAnswer(answer("Energy")).blockingGet().asJsonObject
        assertEquals("correct", right["correctness"].asString)
        assertEquals(1, right["correctAnswers"].asInt)

        val next = tdx.continueQuestion(ContinueServiceRequest().apply { command = "continue"; inputs = arrayOf() }).blockingGet().asJsonObject
        assertEquals(3, next["commandCount"].asInt)
        val plot = manager.tdxGraphService.getUpdatedGraph(InteractiveServiceRequest().apply { setCommand("plot") }).blockingGet()
        assertEquals("interactionAnimatePlot", plot["command"].asString)
    }
}
