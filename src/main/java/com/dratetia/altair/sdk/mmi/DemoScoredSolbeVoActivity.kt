/*
 * Hosts a fixed sample video quiz on the scored quiz activity it extends. onCreate locks
 * orientation, turns an embedded JSON string into a VideoQuiz and hands it to the inherited
 * loadQuiz. All callbacks the base class exposes are overridden with no work. The two that return
 * a Boolean always answer false, so the base class runs the quiz with no extra handling from this
 * subclass. The only state is the JSON string, read once per onCreate.
 */
package com.dratetia.altair.sdk.mmi

import android.os.Bundle
import com.dratetia.altair.mmi.sdk.interactives.CiteScoredVideoQuizActivity
import com.dratetia.aquila.quiz.video.data.VideoQuiz
import app.markup.parse.OrientationLock
import app.json.GsonParser

/**
 * Demo Activity to showcase the use of [CiteScoredVideoQuizActivity]
 */

class DemoScoredSolbeVoActivity: CiteScoredVideoQuizActivity() {
    /**
     * Serialized VideoQuiz with five single-answer multiple-choice interactions (maxChoices 1),
     * ids mcq1 to mcq5, at timecodes 1000, 10000, 10000, 153000 and 154000. So two questions share
     * one timecode and the last two sit 1000 apart. Every likertScore is 0, and the video reports
     * a duration, width and height of 0. Some choice text keeps escaped strong and sup tags, so
     * whatever renders it receives markup rather than plain text.
     */
    private var quizJson = "{\"id\":\"urn:examplepub:manifestation:62dc74b4-09b1-47ab-92fe-f8c00435f947\",\"interactions\":[{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"\\u003cstrong\\u003eProc\\u003c/strong\\u003erastination \\u0026 Effe\\u003csup\\u003ecti\\u003c/sup\\u003eve time management\",\"type\":\"text\"}],\"id\":\"mcq1_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Technological interconnectedness\",\"type\":\"text\"}],\"id\":\"mcq1_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Social engagements\",\"type\":\"text\"}],\"id\":\"mcq1_choice_3\",\"likertScore\":0}],\"id\":\"mcq1\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"One of the biggest failings of college students (and many others) is managing the time for all the tasks involved.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":1000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Single Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Multi Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_2\",\"likertScore\":0}],\"id\":\"mcq2\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The humans minds are not meant to \",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Perspective\",\"type\":\"text\"}],\"id\":\"mcq3_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Language\",\"type\":\"text\"}],\"id\":\"mcq3_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"values\",\"type\":\"text\"}],\"id\":\"mcq3_choice_3\",\"likertScore\":0}],\"id\":\"mcq3\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"In Sociological terms, people\\u0027s ideas of what is valuable in life are their ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Formation of rules\",\"type\":\"text\"}],\"id\":\"mcq4_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"evolutionary growth\",\"type\":\"text\"}],\"id\":\"mcq4_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"begin with others\",\"type\":\"text\"}],\"id\":\"mcq4_choice_3\",\"likertScore\":0}],\"id\":\"mcq4\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The word sociology combines the Greek word logs, meaning - study of, with the latin word socius , meaning ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":153000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Tasks takes longer\",\"type\":\"text\"}],\"id\":\"mcq5_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Mistakes increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Stress levels increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_3\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Managing Time better\",\"type\":\"text\"}],\"id\":\"mcq5_choice_4\",\"likertScore\":0}],\"id\":\"mcq5\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"When you think you are multitasking, what you are really doing is switchtasking \u00e2\u20ac\u201d switching back and forth rapidly between two or more tasks.  The consequences of multitasking are -\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":154000}],\"title\":\"Multi Choice Quiz - Edge case scenarios\",\"video\":{\"description\":\"presentation\",\"duration\":0,\"endTime\":0,\"resolution\":\"720p\",\"startTime\":0,\"transcript\":[{\"id\":\"urn:examplepub:text:0166E52D-5ABA-4341-999F-C3ACE48CF27B\",\"lang\":\"en\",\"src\":\"/4PVRSAt5J1rTQTm.vtt\",\"type\":\"transcript\"}],\"caption\":[{\"likertScore\":0,\"text\":\"Dr Sam Carter describes how to manage time in a word full of distractions\",\"type\":\"text\"}],\"credits\":\"Examplepub Inc.\",\"thumbnail\":{\"height\":300,\"id\":\"urn:examplepub:image:6245D363-BD78-400E-A29E-D3743D8C0BF7\",\"src\":\"//media.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm?mimeType\\u003djpg\",\"type\":\"image\",\"width\":400},\"alt\":\"Managing Time\",\"height\":0,\"id\":\"urn:examplepub:video:308FD66F-9A64-4018-8B0D-6CDF2C2F35D5\",\"src\":\"http://media.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm\",\"title\":\"Managing Time\",\"type\":\"video\",\"width\":0}}"



    /**
     * super.onCreate runs first so the activity is set up before orientation is applied and the
     * quiz is parsed. Nothing is read from savedInstanceState, so the quiz is rebuilt from the
     * string on every creation, including after a configuration change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)

        // Load the Quiz
        val quiz = GsonParser.fromJson<VideoQuiz>(quizJson, VideoQuiz::class.java)
        // There is no null or error check between parsing and loading, so any edit to quizJson
        // must keep it valid JSON that maps onto VideoQuiz.
        loadQuiz(quiz)


    }

    /**
     * Returns false whatever the scores are, including null; the scores map is not read.
     */
    override fun onQuizCompleted(scores: Map<String, Set<String>>?): Boolean {
        return false
    }

    /**
     * Empty like the other Unit callbacks below, so question changes, item selection, continue
     * requests, retries and playback actions cause no work in this subclass.
     */
    override fun onQuestionChanged(position: Int, questionId: String) {
    }

    /**
     * Answers false for every submission, whether options is null, empty or holds several ids.
     */
    override fun onAnswerSubmitted(questionId: String, options: Set<String>?): Boolean {
        return false
    }

    override fun onItemSelected(questionId: String) {
    }

    override fun onContinueRequested(isForward: Boolean) {
    }

    override fun onTryAgain() {
    }

    override fun onPlaybackAction(questionId: String, ts: Int) {
    }

    /**
     * The throwable is dropped, so playback failures are neither logged nor shown by this class.
     */
    override fun onPlaybackError(e: Throwable?) {
    }

    companion object
}
