/*
 * Adds code-input flags, string-keyed lists of correct and user answers, and an input type to
 * AssessmentData.
 */
package com.dratetia.assessment.models.assessment

class CodeInputData : AssessmentData(){
   var isFeedbackSwitchChecked = false
   var isCodeInputEntered = false
   var correctAnswerHashMap: HashMap<String, List<String>>? = null
   var userResponseHashMap: HashMap<String, List<String>>? = null
   var inputType: String? = null
   var isSimple = false
}
