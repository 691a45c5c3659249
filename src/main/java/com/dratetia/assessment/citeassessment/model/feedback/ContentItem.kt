/*
 * Holds one answered item for feedback display: its identifiers, correctness, Feedback content,
 * and the user and correct answers in whatever form the exercise type uses. The nested
 * deserializer first lets a Gson with table content adapters fill the plainly named fields by
 * reflection. It then inspects the shape of the userResponse and correctAnswer elements, together
 * with the type string, to decide which answer field receives each one. Parceling carries only the
 * identifiers, correctness, feedback, completion, text response, score and sample answer. The
 * list, graph, table and code input answer fields are not written, so they are null on an object
 * rebuilt from a parcel.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CorrectAnswer
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer

import vocab.AnswerBuilder

import java.lang.reflect.Type

import timber.log.Timber

class ContentItem() : Parcelable {
    /**
     * The deserializer compares this value case-sensitively with "xycursor" and
     * "sdGrapherInteraction". The vocabulary, matching and sorting checks use the raw JSON type
     * and ignore case.
     */
    var type: String? = null

    private var masterTopicId: String? = null
    var courseId: String? = null
    var topicId: String? = null
    var id: String? = null
    var correctness: String? = null
    var feedback: Feedback? = null

    var txtUserResponse: String? = null
    var txtCorrectAnswer: ArrayList<String>? = null
    var userSelection: ArrayList<String>? = null

    /**
     * Filled from a userResponse array of objects for any type other than vocabulary, where that
     * check ignores case.
     */
    var matchingUserResponse: ArrayList<MatchingContentItem.MatchingInputs>? = null
    var matchingCorrectAnswer: ArrayList<MatchingContentItem.MatchingInputs>? = null
    /**
     * Raw JSON text of a correctAnswer object for xycursor and sdGrapherInteraction items; the
     * latter gets an added "type":"xygraph" property first.
     */
    var graphCorrectAnswer: String? = null
    /**
     * Set from a correctAnswer that is a plain JSON string, whatever the item type.
     */
    var tableCorrectAnswer: String? = null

    var completion: String? = null
    var cellStates: ArrayList<CellState>? = null

    var vocabUserResponse: ArrayList<AnswerBuilder.SentenceAnswer>? = null
    var vocabCorrectAnswer: ArrayList<AnswerBuilder.SentenceAnswer>? = null

    var graphObjects: JsonArray? = null

    var codeInputCorrectAnswer: CorrectAnswer? = null
    /**
     * Set when userResponse is an array whose first element is a string; correct answers of that
     * shape go to txtCorrectAnswer instead.
     */
    var codeInputUserResponse: List<String>? = null
    private var normalizedScore: Int? = null

    /**
     * Reads in exactly the order writeToParcel writes, so a field added to one must be added to
     * the other at the same position. Delegating to this() runs every property initializer first,
     * including sampleAnswer's further down, so the value read here is not overwritten by it.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        masterTopicId = parcel.readString()
        courseId = parcel.readString()
        topicId = parcel.readString()
        id = parcel.readString()
        correctness = parcel.readString()
        feedback = parcel.readParcelable(Feedback::class.java.classLoader)
        completion = parcel.readString()
        txtUserResponse = parcel.readString()
        // readValue pairs with writeValue so a null score comes back as null instead of 0.
        normalizedScore = parcel.readValue(Int::class.java.classLoader) as? Int
        sampleAnswer = parcel.readParcelable(SampleAnswer::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(masterTopicId)
        parcel.writeString(courseId)
        parcel.writeString(topicId)
        parcel.writeString(id)
        parcel.writeString(correctness)
        parcel.writeParcelable(feedback, flags)
        parcel.writeString(completion)
        parcel.writeString(txtUserResponse)
        parcel.writeValue(normalizedScore)
        parcel.writeParcelable(sampleAnswer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field the platform looks up
     * when unparceling a ContentItem.
     */
    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(parcel)
        }

        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }

    var sampleAnswer: SampleAnswer? = null

    // Fills the answer fields whose JSON shape depends on the exercise type.
    class ContentItemDeserializer : JsonDeserializer<ContentItem> {
        private val TAG = ContentItemDeserializer::class.java.simpleName

        /**
         * Returns the reflectively parsed item even when the answer-shape pass throws: the
         * exception is logged and any fields set before it stay. A missing "type" key alongside a
         * userResponse or correctAnswer makes asString throw and ends the pass there. A null
         * element yields null.
         */
        override fun deserialize(jsonElement: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentItem? {

            // This Gson has only the two content adapters registered, so parsing ContentItem below
            // goes by reflection rather than back through this deserializer.
            val gsonBuilder = GsonBuilder()

            gsonBuilder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            gsonBuilder.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            val gson = gsonBuilder.create()

            // The keys userResponse and correctAnswer match no field name, so this pass leaves the
            // shape-dependent answer fields for the code below.
            val contentObject = gson.fromJson(jsonElement, ContentItem::class.java)
            try {
                val jsonObject = jsonElement?.asJsonObject
                if (jsonObject != null) {
                    val userResponseElement = jsonObject.get("userResponse")
                    if(userResponseElement != null){
                        val type = jsonObject.get("type").asString
                        if (userResponseElement.isJsonArray) {

                            val userResponseJsonArray = userResponseElement.asJsonArray
                            if (userResponseJsonArray.size() > 0) {
                                // Only the first element decides the shape. For example, type
                                // "Vocabulary" with [{...}] fills vocabUserResponse, while
                                // "sorting" with [{...}] fills matchingUserResponse.
                                if ((userResponseJsonArray.get(0) == null) || (!userResponseJsonArray.get(0).isJsonPrimitive)) {

                                    if ("vocabulary".equals(type, true)) {

                                        val vocabUserResTypeToken = object : TypeToken<ArrayList<AnswerBuilder.SentenceAnswer>>() {}.type
                                        contentObject.vocabUserResponse =
                                            Gson().fromJson(userResponseElement, vocabUserResTypeToken)
                                    }else {
                                        val typeToken = object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {}.type
                                        contentObject.matchingUserResponse =
                                            Gson().fromJson(userResponseElement, typeToken)
                                    }
                                } else if (userResponseJsonArray.get(0).asJsonPrimitive.isString) {
                                    // A first element that is a string, e.g. ["x = 1","y"], stores
                                    // the whole array as codeInputUserResponse. Arrays starting
                                    // with a number or boolean, and empty arrays, set nothing.
                                    var typeToken = object : TypeToken<ArrayList<String>>() {}.type
                                    contentObject.codeInputUserResponse =
                                        Gson().fromJson(userResponseJsonArray, typeToken)
                                }
                            }

                        } else if (userResponseElement.isJsonPrimitive && (userResponseElement.asJsonPrimitive.isString)) {
                            contentObject.txtUserResponse = userResponseElement.asString
                        } else if (userResponseElement.isJsonObject) {
                            val userAnswerObject = userResponseElement.asJsonObject
                            if (userAnswerObject != null) {
                                // An object response is kept only for xycursor, as its JSON text
                                // in txtUserResponse; other types drop it.
                                when (contentObject.type) {
                                    "xycursor" -> {
                                        contentObject.txtUserResponse = userAnswerObject.toString()
                                    }
                                }
                            }
                        }
                    }

                    val correctAnswerElement = jsonObject.get("correctAnswer")
                    if(correctAnswerElement!= null){
                        val type = jsonObject.get("type").asString
                        if(correctAnswerElement.isJsonArray) {
                            val userResponseJsonArray = correctAnswerElement.asJsonArray
                            if (userResponseJsonArray.size() > 0) {
                                // Object arrays are taken only for matching or sorting (into
                                // matchingCorrectAnswer) and for vocabulary (into
                                // vocabCorrectAnswer), with types compared ignoring case. Any
                                // other type leaves the correct answer unset.
                                if ((userResponseJsonArray.get(0) == null) || (!userResponseJsonArray.get(0).isJsonPrimitive)) {
                                    if ((userResponseJsonArray.get(0) != null) && userResponseJsonArray.get(
                                            0
                                        ).isJsonObject && ("matching".equals(
                                            type,
                                            true
                                        ) || "sorting".equals(
                                            type,
                                            true
                                        ))
                                    ) {
                                        val typeToken =
                                            object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {}.type

                                        contentObject.matchingCorrectAnswer =
                                            Gson().fromJson(correctAnswerElement, typeToken)
                                    } else if ((userResponseJsonArray.get(0) != null) && userResponseJsonArray.get(
                                            0
                                        ).isJsonObject && "vocabulary".equals(
                                            type,
                                            true
                                        )
                                    ) {
                                        val sentenceAnswerTypeToken =
                                            object : TypeToken<ArrayList<AnswerBuilder.SentenceAnswer>>() {}.type
                                        contentObject.vocabCorrectAnswer =
                                            Gson().fromJson(
                                                correctAnswerElement,
                                                sentenceAnswerTypeToken
                                            )
                                    }

                                } else if (userResponseJsonArray.get(0).asJsonPrimitive.isString) {
                                    // For example, correctAnswer ["4","four"] becomes
                                    // txtCorrectAnswer holding both strings.
                                    val typeToken = object : TypeToken<ArrayList<String>>() {}.type
                                    contentObject.txtCorrectAnswer =
                                        Gson().fromJson(userResponseJsonArray, typeToken)
                                }
                            }
                        } else if (correctAnswerElement.isJsonPrimitive && (correctAnswerElement.asJsonPrimitive.isString)) {
                            contentObject.tableCorrectAnswer = correctAnswerElement.asString
                        }else if(correctAnswerElement.isJsonObject){
                            val coreectAnswerObject = correctAnswerElement.asJsonObject
                            if(coreectAnswerObject != null) {
                                when (contentObject.type) {
                                    "sdGrapherInteraction" -> {
                                        // addProperty changes the object inside the incoming JSON
                                        // tree before it is turned into text, so the stored string
                                        // carries "type":"xygraph" alongside the original keys.
                                        coreectAnswerObject.addProperty("type","xygraph")
                                        contentObject.graphCorrectAnswer = coreectAnswerObject.toString()
                                    }
                                    "xycursor" -> {
                                        contentObject.graphCorrectAnswer = coreectAnswerObject.toString()
                                    }
                                    else -> {
                                        // Any other object-shaped correct answer is parsed as a
                                        // CorrectAnswer by a plain Gson with no custom adapters.
                                        val typeToken = object : TypeToken<CorrectAnswer>() {}.type
                                        contentObject.codeInputCorrectAnswer =
                                            Gson().fromJson(coreectAnswerObject, typeToken)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e.toString())

            }
            return contentObject
        }
    }
}
