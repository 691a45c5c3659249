/*
 * Builds glossary term/definition sets for study decks from files stored for the current product.
 * loadGlossaryAsync runs loadTermDefsFor, and so loadTermDefSets, on a new thread. That path
 * parses the study guide with Gson and reads the glossary file as raw text. For each chapter
 * reference, it looks up every key in the glossary object and wraps the term and meaning as
 * Content, then hands the list to Callback on the Android main thread. getTermDefSet separately
 * parses a glossary file into the Glossary model and converts a single GlossaryItem.
 */
package study.glossary

import android.content.Context
import android.text.TextUtils
import app.annotation2.CiteBookUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.GlossaryItem
import com.melvivik.vegareader.belvivio.model.StudyGuideResponse
import com.melvivik.vegareader.belvivio.model.toTermDefSet
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.Callable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields, so every call reads and parses the files again and nothing is cached between
 * loads.
 */
object GlossaryLoader {

    /**
     * Returns an empty list when the study guide is missing, when the glossary text is null or
     * empty, or when the guide has no glossaryRef entries.
     */
    private fun loadTermDefSets(context: Context): List<TermDefSet> {
        val termDefSets = ArrayList<TermDefSet>()

        val studyGuideResponse = loadStudyGuide(context)
        val glossaryJsonStr = loadGlossaryJson(context)

        if (studyGuideResponse != null && !glossaryJsonStr.isNullOrEmpty()) {
            val glossaryRefList = studyGuideResponse.glossaryRef

            if (!glossaryRefList.isNullOrEmpty()) {
                try {
                    val jsonRoot = JSONObject(glossaryJsonStr)

                    for (glossaryRef in glossaryRefList) {
                        // The deck id combines DataManager.indexId with the chapter index rendered
                        // as a string.
                        val chapterIndex = StudyFragment.Companion.buildDeckId(
                            com.melvivik.vegareader.auth.DataManager.indexId,
                            glossaryRef.chapterIndex.toString()
                        )
                        val keysList = glossaryRef.keys

                        // A chapter with keys is kept only if at least one key resolves to an
                        // entry. A chapter whose keys list is null or empty still gets an empty
                        // set in the else branch below.
                        if (keysList != null && keysList.isNotEmpty()) {
                            val termDefList = ArrayList<TermDef>()

                            for (glossaryKey in keysList) {
                                if (!TextUtils.isEmpty(glossaryKey)) {
                                    // Keys are lowercased with the default locale before lookup,
                                    // so only lowercase glossary keys can match. The key in its
                                    // original case is what goes into TermDef.
                                    val jsonEntry = findGlossaryEntry(jsonRoot, glossaryKey.lowercase(Locale.getDefault()))

                                    if (jsonEntry != null) {
                                        val term = if (jsonEntry.has("term")) {
                                            jsonEntry.getString("term")
                                        } else null
                                        val def = if (jsonEntry.has("meaning")) {
                                            jsonEntry.getString("meaning")
                                        } else null

                                        // An entry missing either field, or with an empty term or
                                        // meaning, is skipped without notice.
                                        if (!TextUtils.isEmpty(term) && !TextUtils.isEmpty(def)) {
                                            val termContent = Content.from(term)!!
                                            val defContent = buildContent(def)
                                            termDefList.add(TermDef(glossaryKey, termContent, defContent, false, null, null, null))
                                        }
                                    }
                                }
                            }

                            val chapterTitle = glossaryRef.chapterTitle ?: ""
                            val termDefSet = TermDefSet(chapterIndex, chapterTitle, "", null, termDefList)
                            if (termDefSet.items.isNotEmpty()) {
                                termDefSets.add(termDefSet)
                            }
                        } else {
                            val chapterTitle = glossaryRef.chapterTitle ?: ""
                            val termDefSet = TermDefSet(chapterIndex, chapterTitle, "", null, ArrayList<TermDef>())
                            termDefSets.add(termDefSet)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        return termDefSets
    }

    /**
     * Returns null when the root has no "glossary" member or lacks the key. It also returns null
     * when either value is not an object, because getJSONObject then throws and the exception is
     * caught. The glossary object is looked up again for every key.
     */
    private fun findGlossaryEntry(jsonRoot: JSONObject?, glossaryKey: String): JSONObject? {
        if (jsonRoot != null && jsonRoot.has("glossary")) {
            try {
                val glossaryObj = jsonRoot.getJSONObject("glossary")
                if (glossaryObj.has(glossaryKey)) {
                    return glossaryObj.getJSONObject(glossaryKey)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * These anonymous TypeToken subclasses capture the generic type, so Gson knows which model to
     * build.
     */
    class GlossaryTypeToken : TypeToken<Glossary?>() {}

    class StudyGuideTypeToken : TypeToken<StudyGuideResponse?>() {}

    /**
     * A null or empty result here makes loadTermDefSets return an empty list.
     */
    private fun loadGlossaryJson(context: Context): String? {
        val citeBookUtils = CiteBookUtils
        val glossaryPath = citeBookUtils.getGlossaryFilePath(
            com.melvivik.vegareader.auth.DataManager.productId,
            context
        )
        return citeBookUtils.readFileText(glossaryPath)
    }

    private fun loadStudyGuide(context: Context): StudyGuideResponse? {
        val citeBookUtils = CiteBookUtils
        val studyGuidePath = citeBookUtils.getStudyGuidePath(
            com.melvivik.vegareader.auth.DataManager.productId,
            context
        )
        val json = citeBookUtils.readFileText(studyGuidePath)
        return if (json != null) Gson().fromJson(json, StudyGuideTypeToken().type) as StudyGuideResponse? else null
    }

    /**
     * Builds a root Content whose single child is a "paragraph" node holding Content.from of the
     * given text. It is called with the meaning string.
     */
    private fun buildContent(term: String?): Content {
        val root = Content()
        root.content = ArrayList()

        val paragraph = Content()
        paragraph.type = "paragraph"
        paragraph.content = ArrayList()
        paragraph.content!!.add(Content.from(term)!!)

        root.content!!.add(paragraph)

        return root
    }

    /**
     * Reads a different path, getGlossaryJsonPath, which takes the product id but no context. It
     * returns TermDefSet.EMPTY when that file cannot be read or when the conversion yields null.
     * glossaryItem.keys must be non-null, or the !! below throws.
     */
    fun getTermDefSet(glossaryItem: GlossaryItem): TermDefSet {
        val citeBookUtils = CiteBookUtils
        val json = citeBookUtils.readFileText(citeBookUtils.getGlossaryJsonPath(
            com.melvivik.vegareader.auth.DataManager.productId
        ))
        val glossary = if (json != null) Gson().fromJson<Any>(json, GlossaryTypeToken().type) else null

        val termDefSet: TermDefSet
        if (glossary != null) {
            val chapterIndex = StudyFragment.Companion.buildDeckId(
                com.melvivik.vegareader.auth.DataManager.indexId,
                glossaryItem.chapterIndex.toString()
            )
            // StudyFragment.language is passed only when bookType equals 11; otherwise the
            // language argument is null.
            val chapterTitle = (glossary as Glossary).toTermDefSet(
                chapterIndex,
                glossaryItem.chapterTitle,
                glossaryItem.keys!!,
                if (com.melvivik.vegareader.auth.DataManager.bookType == 11) StudyFragment.Companion.language else null
            )
            termDefSet = chapterTitle?.transform() ?: TermDefSet.EMPTY
        } else {
            termDefSet = TermDefSet.EMPTY
        }

        return termDefSet
    }

    interface Callback {
        fun onTermDefSetsLoaded(termDefSets: List<TermDefSet>)
    }

    /**
     * Each call starts a new thread, and the single emitted list reaches the callback on the main
     * thread. If loading throws, the error is only printed and the callback is never invoked.
     */
    fun loadGlossaryAsync(context: Context, callback: Callback) {
        Observable.fromCallable(object : Callable<List<TermDefSet>> {
            override fun call(): List<TermDefSet> {
                return loadTermDefsFor(context)
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<List<TermDefSet>>() {
                override fun onNext(termDefSets: List<TermDefSet>) {
                    callback.onTermDefSetsLoaded(termDefSets)
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    private fun loadTermDefsFor(context: Context): List<TermDefSet> {
        return loadTermDefSets(context)
    }
}
