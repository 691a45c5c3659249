/*
 * Sends code compile or run submissions and answer-reveal requests for a question. PlanType.GLP
 * routes them to acsApiService and any other value to citeAssessmentService. Work runs on the io
 * scheduler, and results come back on the main thread to the View, but only when that View
 * implements ResultView; otherwise both methods do nothing. Each new request first passes the
 * previous subscription of its kind to the inherited dispose helper, and then its own subscription
 * is kept in the shared CompositeDisposable.
 */
package codeinput.presenter

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.common.presenter.DisposablePresenter
import com.dratetia.assessment.models.AnswerData
import app.assessment2.AddLogger
import app.assessment2.PlanType
import app.di.AssessmentManager
import io.reactivex.Observable
import app.rx.android.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import observers.ResultObserver
import io.reactivex.schedulers.Schedulers

class CodeAnswerPresenter(private val view: View?) : DisposablePresenter(), CodeAnswerContract {
    private val logTag = CodeAnswerPresenter::class.java.simpleName
    /**
     * Holds both kinds of subscription, so they can be released together.
     */
    private var disposables: CompositeDisposable? = CompositeDisposable()
    /**
     * Latest answer-fetch subscription, handed to dispose before the next fetch starts.
     */
    private var answerDisposable: Disposable? = null
    /**
     * Latest submit subscription, handed to dispose before the next submit starts.
     */
    private var submitDisposable:Disposable?=null

    override fun submitAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        planType: PlanType?,
        data: AnswerData?
    ) {
        if (view is CodeAnswerContract.ResultView) {
            // With null data nothing happens, and loading is never switched on.
            if (data != null) {
                (view as CodeAnswerContract.ResultView).setLoading(true)
                dispose(disposables,submitDisposable)
                val observable : Observable<JsonElement> =
                    if (planType == PlanType.GLP) {
                        if (data.codeCompileRequestItem != null) {
                            AssessmentManager.getInstance().acsApiService.submitCodeCompileData(
                                attemptId, activityId, questionId, data.codeCompileRequestItem
                            )
                        } else if (data.codeRunRequestItem != null && (data.codeRunRequestItem!!.input?.isEmpty() == false)) {
                            AssessmentManager.getInstance().acsApiService.submitCodeCompileRunDataUserInput(
                                attemptId, activityId, questionId, data.codeRunRequestItem
                            )
                        } else {
                            AssessmentManager.getInstance().acsApiService.submitCodeCompileRunData(
                                attemptId, activityId, questionId, data.codeRunRequestItem
                            )
                        }
                    } else {
                        if (data.codeCompileRequestItem != null) {
                            AssessmentManager.getInstance().citeAssessmentService.submitCodeCompileData(
                                attemptId, activityId, questionId, data.codeCompileRequestItem
                            )
                        } else if (data.codeRunRequestItem != null && (data.codeRunRequestItem!!.input?.isEmpty() == false)) {
                            AssessmentManager.getInstance().citeAssessmentService.submitCodeCompileRunDataUserInput(
                                attemptId, activityId, questionId, data.codeRunRequestItem
                            )
                        } else {
                            AssessmentManager.getInstance().citeAssessmentService.submitCodeCompileRunData(
                                attemptId, activityId, questionId, data.codeRunRequestItem
                            )
                        }
                    }
                // The subscription runs on the io scheduler and delivers on the main thread, so
                // the view callbacks run on the UI thread.
                submitDisposable =
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object :
                            ResultObserver<JsonElement> () {
                            override fun onNext(response: JsonElement) {
                                super.onNext(response)
                                (view as CodeAnswerContract.ResultView).setLoading(false)
                                (view as CodeAnswerContract.ResultView).showCompileResult(response)
                            }

                            // Submit failures report only onRequestFailed and do not parse the
                            // error body, unlike fetchAnswer.
                            override fun onError(exception: Throwable) {
                                super.onError(exception)
                                (view as CodeAnswerContract.ResultView).setLoading(false)
                                (view as CodeAnswerContract.ResultView).onRequestFailed()
                            }
                        })
                // Kept in disposables alongside answerDisposable.
                submitDisposable?.let { disposables?.add(it) }
            }
        }
    }

    override fun fetchAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        planType: PlanType?
    ) {
        if(view is CodeAnswerContract.ResultView){
            (view as CodeAnswerContract.ResultView).setLoading(true)
            // Same ordering as submitAnswer: the old fetch subscription is handed off before a new
            // observable is subscribed.
            dispose(disposables,answerDisposable)
            val observable: Observable<ShowAnswer> =
                if (planType == PlanType.GLP) {
                   AssessmentManager.getInstance().acsApiService.fetchCodeCompileGetAnswer(
                        attemptId, activityId, questionId
                   )
                } else {
                    AssessmentManager.getInstance().citeAssessmentService.fetchCodeCompileGetAnswer(
                        attemptId, activityId, questionId
                    )
                }
            answerDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResultObserver<ShowAnswer>(){
                    override fun onNext(response: ShowAnswer) {
                        super.onNext(response)
                        (view as CodeAnswerContract.ResultView).setLoading(false)
                        (view as CodeAnswerContract.ResultView).showAnswer(response)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        (view as CodeAnswerContract.ResultView).setLoading(false)
                        // The exception is turned into a ServerErrorResponse that is never null,
                        // so onError always receives an object.
                        var serverError=parseErrorResponse(exception)
                        (view as CodeAnswerContract.ResultView).onError(serverError)
                        // Asks the View to lay itself out again after the error callback.
                        view.requestLayout()
                    }
                })
            answerDisposable?.let { disposables?.add(it) }
        }
    }
    /**
     * Only an HttpException has its error body parsed as JSON. Any other Throwable, or a read or
     * parse exception that is caught and logged, yields an empty ServerErrorResponse.
     */
    private fun parseErrorResponse(e:Throwable?): ServerErrorResponse {
        var errorResponse: ServerErrorResponse?=null
        try{
            if(e is HttpException){
                val errorBody= (e as HttpException).response()
                // The error body can only be read once, and this call consumes it.
                val str =  errorBody.errorBody()?.string()
                errorResponse= Gson().fromJson(str,ServerErrorResponse::class.java)
            }
        }
        catch(ex:Exception){
            AddLogger.error(logTag,ex.toString())
        }
        // Gson returns null for a null string, and that case also falls back to the empty
        // response.
        return errorResponse?:ServerErrorResponse()
    }


}
