/*
 * Loads a CITE assessment summary or its details from one of two services and reports the outcome
 * to the hosting View. That View must also implement CiteAssessmentPresenter.Callback, or no
 * request is made. Each fetch picks its service from the plan type, runs the call on the io
 * scheduler and delivers on the main thread. It keeps the subscription both in its own field and
 * in a shared CompositeDisposable. parseErrorResponse turns failures into a ServerErrorResponse
 * before they reach the callback, and onDestroy hands the composite to the inherited dispose.
 */
package com.dratetia.assessment.common.presenter

import android.view.View
import app.assessment2.AddLogger
import app.assessment2.PlanType
import app.di.AssessmentManager
import app.rx.android.AndroidSchedulers
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import observers.ResultObserver
import io.reactivex.schedulers.Schedulers

internal class CiteAssessmentPresenterImpl(private val view: View) : DisposablePresenter(), CiteAssessmentPresenter {

    private val tag = CiteAssessmentPresenterImpl::class.java.simpleName
    private val compositeDisposable = CompositeDisposable()
    private var summaryDisposable: Disposable? = null
    private var detailsDisposable: Disposable? = null

    override fun fetchAssessmentSummary(urn: String, planType: PlanType?, ltik: String?) {
        if (view is CiteAssessmentPresenter.Callback) {
            // Passes the previous summary subscription to the inherited dispose before a new
            // request starts; on the first call that subscription is null.
            dispose(compositeDisposable, summaryDisposable)
            val assessmentManager = AssessmentManager.getInstance()
            // Only GLP plans use acsApiService; any other plan type, null included, goes to
            // citeAssessmentService. The ltik, possibly null, is wrapped in a
            // CiteAssessmentRequest body.
            val assessmentSummarySingle: Observable<AssessmentSummaryResponse> = if (planType == PlanType.GLP)
                assessmentManager.acsApiService.fetchCiteAssessmentSummary(urn, CiteAssessmentRequest(ltik))
            else
                assessmentManager.citeAssessmentService.fetchCiteAssessmentSummary(urn, CiteAssessmentRequest(ltik))

            summaryDisposable = assessmentSummarySingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultObserver<AssessmentSummaryResponse>() {
                    override fun onNext(response: AssessmentSummaryResponse) {
                        super.onNext(response)
                        (view as CiteAssessmentPresenter.Callback).onSummaryLoaded(response)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        val errorResponse = parseErrorResponse(exception)
                        (view as CiteAssessmentPresenter.Callback).onServerError(errorResponse)
                        // After the error callback, the view is asked for a new layout pass.
                        view.requestLayout()
                    }
                })
            // Also added to the composite, so the dispose call in onDestroy reaches it too.
            summaryDisposable?.let { compositeDisposable.add(it) }
        }
    }

    override fun fetchAssessmentDetails(attemptId: String, activityId: String, planType: PlanType?, isReAttempt: Boolean) {
        if (view is CiteAssessmentPresenter.Callback) {
            dispose(compositeDisposable, detailsDisposable)
            val assessmentManager = AssessmentManager.getInstance()
            // Four-way choice: GLP with isReAttempt uses the attempt endpoint on acsApiService,
            // and GLP without it uses the plain details endpoint. Any other plan type, null
            // included, uses the same two endpoints on citeAssessmentService.
            val assessmentDetailsSingle: Observable<JsonElement> = if (planType == PlanType.GLP) {
                if (isReAttempt)
                    assessmentManager.acsApiService.fetchCiteAttemptAssessmentDetails(attemptId, activityId)
                else
                    assessmentManager.acsApiService.fetchCiteAssessmentDetails(attemptId, activityId)
            } else {
                if (isReAttempt)
                    assessmentManager.citeAssessmentService.fetchCiteAttemptAssessmentDetails(attemptId, activityId)
                else
                    assessmentManager.citeAssessmentService.fetchCiteAssessmentDetails(attemptId, activityId)
            }

            detailsDisposable = assessmentDetailsSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultObserver<JsonElement>() {
                    override fun onNext(response: JsonElement) {
                        super.onNext(response)
                        (view as CiteAssessmentPresenter.Callback).onDetailsLoaded(response)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        val errorResponse = parseErrorResponse(exception)
                        (view as CiteAssessmentPresenter.Callback).onServerError(errorResponse)
                        view.requestLayout()
                    }
                })
            detailsDisposable?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * Only the body of an HttpException is parsed, as JSON into ServerErrorResponse, and any
     * exception while reading or parsing it is logged under tag. Any other throwable, or a body
     * that yields null, gives an empty ServerErrorResponse, so callers always receive a non-null
     * value. Example: a network IOException skips parsing and returns ServerErrorResponse().
     */
    private fun parseErrorResponse(e: Throwable): ServerErrorResponse {
        var errorResponse: ServerErrorResponse? = null
        try {
            if (e is HttpException) {
                val error: String? = e.response().errorBody()?.string()
                val serverErrorString = error

                errorResponse = Gson().fromJson(serverErrorString, ServerErrorResponse::class.java)
            }
        } catch (ex: Exception) {
            AddLogger.error(tag, ex.toString())
        }

        if (errorResponse == null) {
            errorResponse = ServerErrorResponse()
        }

        return errorResponse
    }

    override fun onDestroy() {
        dispose(compositeDisposable)
    }
}
