package app.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.assessment2.AddLogger
import app.assessment2.DialogHelper
import app.assessment2.ThemeSettings
import app.assessment2.ViewUtils2
import assessment.binding.CodeCompileViewBinding
import callbacks2.CodeCompileSubmissionListener
import callbacks2.ReaderCallback
import callbacks2.ScoreCallback
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.models.AnswerData
import app.question.mapping.AssessmentContentRenderer
import codeinput.presenter.CodeAnswerContract
import codeinput.presenter.CodeAnswerPresenter
import androidx.appcompat.view.ContextThemeWrapper as ThemeContextWrapper

class CodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener, ReaderCallback,
    CodeAnswerContract.ResultView {
    /**
     * Inflated once in init and attached to this layout, so every child view is reached through
     * it.
     */
    private val binding: CodeCompileViewBinding
    /**
     * Assigned only by setData; reading it earlier throws UninitializedPropertyAccessException,
     * which includes clicks or presenter callbacks that arrive before setData.
     */
    private lateinit var codeInputEditorData: CodeInputEditorViewData
    /**
     * Created once by initPresenter; every call goes through ?. so a null presenter just skips the
     * request.
     */
    private var presenter: CodeAnswerContract? = null
    /**
     * Kept here and handed on to the editor layout in setEditorCallBack.
     */
    private var editorCallback: ScoreCallback? = null
    /**
     * Optional receiver of onLoad, onDone and onEvent; while it is null those notifications are
     * dropped.
     */
    private var submissionListener: CodeCompileSubmissionListener? = null
    /**
     * Log tag used when hiding the keyboard fails in the Done handler.
     */
    private val tag = AssessmentContentRenderer::class.java.simpleName

    init {
        // Wraps the context in the assessment style for the current ThemeSettings theme, so the
        // inflated views can resolve the theme attributes that resolveThemeColor reads later.
        val themedContext = ThemeContextWrapper(
            context,
            AssessmentContentRenderer.getAssessmentStyle(ThemeSettings.currentTheme)
        )
        // attachToParent is true, so the inflated children become children of this RelativeLayout.
        binding = CodeCompileViewBinding.inflate(LayoutInflater.from(themedContext), this, true)
        setupListeners()
        initPresenter()
    }

    /**
     * Besides the disabled look, it turns off enabled and clickable, so a styled-disabled button
     * never reaches onClick.
     */
    private fun styleButtonDisabled(button: Button) {
        button.setBackground(
            ContextCompat.getDrawable(
                button.getContext(),
                R.drawable.button_show_answer_disabled
            )
        )
        button.setTextColor(
            AssessmentContentRenderer.resolveThemeColor(
                button.getContext(),
                R.attr.assessmentSecondaryButtonDisabledTextColor
            )
        )
        button.setEnabled(false)
        button.setClickable(false)
    }

    /**
     * Mirror of styleButtonDisabled: it restores the normal background, the enabled text color and
     * clickability.
     */
    private fun styleButtonEnabled(button: Button) {
        button.setBackground(
            ContextCompat.getDrawable(
                button.getContext(),
                R.drawable.button_show_answer_normal
            )
        )
        button.setTextColor(
            AssessmentContentRenderer.resolveThemeColor(
                button.getContext(),
                R.attr.assessmentSecondaryButtonEnabledTextColor
            )
        )
        button.setEnabled(true)
        button.setClickable(true)
    }

    /**
     * Same styling as styleButtonDisabled, but typed for TextView because the Reset and Show
     * Answer controls are handled as TextViews.
     */
    private fun styleTextViewDisabled(view: TextView) {
        view.setBackground(
            ContextCompat.getDrawable(
                view.getContext(),
                R.drawable.button_show_answer_disabled
            )
        )
        view.setTextColor(
            AssessmentContentRenderer.resolveThemeColor(
                view.getContext(),
                R.attr.assessmentSecondaryButtonDisabledTextColor
            )
        )
        view.setEnabled(false)
        view.setClickable(false)
    }

    private fun updateRunButton() {
        if (binding.codeCompileEditorLayout.getText().length > 0) {
            ViewUtils2.show(binding.codeCompileRunButton)
        } else {
            ViewUtils2.hide(binding.codeCompileRunButton)
        }
        if (codeInputEditorData.isCodeCompiledSuccess) {
            binding.codeCompileRunButton.setText(getResources().getText(R.string.run))
            binding.codeCompileRunButton.setTextColor(
                AssessmentContentRenderer.resolveThemeColor(
                    getContext(),
                    R.attr.assessmentSecondaryButtonEnabledTextColor
                )
            )
            binding.codeCompileRunButton.setBackground(
                ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.button_default_selector
                )
            )
            // The check is case-sensitive and null-safe: a status of "blocked_input" matches,
            // "Blocked" does not, and a null status falls to the else branch, which enables the
            // button.
            if (codeInputEditorData.codeCompileRunStatus?.startsWith("blocked", false) == true) {
                styleButtonDisabled(binding.codeCompileRunButton)
                // Builds the console transcript shown above the input box, with the earlier input
                // lines first and then the user input messages.
                val userInputMsgs = codeInputEditorData.codeCompileRunUserInputMsg
                if (userInputMsgs != null) {
                    var inputMsgs = SpannableStringBuilder()
                    val prevInputMsg = codeInputEditorData.codeCompileRunPrevInputMsg
                    if (prevInputMsg != null) {
                        // Multi-line previous input is split and empty pieces are skipped, so
                        // "a\n\nb" appends "a\n" and then "b\n"; a single non-empty line is
                        // appended with one trailing newline.
                        if (prevInputMsg.contains("\n", false)) {
                            var index = 0
                            for (item in prevInputMsg.split("\n", ignoreCase = false, limit = 0)) {
                                if (item.length > 0) {
                                    inputMsgs.append(item)
                                    inputMsgs.append("\n")
                                }
                                ++index
                            }
                        } else if (prevInputMsg.length > 0) {
                            inputMsgs.append(prevInputMsg)
                            inputMsgs.append("\n")
                        }
                    }
                    // User messages are joined without a trailing newline, so ["x", "y"] appends
                    // "x\ny".
                    var index = 0
                    for (inputMsg in userInputMsgs) {
                        inputMsgs.append(inputMsg)
                        if (++index < userInputMsgs.size) {
                            inputMsgs.append("\n")
                        }
                    }
                    binding.compileRunUserInputMsg.setText(inputMsgs)
                }
                // The listener is installed again each time this blocked branch runs, replacing
                // the one before it; pressing Done sends the typed text as run input.
                binding.compileRunUserInput.setOnEditorActionListener(
                    TextView.OnEditorActionListener { view, actionId, event ->
                        var handled = false
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            try {
                                // A failure to hide the keyboard is only logged, and the
                                // submission below still goes ahead.
                                ViewUtils2.hideKeyboard(AssessmentContentRenderer.unwrapAppCompatActivity(getContext()))
                            } catch (e: Exception) {
                                AddLogger.error(tag, e.toString())
                            }
                            val inputCode = view.getText()
                            val answerData = AnswerData()
                            val codeRunRequestItem = CodeRunRequestItem()
                            codeRunRequestItem.setId(codeInputEditorData.editorId)
                            codeRunRequestItem.setType("codeCompile")
                            // Each line of typed input becomes one list entry, so "3\n4" is sent
                            // as ["3", "4"].
                            codeRunRequestItem.setInput(
                                inputCode.split("\n", ignoreCase = false, limit = 0)
                            )
                            answerData.codeRunRequestItem = codeRunRequestItem
                            // The request is sent only when both attemptId and itemAttemptId are
                            // non-null; otherwise nothing is sent, though the action is still
                            // reported as handled.
                            codeInputEditorData.attemptId?.let { attemptId ->
                                codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                                    presenter?.submitAnswer(
                                        attemptId,
                                        itemAttemptId,
                                        codeInputEditorData.editorId,
                                        codeInputEditorData.platformType,
                                        answerData
                                    )
                                }
                            }
                            // Returning true consumes the Done action, so the IME does not apply
                            // its default handling.
                            handled = true
                        }
                        handled
                    })
                // The output and input panel is visible only in the blocked state and is hidden in
                // every other compiled state.
                ViewUtils2.show(binding.compileRunOutputLayout)
            } else {
                styleButtonEnabled(binding.codeCompileRunButton)
                ViewUtils2.hide(binding.compileRunOutputLayout)
            }
        } else {
            // In the Compile state only the label, color and background change; enabled and
            // clickable are left as they were.
            binding.codeCompileRunButton.setText(getResources().getText(R.string.compile))
            binding.codeCompileRunButton.setTextColor(
                AssessmentContentRenderer.resolveThemeColor(
                    getContext(),
                    R.attr.assessmentSecondaryButtonEnabledTextColor
                )
            )
            binding.codeCompileRunButton.setBackground(
                ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.code_compile_button_bg
                )
            )
        }
    }

    private fun styleTextViewEnabled(textView: TextView) {
        textView.setBackground(
            ContextCompat.getDrawable(
                textView.getContext(),
                R.drawable.button_show_answer_normal
            )
        )
        textView.setTextColor(
            AssessmentContentRenderer.resolveThemeColor(
                textView.getContext(),
                R.attr.assessmentSecondaryButtonEnabledTextColor
            )
        )
        textView.setEnabled(true)
        textView.setClickable(true)
    }

    /**
     * Creates the presenter only when none exists and passes this view as the receiver of its
     * results.
     */
    private fun initPresenter() {
        if (presenter == null) {
            presenter = CodeAnswerPresenter(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.resetButton.setOnClickListener(this)
        binding.showAnswerButton.setOnClickListener(this)
        // All three buttons share one listener, and onClick dispatches on the view id.
        binding.codeCompileRunButton.setOnClickListener(this)
        setupAccessibility()
    }

    /**
     * Gives Reset and Show Answer the role description from R.string.text_button, so accessibility
     * services announce them as buttons even though they are TextViews.
     */
    private fun setupAccessibility() {
        ViewCompat.setAccessibilityDelegate(binding.resetButton, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = resources.getString(R.string.text_button)
            }
        })
        ViewCompat.setAccessibilityDelegate(binding.showAnswerButton, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = resources.getString(R.string.text_button)
            }
        })
    }

    /**
     * Always makes both controls visible, but restyles them only when the editor is editable;
     * otherwise they keep whatever style they had before.
     */
    private fun updateActionButtons() {
        ViewUtils2.showAll(binding.resetButton, binding.showAnswerButton)
        if (codeInputEditorData.isEditable) {
            var current = binding.codeCompileEditorLayout.getText()
            // Multi-line text is turned into the string form of its line list, so "a\nb" becomes
            // "[a, b]" before the case-insensitive comparison with initialCode.toString(); Reset
            // is disabled when the two match.
            current = if (current.contains("\n", false)) {
                current.split("\n", ignoreCase = false, limit = 0).toString()
            } else {
                current
            }
            if (codeInputEditorData.initialCode.toString().equals(current, true)) {
                styleTextViewDisabled(binding.resetButton)
            } else {
                styleTextViewEnabled(binding.resetButton)
            }
            if (codeInputEditorData.showAnswerButtonEnabled) {
                styleTextViewEnabled(binding.showAnswerButton)
            } else {
                styleTextViewDisabled(binding.showAnswerButton)
            }
        }
    }

    /**
     * Shows the error_fetch_answer dialog; the argument passed as true on the next lines is the
     * same one every dialog call in this class uses.
     */
    override fun onError(errorResponse: ServerErrorResponse?) {
        DialogHelper.getInstance().showMessageDialog(
            getContext(),
            getResources().getString(R.string.error_fetch_answer),
            DialogHelper.DialogType.OTHERS,
            true
        )
    }

    /**
     * The flag is also written to the data, so later calls to updateActionButtons keep Show Answer
     * enabled.
     */
    override fun onReady() {
        styleTextViewEnabled(binding.showAnswerButton)
        codeInputEditorData.showAnswerButtonEnabled = true
    }

    override fun onMessage(s: String) {
        if ("codeCompile".equals(codeInputEditorData.inputType, true)) {
            if (codeInputEditorData.isCodeCompiledSuccess) {
                submissionListener?.onLoad()
                codeInputEditorData.isCodeCompiledSuccess = false
            }
            binding.codeCompileRunButton.setText(getResources().getText(R.string.compile))
            binding.codeCompileRunButton.setTextColor(
                AssessmentContentRenderer.resolveThemeColor(
                    getContext(),
                    R.attr.assessmentSecondaryButtonEnabledTextColor
                )
            )
            binding.codeCompileRunButton.setBackground(
                ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.code_compile_button_bg
                )
            )
            if (s != null && s.length > 0) {
                ViewUtils2.show(binding.codeCompileRunButton)
                styleButtonEnabled(binding.codeCompileRunButton)
            } else {
                ViewUtils2.hide(binding.codeCompileRunButton)
            }
        }
    }

    /**
     * Shows the progress bar while a presenter request is marked as loading and hides it
     * afterwards.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            ViewUtils2.show(binding.codeEditorProgressBar)
        } else {
            ViewUtils2.hide(binding.codeEditorProgressBar)
        }
    }

    /**
     * Shows the generic message_server_error dialog for a failed request.
     */
    override fun onRequestFailed() {
        DialogHelper.getInstance().showMessageDialog(
            getContext(),
            getResources().getString(R.string.message_server_error),
            DialogHelper.DialogType.OTHERS,
            true
        )
    }

    /**
     * A null answer changes nothing. Otherwise the answer code is stored before loadDisplayLines
     * so the editor can show it. Reset is enabled so the user can go back, and Show Answer is
     * disabled both on screen and in the data flag so the state persists.
     */
    override fun showAnswer(answer: ShowAnswer?) {
        if (answer != null) {
            codeInputEditorData.answerCode = answer.code
            binding.codeCompileEditorLayout.loadDisplayLines()
            styleTextViewEnabled(binding.resetButton)
            styleTextViewDisabled(binding.showAnswerButton)
            codeInputEditorData.showAnswerButtonEnabled = false
            submissionListener?.onDone()
        }
    }

    /**
     * Passes the button's current label, which is the Run or Compile text, so the listener can
     * tell which action produced the result; it also passes the trimmed transcript text as the
     * state.
     */
    override fun showCompileResult(result: JsonElement?) {
        val state = binding.compileRunUserInputMsg.getText().toString().trim().toString()
        submissionListener?.onEvent(binding.codeCompileRunButton.getText().toString(), result, state)
    }

    /**
     * A null view is ignored, and ids other than the three buttons fall through with no effect.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            if (view.getId() == R.id.resetButton) {
                // The answer and user input are reset before loadEditableLines() and before
                // updateActionButtons() compares editor text with initialCode.
                codeInputEditorData.answerCode = null
                // The data is reset before loadEditableLines so the editor reloads from
                // initialCode, and before updateActionButtons so its comparison can disable Reset
                // again.
                codeInputEditorData.userInput = codeInputEditorData.initialCode
                binding.codeCompileEditorLayout.loadEditableLines()
                updateActionButtons()
                submissionListener?.onDone()
            } else if (view.getId() == R.id.showAnswerButton) {
                // Asks for the answer only when both attempt ids exist; the result arrives later
                // in showAnswer or onError.
                codeInputEditorData.attemptId?.let { attemptId ->
                    codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                        presenter?.fetchAnswer(
                            attemptId,
                            itemAttemptId,
                            codeInputEditorData.editorId,
                            codeInputEditorData.platformType
                        )
                    }
                }
            } else if (view.getId() == R.id.code_compile_run_button) {
                // The editor text is read here, but only the compile branch below uses it.
                val inputText = binding.codeCompileEditorLayout.getText()
                val answerData = AnswerData()
                // After a successful compile the click sends a run request that carries no code;
                // otherwise it sends a compile request with one list entry per editor line.
                if (codeInputEditorData.isCodeCompiledSuccess) {
                    val codeRunRequestItem = CodeRunRequestItem()
                    codeRunRequestItem.setId(codeInputEditorData.editorId)
                    codeRunRequestItem.setType("codeCompile")
                    answerData.codeRunRequestItem = codeRunRequestItem
                } else {
                    val codeCompileRequestItem = CodeCompileRequestItem()
                    codeCompileRequestItem.setId(codeInputEditorData.editorId)
                    codeCompileRequestItem.setType("codeCompile")
                    codeCompileRequestItem.setCode(
                        inputText.split("\n", ignoreCase = false, limit = 0)
                    )
                    answerData.codeCompileRequestItem = codeCompileRequestItem
                }
                // Same guard as the Done handler: the request is sent only when both attempt ids
                // are non-null.
                codeInputEditorData.attemptId?.let { attemptId ->
                    codeInputEditorData.itemAttemptId?.let { itemAttemptId ->
                        presenter?.submitAnswer(
                            attemptId,
                            itemAttemptId,
                            codeInputEditorData.editorId,
                            codeInputEditorData.platformType,
                            answerData
                        )
                    }
                }
            }
        }
    }

    /**
     * Enables Reset when the callback reports onClose.
     */
    override fun onClose() {
        styleTextViewEnabled(binding.resetButton)
    }

    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        this.codeInputEditorData = codeInputEditorData
        binding.codeCompileEditorLayout.setData(codeInputEditorData)
        binding.codeCompileEditorLayout.loadEditableLines()
        if ("codeCompile".equals(codeInputEditorData.inputType, true)) {
            binding.codeCompileEditorLayout.setCodeCompileEditorListener(this)
            updateActionButtons()
            updateRunButton()
        }
    }

    /**
     * Keeps the callback and passes it to the editor layout, which uses it itself.
     */
    fun setEditorCallBack(codeInputEditorCallback: ScoreCallback) {
        editorCallback = codeInputEditorCallback
        binding.codeCompileEditorLayout.setEditorCallBack(codeInputEditorCallback)
    }

    /**
     * Replaces any earlier listener; only one receives the onLoad, onDone and onEvent
     * notifications.
     */
    fun setCodeCompileSubmissionListener(codeCompileSubmissionListener: CodeCompileSubmissionListener) {
        submissionListener = codeCompileSubmissionListener
    }
}
