/*
 * Fetches an assessment summary for an id and policy URL from the service that AssessmentManager
 * exposes, on the io scheduler, and delivers the result on the Android main thread. The observer
 * drives the view: it shows loading on start, converts the response with buildAssessment and shows
 * it on next, shows a localized server-error message on error, and hides loading on complete. Each
 * call first passes the held disposables and the previous subscription to dispose, then tracks the
 * new subscription in the composite.
 */
package assessment.summary

import android.text.TextUtils
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import com.dratetia.assessment.common.presenter.DisposablePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.di.AssessmentManager
import observers.ResultObserver
import app.assessment2.PlanType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 *
 * Acts as a presenter between a view and Repository
 */
class SummaryPresenter constructor(view: AssessmentContract.AssessmentView)
    : DisposablePresenter(), AssessmentContract {

    val view: AssessmentContract.AssessmentView
    private var subscription: Disposable? = null
    private val disposables = CompositeDisposable()

    /**
     * Creates and present the summary presenter with a view
     */
    init {
        this.view = view
    }

    override fun loadSummary(assessmentId: String, policyURL: String) {
        dispose(disposables, subscription)

        subscription = AssessmentManager.getInstance().acsApiService
            .fetchAssessmentSummary(assessmentId, CiteAssessmentRequest(policyURL))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResultObserver<ACSAssessmentSummaryResponse>() {

                override fun onStart() {
                    super.onStart()
                    view.showLoading()
                }

                override fun onNext(response: ACSAssessmentSummaryResponse) {
                    super.onNext(response)
                    view.showAssessment(buildAssessment(response))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The text comes from a string resource, not from the throwable, so every
                    // failure shows the same message.
                    val message = AssessmentManager.getInstance().context.getString(R.string.message_server_error)
                    view.showError(message)
                }

                override fun onComplete() {
                    super.onComplete()
                    view.hideLoading()
                }

            })

        subscription?.let { disposables.add(it) }
    }

    /**
     * Tolerates a null response or null fields: the quiz type falls back to practice, attemptId
     * and playMode stay null, and the item list is empty. For example, a deliveryMode of
     * "Summative" matches case-insensitively and gives "quiz", while "formative" or null gives
     * "practice".
     */
    private fun buildAssessment(response: ACSAssessmentSummaryResponse?): CiteAssessment {
        val citeAssessment = CiteAssessment()

        val type = response?.settings?.deliveryMode

        // determine what type of attempt assessment has to show from api
        if (!TextUtils.isEmpty(type) && type.equals("summative", true)) {
            citeAssessment.tdxQuizType = "quiz"
        } else {
            citeAssessment.tdxQuizType = "practice"
        }

        //setting attemptId
        citeAssessment.attemptId = response?.attemptId

        val itemIds = ArrayList<String>()
        // Items with a null itemId are skipped, so ids a, null, b become [a, b].
        response?.items?.forEach {
            it.itemId?.let { itemIds.add(it) }
        }
        citeAssessment.itemIds = itemIds

        citeAssessment.setPlatformType(PlanType.GLP)
        citeAssessment.currentQuestionNo = 0
        citeAssessment.playMode = response?.settings?.playMode
        return citeAssessment
    }
}
