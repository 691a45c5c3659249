/*
 * Turns one app interaction, given as a category, a string map and a book-shelf entity, into
 * analytics events logged through the shared FirebaseEventTracker object. sendEvent picks a branch
 * by the category's name, copies chosen params keys and entity fields into an Android Bundle, and
 * passes it to logPageView, logContentEventFor or firebaseAnalytics.logEvent. Content load and
 * unload share state on the tracker: a load stores its timing values in pageHistory under the
 * content id, and the matching unload takes them back out. Exceptions thrown inside sendEvent are
 * caught and logged, not passed to the caller.
 */
package analytics

import android.os.Bundle

import com.dratetia.aqua.bookShelf.model.BookShelfEntity

import analytics.AnalyticsTracker.PageValues
import analytics3.AnalyticsEvents

import app.util5.formatDateIso
import app.util5.getOrientationName

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.UUID

import timber.log.Timber

/*
    Purpose:
        This class is used to send telemetry events
*/
class TelemetryEventSender(
    private val category: AnalyticsEvents.AnalyticsCategory,
    private val params: HashMap<String, String>,
    private val entity: BookShelfEntity
) {

    /**
     * Sends the analytics event or events for this instance's category, using params and entity as
     * inputs. Most branches log exactly one event, but a few log none (an unmatched sub-action) or
     * two (some study branches). Calling it twice on the same instance sends the events twice. For
     * the load and unload categories it also changes the tracker's shared page history, so the
     * order of calls across instances matters there.
     */
    fun sendEvent() {
        // FirebaseEventTracker is referenced without construction, so it is a Kotlin object or
        // companion object. Its fields such as loadDt, timeOnTaskUuid and pageHistory are shared
        // by every TelemetryEventSender, not owned by this instance.
        val tracker = FirebaseEventTracker
        // Any Exception from a branch below, including a failing helper or tracker call, jumps to
        // the catch at the end. Events not yet logged in that branch are then skipped, and the
        // caller is not told.
        try {
            // params1 is built and passed to the tracker's profile and timestamp helpers on every
            // call. Only the screen-view branch and the TOC bookmark branch send it; every other
            // branch builds its own Bundle, so whatever these helpers add to params1 does not
            // reach those events.
            val params1 = Bundle()
            tracker.addUserProfileInfoFor(params1)
            tracker.addTimestampsFor(params1)
            // Each branch compares enum names as strings. A category whose name matches none of
            // the branches falls through the whole chain and sends nothing. The ANNOTATION and
            // CONTENT_SELECTOR categories share one branch.
            if (category.name == AnalyticsEvents.AnalyticsCategory.SCREEN_VIEW.name) {
                // Any of these keys missing from params gives null. screenName and pageId are not
                // put into params1; they are passed to logPageView as separate arguments.
                val screenName = params["PageName"]
                val pageId = params["page_id"]
                val contentId = params["content_id"]
                val lastChapterId = params["chapter_id"]
                // product_id and book_id come from the entity, not from params, so they describe
                // the book this sender was built with.
                params1.putString("product_id", entity.code)
                // The platform code is read from the shared tracker.
                params1.putString("product_platform_code", tracker.productPlatformCode)
                // product_model_name is only present in the bundle when the entity has a course
                // type; a null course type leaves the key out instead of sending null.
                if (entity.courseType != null) {
                    params1.putString("product_model_name", entity.courseType)
                }
                // business_model_code is always present: a null value from the entity is sent as
                // the literal text NA.
                params1.putString("business_model_code", entity.businessModelCode ?: "NA")
                params1.putString("book_id", entity.bookId)
                // content_id is added only when the caller supplied it, so a missing key leaves it
                // out of the bundle.
                if (contentId != null) {
                    params1.putString("content_id", contentId)
                }
                // Both course_id and course_section_id get the same entity.courseId value, and
                // both are left out when courseId is null.
                if (entity.courseId != null) {
                    params1.putString("course_id", entity.courseId)
                    params1.putString("course_section_id", entity.courseId)
                }
                // The subscription id and tier are read from the shared tracker and added only
                // when each is non-null, independently of each other.
                if (tracker.subscriptionId != null) {
                    params1.putString("pearson_subscription_id", tracker.subscriptionId)
                }
                if (tracker.entitlementLevel != null) {
                    params1.putString(
                        "pearson_subscription_tier_code",
                        tracker.entitlementLevel
                    )
                }
                // chapter_id is kept only if it is non-null, non-empty and not the text null in
                // any letter case. For example, 12 is sent, while an empty string, null or NULL is
                // dropped, so a chapter id that was turned into the text of a null reference never
                // reaches the event.
                if (lastChapterId != null && lastChapterId.isNotEmpty() && !lastChapterId.equals(
                        "null",
                        ignoreCase = true
                    )
                ) params1.putString("chapter_id", lastChapterId)
                // Page views go through the tracker's own page-view method, not a direct logEvent
                // call, with the screen name and page id beside the bundle.
                tracker.logPageView(screenName, params1, pageId)
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.LOAD_CONTENT.name) {
                // Load content reads three keys from params. Any of them may be null and is then
                // put into the bundle as a null value.
                val pageId = params["page_id"]
                val contentId = params["content_id"]
                val contentTitle = params["content_title"]
                // This bundle holds only the three content keys. Timing values are passed
                // separately as PageValues, so they are not put into this bundle here.
                val analyticsParams = Bundle().apply {
                    putString("page_id", pageId)
                    putString("content_id", contentId)
                    putString("content_title", contentTitle)
                }
                // The tracker's load fields are set first because the PageValues built below reads
                // them back from the tracker. They also stay on the shared tracker as the most
                // recent load's values after this call returns.
                tracker.loadDt = tracker.utcTransactionDateFor()
                tracker.userLocalLoadDt = tracker.localTransactionDateFor()
                // Each load gets a fresh random UUID, so two loads of the same content carry
                // different ids. The matching unload later reuses the values stored here.
                val timeOnTaskUuid = UUID.randomUUID().toString()
                tracker.timeOnTaskUuid = timeOnTaskUuid
                // userLocalLoadDate is the device's current instant as a Date, taken separately
                // from the two formatted transaction dates above.
                tracker.userLocalLoadDate = Date()
                // The map has a single entry keyed by contentId. Its key type is nullable and
                // HashMap accepts a null key, so a load with no content_id is still stored, under
                // the null key.
                val pageHistoryMap = hashMapOf<String?, PageValues?>().apply {
                    this[contentId] = PageValues(
                        tracker.loadDt,
                        tracker.userLocalLoadDt,
                        tracker.timeOnTaskUuid,
                        tracker.userLocalLoadDate
                    )
                }
                // If pageHistory is null, nothing is stored, but the load event below is still
                // logged. A later unload for that content id then finds no entry and logs nothing.
                tracker.pageHistory?.add(pageHistoryMap)
                // The non-null assertion cannot fail here: the map was built just above with an
                // entry for this exact contentId, even when contentId is null. eventStatus true
                // marks this as the load side of the pair.
                tracker.logContentEventFor(
                    entity = entity,
                    eventStatus = true,
                    params = analyticsParams,
                    pageValues = pageHistoryMap[contentId]!!
                )
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.UN_LOAD_CONTENT.name) {
                // Unload reads the same three keys as load so both events carry the same page_id,
                // content_id and content_title when the caller sends the same values.
                val pageId = params["page_id"]
                val contentId = params["content_id"]
                val contentTitle = params["content_title"]
                val analyticsParams = Bundle().apply {
                    putString("page_id", pageId)
                    putString("content_id", contentId)
                    putString("content_title", contentTitle)
                }
                // Find the stored page values for this content and remove its entry from history
                val history = tracker.pageHistory
                // Only the first map that has this content id is used. Example: after loads of A,
                // B and A again, an unload of A picks whichever A entry the history yields first,
                // removes only that one, and the other A entry stays for a later unload.
                val matchingMap = history?.firstOrNull { it.containsKey(contentId) }
                val valuesToUse: PageValues? = matchingMap?.get(contentId)
                // The entry is removed before logging so that a second unload for the same content
                // cannot reuse these values; it will match only another stored load, if one
                // remains.
                if (matchingMap != null) {
                    tracker.pageHistory?.remove(matchingMap)
                }
                // With no stored load for this content id, no unload event is sent at all. The
                // unload is logged with the load's stored dates and UUID, which ties the pair
                // together.
                if (valuesToUse != null) {
                    tracker.logContentEventFor(
                        entity = entity,
                        eventStatus = false,
                        params = analyticsParams,
                        pageValues = valuesToUse
                    )
                }
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.DRAWER.name) {
                // Calendar.time returns the current instant as a Date; the time zone given to the
                // calendar does not change that instant, so the text placed in
                // transaction_local_dt depends on how formatDateIso renders the Date.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                // timestamp is the current time in milliseconds since the epoch, written as a
                // decimal string.
                val timestamp = System.currentTimeMillis().toString()

                // The drawer event uses a fresh bundle, not params1. Values read from params that
                // are missing are stored as null, while book_id and course_section_id always come
                // from the entity.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Drawer")
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    // Orientation and split-screen ratio are added together and only when the
                    // tracker has an app context; with a null context both keys are left out.
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                // The safe call means that when the tracker has no analytics instance, the bundle
                // is built and then dropped without any event.
                tracker.firebaseAnalytics?.logEvent("drawerevent", analyticsParams)
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.ANNOTATION.name
                || category.name == AnalyticsEvents.AnalyticsCategory.CONTENT_SELECTOR.name
            ) {

                // Annotation and content-selector categories produce the same event name and the
                // same event_category value, so they cannot be told apart by those two fields.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val oldAnalyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Selector")
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    putString("event_value", params["event_value"])
                    putString("color_name", params["color_name"])
                    putString("highlight_text", params["highlight_text"])
                    putString("selected_text", params["selected_text"])
                    putString("annotation_id", params["annotation_id"])
                    putString("deck_name", "")
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    // legacy_book_id is the only key here that is skipped when empty: a null,
                    // empty or whitespace-only value such as three spaces is left out, while every
                    // other params key is put even when null.
                    if (!params["legacy_book_id"].isNullOrBlank()) {
                        putString("legacy_book_id", params["legacy_book_id"])
                    }
                }
                // The content-selector event name is shared with the study branch's
                // content-selector case, which sends a similar set of keys.
                tracker.firebaseAnalytics?.logEvent("contentselectorevent", oldAnalyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.SCRUBBER.name) {

                // The scrubber event_action is taken from the action_type key of params, not from
                // event_action.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                // destination is copied from params, while book_id and course_section_id again
                // come from the entity.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Scrubber")
                    putString("event_action", params["action_type"])
                    putString("destination", params["destination"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("scrubber", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.TOC_BOOKMARK.name) {
                // Unlike the other event branches, TOC bookmarks reuse params1, so whatever the
                // tracker's profile and timestamp helpers put there is sent with this event, and
                // no local transaction_local_dt or timestamp keys are added here.
                params1.apply {
                    putString("event_category", "TOC-Bookmarks")
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                // The bundle sent here is the same params1 object the helpers filled at the start
                // of sendEvent.
                tracker.firebaseAnalytics?.logEvent("tocbookmarks", params1)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.TOC_CONTENT.name) {
                // TOC contents navigation sends only the time fields, the category, the label and
                // the optional device fields; no book or page ids are added.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "TOC-Contents")
                    putString("event_label", params["event_label"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("toccontentsnavigation", analyticsParams)
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.TOC_HISTORY.name) {
                // The TOC history branch logs from inside the apply block, so the bundle is logged
                // before analyticsParams is assigned and the variable is not used afterwards.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    // The match is exact and case-sensitive. The clear-all value contains a
                    // non-breaking space, written as u00a0, between its last two words, so a value
                    // with an ordinary space there goes to the else branch and is logged as
                    // history navigation.
                    when (params["action_type"]) {
                        "Clear All Recent\u00a0Locations" -> {
                            putString("event_category", "History")
                            putString("event_label", params["event_label"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            // Clearing recent locations is logged under its own event name with
                            // only the label and device fields, without book or page ids.
                            tracker.firebaseAnalytics?.logEvent("clearallrecentlocations", this)
                        }

                        else -> {
                            // Every action_type other than the clear-all value, including null, is
                            // logged as TOC history navigation with the entity and page ids.
                            putString("event_category", "TOC-History")
                            putString("destination", "destination")
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("course_section_id", entity.courseId)
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("tochistorynavigation", this)
                        }
                    }
                }
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.DISPLAY_PREFERENCES.name) {
                // Display preference events all share the keys put before the when; each action
                // then adds its own keys and logs under its own event name.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Display Preferences")
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    // An action_type that matches none of these cases, or a missing one, logs
                    // nothing, although the common keys were already put into the bundle.
                    when (params["action_type"]) {
                        "Change Font Size" -> {
                            // For a font size change, only event_label and font_size come from
                            // params; the other three keys added with it are fixed values.
                            putString("event_label", params["event_label"])
                            putString("font_size", params["font_size"])
                            putString("font_name", "font_name")
                            putString("character_case", "character_case")
                            putString("line_space", "line_space")
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_changefontsize",
                                this
                            )
                        }

                        "Change Color Mode" -> {
                            // The color mode case puts only fixed values, no params keys, before
                            // logging.
                            putString("color_mode", "color_mode")
                            putString("color_title", "color_title")
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_changecolormode",
                                this
                            )
                        }

                        "Change Character Case" -> {
                            // Character case is copied from params along with the label.
                            putString("event_label", params["event_label"])
                            putString(
                                "character_case",
                                params["character_case"]
                            )
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_changecharactercase",
                                this
                            )
                        }

                        "Change Font Style" -> {
                            // Font style sends both font size and font name from params.
                            putString("event_label", params["event_label"])
                            putString("font_size", params["font_size"])
                            putString("font_name", params["font_name"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_changefontstyle",
                                this
                            )
                        }

                        "Change Line Spacing" -> {
                            // Line spacing sends the line_space value from params.
                            putString("event_label", params["event_label"])
                            putString("line_space", params["line_space"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_changelinespace",
                                this
                            )
                        }

                        "Set Page Progression" -> {
                            // For page progression, open and close, event_action is copied from
                            // action_type, so the event carries the matched action text itself.
                            putString("event_label", params["event_label"])
                            putString("event_action", params["action_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "displaypreference_setpageprogression",
                                this
                            )
                        }

                        "Open" -> {
                            // Open and close differ from page progression only in the event name
                            // they log under.
                            putString("event_label", params["event_label"])
                            putString("event_action", params["action_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("displaypreference_open", this)
                        }

                        "Close" -> {
                            putString("event_label", params["event_label"])
                            putString("event_action", params["action_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("displaypreference_close", this)
                        }
                    }
                }
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.NOTEBOOK.name) {
                // Notebook events start from time fields and a fixed category; the sub-event
                // chosen below adds its own keys.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Notebook")
                    // The switch is on the event_name key of params, and each case logs under the
                    // same name it matched. A missing or unknown event_name logs nothing.
                    when (params["event_name"]) {
                        "editnotefromselections" -> {
                            // Edit-note events send the note and selection details with
                            // update_type, plus the usual book, chapter, content, page and course
                            // ids.
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("note_type", params["note_type"])
                            putString("selection_type", params["selection_type"])
                            putString("update_type", params["update_type"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "editnotefromselections",
                                this
                            )
                        }

                        "updatecolorfromselections" -> {
                            // Color updates from selections send color_name instead of
                            // update_type.
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("note_type", params["note_type"])
                            putString("selection_type", params["selection_type"])
                            putString("color_name", params["color_name"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "updatecolorfromselections",
                                this
                            )
                        }

                        "updatetagfromselections" -> {
                            // Tag updates send both color_name and tag_name with the other
                            // selection fields.
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("note_type", params["note_type"])
                            putString("selection_type", params["selection_type"])
                            putString("color_name", params["color_name"])
                            putString("annotation_id", params["annotation_id"])
                            putString("tag_name", params["tag_name"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "updatetagfromselections",
                                this
                            )
                        }

                        "notebooktagevent" -> {
                            // The fallback is used only when event_action is absent or null. An
                            // empty string from params is sent as it is, not replaced by Share
                            // Note.
                            putString("event_action", params["event_action"] ?: "Share Note")
                            putString("note_type", params["note_type"])
                            putString("highlight_text", params["highlight_text"])
                            putString("tag_name", params["tag_name"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            // legacy_book_id is added only when params has a value that is not
                            // blank, as in the other branches that send it.
                            if (!params["legacy_book_id"].isNullOrBlank()) {
                                putString("legacy_book_id", params["legacy_book_id"])
                            }
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("notebooktagevent", this)

                        }

                        "downloadnotes" -> {
                            // Download notes sends file_name with the common note and page fields.
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("note_type", params["note_type"])
                            putString("list_index", params[""])
                            putString("file_name", params["file_name"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("downloadnotes", this)
                        }

                        "launchnotebook" -> {
                            // Launching the notebook sends only the action, launch_method and
                            // device fields; no book or page ids are added.
                            putString("event_action", params["event_action"] ?: "Launch Notebook")
                            putString("launch_method", params["launch_method"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("launchnotebook", this)

                        }

                        "notebookevent" -> {
                            // Dismissing the notebook defaults its action when params has none,
                            // and sends the label with book and page ids.
                            putString("event_action", params["event_action"] ?: "Dismiss Notebook")
                            putString("event_label", params["event_label"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("notebookevent", this)
                        }

                        "deletenotefrompopup" -> {
                            // Deleting a note from the popup sends note_id and highlight_text,
                            // with a fallback action when params has none.
                            putString(
                                "event_action",
                                params["event_action"] ?: "Delete Note from Popup"
                            )
                            putString("event_label", params["event_label"])
                            putString("note_type", params["note_type"])
                            putString("note_id", params["note_id"])
                            putString("highlight_text", params["highlight_text"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            if (!params["legacy_book_id"].isNullOrBlank()) {
                                putString("legacy_book_id", params["legacy_book_id"])
                            }
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("deletenotefrompopup", this)
                        }

                        "opennotefromreview" -> {
                            // Opening a note from review sends the same key set as deleting from
                            // the popup, differing only in the fallback action and the event name.
                            putString("event_action", params["event_action"] ?: "Open Note from Notes List")
                            putString("event_label", params["event_label"])
                            putString("note_type", params["note_type"])
                            putString("note_id", params["note_id"])
                            putString("highlight_text", params["highlight_text"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            if (!params["legacy_book_id"].isNullOrBlank()) {
                                putString("legacy_book_id", params["legacy_book_id"])
                            }
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("opennotefromreview", this)
                        }

                        "exportsfromselections" -> {
                            // Exports send event_value and note_type, with legacy_book_id only
                            // when it is not blank.
                            putString("event_action", params["event_action"] ?: "Export from Notes List")
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("note_type", params["note_type"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            if (!params["legacy_book_id"].isNullOrBlank()) {
                                putString("legacy_book_id", params["legacy_book_id"])
                            }
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("exportsfromselections", this)
                        }

                        "updatecolorfilter" -> {
                            // The color filter update sends color_name and annotation_id with a
                            // fallback action.
                            putString("event_action", params["event_action"] ?: "Update Color Filter")
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("color_name", params["color_name"])
                            putString("annotation_id", params["annotation_id"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("updatecolorfilter", this)
                        }

                        "updatechapterfilter" -> {
                            // event_value is put twice with the same params value; the second put
                            // replaces the first, so the bundle holds one event_value.
                            putString("event_action", params["event_action"] ?: "Update Chapter Filter")
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            putString("annotation_id", params["annotation_id"])
                            putString("event_value", params["event_value"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("content_id", params["content_id"])
                            putString("page_id", params["page_id"])
                            putString("course_section_id", entity.courseId)
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("updatechapterfilter", this)
                        }
                    }
                }

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.EXECUTESEARCHFROMFILTER.name) {
                // The search branches all use the Content Search category and differ in which
                // params keys they copy and in the event name.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")

                    putString("event_label", params["event_label"])

                    // search_term and result_category are copied as given, null when missing.
                    putString("search_term", params["search_term"])
                    putString("result_category", params["result_category"])

                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("executesearchfromfilter", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.EXECUTESEARCHFROMHISTORY.name) {
                // Search from history sends event_action but no search_term.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("event_action", params["event_action"])

                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("executesearchfromhistory", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.SELECTSEARCHRESULT.name) {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                // Selecting a search result sends indexes and the result content id exactly as
                // strings from params; nothing converts them to numbers here.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("selected_text", params["selected_text"])
                    putString("result_category", params["result_category"])
                    putString("result_category_index", params["result_category_index"])
                    putString("result_index", params["result_index"])
                    // As in other branches, legacy_book_id is left out when it is missing or
                    // blank.
                    if (!params["legacy_book_id"].isNullOrBlank()) {
                        putString("legacy_book_id", params["legacy_book_id"])
                    }
                    putString("result_content_id", params["result_content_id"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("selectsearchresult", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.CLEARTERMFROMSEARCHHISTORY.name) {
                // This category and CLEARSEARCHTERM log under the same event name with the same
                // keys, so the two are not distinguishable in the logged event.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("search_term", params["search_term"])
                    putString("event_label", params["event_label"])

                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("clearsearchterm", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.CLEARALLSEARCHHISTORY.name) {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                // Clearing all search history puts params event_label under the event_action key.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("event_action", params["event_label"])

                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("clearallsearchresults", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.CLEARSEARCHTERM.name) {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                // Same event name and keys as the clear-term-from-history branch, put in a
                // different order.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("event_label", params["event_label"])
                    putString("search_term", params["search_term"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("clearsearchterm", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.SEARCHFAILURE.name) {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                // Search failure sends error_reason from params with the common fields.
                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Content Search")
                    putString("event_label", "event_label")
                    putString("error_reason", params["error_reason"])

                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("searchfailure", analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.SOCIAL.name) {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()
                // eventName starts as the generic social event and is changed only by the
                // create-post case below; it is read after the apply block finishes.
                var eventName = "socialevent"

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    // The action-specific keys are put first and the common category, action and
                    // label after. Since none of the cases put those three keys, the order does
                    // not change what is sent. Unmatched actions still log the generic event.
                    when (params["event_action"]) {
                        "Click Entry Point" -> {
                            putString("book_id", entity.bookId)
                            putString("product_id", entity.code)
                            // The equals call on a nullable string returns false for null, so a
                            // missing label just skips paragraph_id. For example, label Paragraph
                            // Markup adds paragraph_id, and any other label does not.
                            if (params["event_label"]
                                    .equals("Paragraph Markup")
                            ) putString("paragraph_id", params["paragraph_id"])
                        }

                        "Create Post" -> {
                            // Only Create Post renames the event and copies the attachment, image,
                            // hyperlink and video fields, exactly as strings.
                            eventName = "socialcreatepost"
                            putString("location_in_app", params["location_in_app"])
                            putString("attachments", params["attachments"])
                            putString("images", params["images"])
                            putString("hyperlinks", params["hyperlinks"])
                            putString("videos", params["videos"])
                        }

                        "Select Post Action" -> {
                            // Select Post Action adds only post_type before the common keys.
                            putString("post_type", params["post_type"])
                        }
                    }
                    putString("event_category", "Social")
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                // The name logged is whichever value eventName holds after the apply block has
                // run.
                tracker.firebaseAnalytics?.logEvent(eventName, analyticsParams)

            } else if (category.name == AnalyticsEvents.AnalyticsCategory.STUDY.name) {
                // The study branch runs two independent switches on the same bundle: first on
                // event_action, then on event_category. Both can log, and keys put by the first
                // stay in the bundle when the second logs.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transactionFormat = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transactionFormat)
                    putString("timestamp", timestamp)
                    // Only two event_action values are handled in this first switch; any other
                    // action goes straight to the category switch below.
                    when (params["event_action"]) {

                        "Favorite Individual" -> {
                            // If event_category is also "Belvivio - Practice", the second when
                            // below logs favoriteindividual again from the same bundle.
                            putString("event_category", "Study Practice Summary")
                            // study_item and action_type are copied here and are still in the
                            // bundle if the category switch then logs another event.
                            putString("study_item", params["study_item"])
                            putString("action_type", params["action_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("favoriteindividual", this)

                        }

                        "Favorite Incorrect" -> {
                            // This case overwrites event_category and logs the matching event. If
                            // params also names a category handled below, that case overwrites
                            // event_category again and logs a second event that still carries
                            // these keys.
                            putString("event_category", "Belvivio - Matching Game")
                            putString("event_action", params["event_action"])
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("belvivio_matchingevent", this)

                        }
                    }

                    // The flashcard case accepts either "Belvivio - Flashcard" or
                    // "belvivio_flashcardevent" as the category value. The value sent is always
                    // "Belvivio - Flashcard".
                    when (params["event_category"]) {

                        "Belvivio - Flashcard", "belvivio_flashcardevent" -> {
                            // FLASH CARD
                            putString("event_category", "Belvivio - Flashcard")
                            // These keys are put before the inner switch, so every flashcard
                            // sub-event that logs this bundle carries card_id, deck_id, label and
                            // value.
                            putString("event_action", params["event_action"])
                            putString("card_id", params["card_id"])
                            putString("deck_id", params["deck_id"])
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])

                            // The inner switch on event_action chooses the flashcard event name;
                            // three actions get their own names and every other action uses the
                            // generic flashcard event.
                            when (params["event_action"]) {
                                "Add to Deck" -> {
                                    // Add to Deck and Create Card add card_method to the shared
                                    // bundle before logging.
                                    putString("card_method", params["card_method"])
                                    tracker.getAppContext()?.let { context ->
                                        putString("device_orientation", getOrientationName(context))
                                        putString("split_screen_ratio", tracker.splitScreenRatio)
                                    }
                                    tracker.firebaseAnalytics?.logEvent(
                                        "belvivio_flashcardaddtodeck",
                                        this
                                    )

                                }

                                "Edit Deck" -> {
                                    // Edit Deck logs a new bundle with only time fields, category,
                                    // deck_id and device fields, so the card, label and value keys
                                    // put in the outer bundle above are not sent with it.
                                    val deckCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                                    val deckTransactionFormat = formatDateIso(deckCalendar.time)
                                    val deckTimestamp = System.currentTimeMillis().toString()
                                    // This local analyticsParams shadows the outer one, and inside
                                    // its apply block the put calls go to this new bundle, not the
                                    // outer one.
                                    val analyticsParams = Bundle().apply {
                                        putString("transaction_local_dt", deckTransactionFormat)
                                        putString("timestamp", deckTimestamp)
                                        putString("event_category", "Belvivio - Flashcard")
                                        putString("deck_id", params["deck_id"])
                                        tracker.getAppContext()?.let { context ->
                                            putString("device_orientation", getOrientationName(context))
                                            putString("split_screen_ratio", tracker.splitScreenRatio)
                                        }
                                    }
                                    tracker.firebaseAnalytics?.logEvent(
                                        "belvivio_flashcardeditdeck",
                                        analyticsParams
                                    )

                                }

                                "Create Card" -> {
                                    // Create Card logs the outer bundle, so it carries the card,
                                    // deck, label and value keys put above.
                                    putString("card_method", params["card_method"])
                                    tracker.getAppContext()?.let { context ->
                                        putString("device_orientation", getOrientationName(context))
                                        putString("split_screen_ratio", tracker.splitScreenRatio)
                                    }
                                    tracker.firebaseAnalytics?.logEvent(
                                        "belvivio_flashcardcreate",
                                        this
                                    )

                                }

                                "Create Deck" -> {
                                    // Create Deck also uses a separate bundle, differing from Edit
                                    // Deck only by also sending event_action and by its event
                                    // name.
                                    val deckCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                                    val deckTransactionFormat = formatDateIso(deckCalendar.time)
                                    val deckTimestamp = System.currentTimeMillis().toString()
                                    // The outer bundle's card and label keys are not copied into
                                    // this bundle.
                                    val analyticsParams = Bundle().apply {
                                        putString("transaction_local_dt", deckTransactionFormat)
                                        putString("event_action", params["event_action"])
                                        putString("timestamp", deckTimestamp)
                                        putString("event_category", "Belvivio - Flashcard")
                                        putString("deck_id", params["deck_id"])
                                        tracker.getAppContext()?.let { context ->
                                            putString("device_orientation", getOrientationName(context))
                                            putString("split_screen_ratio", tracker.splitScreenRatio)
                                        }
                                    }
                                    tracker.firebaseAnalytics?.logEvent(
                                        "belvivio_flashcardcreatedeck",
                                        analyticsParams
                                    )

                                }

                                else -> {
                                    // Any other flashcard action is logged as the generic flashcard event
                                    tracker.getAppContext()?.let { context ->
                                        putString("device_orientation", getOrientationName(context))
                                        putString("split_screen_ratio", tracker.splitScreenRatio)
                                    }
                                    tracker.firebaseAnalytics?.logEvent("belvivio_flashcardevent", this)
                                }
                            }

                        }

                        "belvivio_flashcardplayaudio" -> {
                            // FLASH CARD AUDIO
                            putString("event_category", "Belvivio - Flashcard")
                            // The audio case sends content_id with value and label, but none of
                            // the card or deck keys that the other flashcard cases put.
                            putString("content_id", params["content_id"])
                            putString("event_value", params["event_value"])
                            putString("event_label", params["event_label"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent(
                                "belvivio_flashcardplayaudio",
                                this
                            )
                        }

                        "Belvivio - MCQ" -> {
                            // The MCQ case sends question_id along with action, value and label.
                            putString("event_category", "Belvivio - MCQ")
                            putString("event_action", params["event_action"])
                            putString("event_value", params["event_value"])
                            putString("event_label", params["event_label"])
                            putString("question_id", params["question_id"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("belvivio_mcqevent", this)

                        }

                        "Study Card List View" -> {
                            // Opening the card list view always logs the launch event first, with
                            // filter_type from params.
                            putString("event_category", "Study Card List View")
                            putString("event_label", params["event_label"])
                            putString("filter_type", params["filter_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("studycard_launchactivity", this)

                            // When the action is Filter Favorites, a second event is logged from
                            // the same bundle, which already holds the label and filter_type put
                            // for the launch event.
                            if (params["event_action"] == "Filter Favorites") {
                                putString("event_category", "Study Card List View")
                                tracker.getAppContext()?.let { context ->
                                    putString("device_orientation", getOrientationName(context))
                                    putString("split_screen_ratio", tracker.splitScreenRatio)
                                }
                                tracker.firebaseAnalytics?.logEvent(
                                    "studycard_ filterfavorites",
                                    this
                                )

                            }
                        }

                        "Belvivio - Practice" -> {
                            // The practice category uses its own inner switch on event_action. An
                            // action other than the two below logs nothing from this case.
                            when (params["event_action"]) {
                                "Close Practice" -> {
                                    // Closing practice sends mastery, label and value under the
                                    // practice summary category.
                                    putString("event_category", "Study Practice Summary")
                                    putString("event_label", params["event_label"])
                                    putString("event_value", params["event_value"])
                                    putString("mastery", params["mastery"])
                                    tracker.getAppContext()?.let { context ->
                                        putString("device_orientation", getOrientationName(context))
                                        putString("split_screen_ratio", tracker.splitScreenRatio)
                                    }
                                    tracker.firebaseAnalytics?.logEvent("closepracticesummary", this)

                                }

                                "Favorite Individual" -> {
                                    // Puts the same study_item and action_type keys as the first
                                    // switch's favorite case above.
                                    putString("event_category", "Study Practice Summary")
                                    putString("study_item", params["study_item"])
                                    putString("action_type", params["action_type"])
                                    tracker.getAppContext()?.let { context ->
                                        putString("device_orientation", getOrientationName(context))
                                        putString("split_screen_ratio", tracker.splitScreenRatio)
                                    }
                                    tracker.firebaseAnalytics?.logEvent("favoriteindividual", this)

                                }
                            }
                        }

                        "Study Deck View" -> {
                            // Opening a study deck sends deck_id and deck_type from params.
                            putString("event_category", "Study Deck View")
                            putString("deck_id", params["deck_id"])
                            putString("deck_type", params["deck_type"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("studydeck_opendeck", this)

                        }

                        "Belvivio - Text Input" -> {
                            // The text input case sends question_id like the MCQ case but logs
                            // under its own event name.
                            putString("event_category", "Belvivio - Text Input")
                            putString("event_action", params["event_action"])
                            putString("event_value", params["event_value"])
                            putString("event_label", params["event_label"])
                            putString("question_id", params["question_id"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("belvivio_textinput", this)

                        }

                        "Belvivio - Matching Game" -> {
                            // This matching-game case logs the same event name as the Favorite
                            // Incorrect case in the first switch, with card and deck ids added.
                            putString("event_category", "Belvivio - Matching Game")
                            putString("event_action", params["event_action"])
                            putString("card_id", params["card_id"])
                            putString("deck_id", params["deck_id"])
                            putString("event_label", params["event_label"])
                            putString("event_value", params["event_value"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("belvivio_matchingevent", this)

                        }

                        "Study" -> {
                            // Launching study sends launch_method with action and label.
                            putString("event_category", "Study")
                            putString("event_action", params["event_action"])
                            putString("event_label", params["event_label"])
                            putString("launch_method", params["launch_method"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("launchstudy", this)

                        }

                        "Content Selector" -> {
                            // The study content-selector case copies deck_name from params and
                            // logs the same event name as the annotation branch.
                            putString("event_category", "Content Selector")
                            putString("event_value", params["event_value"])
                            putString("event_label", params["event_label"])
                            putString("highlight_text", params["highlight_text"])
                            putString("annotation_id", params["annotation_id"])
                            putString("content_id", params["content_id"])
                            putString("deck_name", params["deck_name"])
                            putString("book_id", entity.bookId)
                            putString("chapter_id", params["chapter_id"])
                            putString("course_section_id", entity.courseId)
                            putString("page_id", params["page_id"])
                            tracker.getAppContext()?.let { context ->
                                putString("device_orientation", getOrientationName(context))
                                putString("split_screen_ratio", tracker.splitScreenRatio)
                            }
                            tracker.firebaseAnalytics?.logEvent("contentselectorevent", this)

                        }
                    }
                }
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.NAVIGATION.name) {
                // Navigation events set no event_category key; they carry only time fields,
                // action, label, the ids and device fields.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    putString("course_section_id", entity.courseId)
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("navigation", analyticsParams)
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.AUDIO_BOOK.name) {
                // Audio book events send the usual ids with the action, label and value.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Audio Book")
                    putString("event_action", params["event_action"])
                    putString("event_label", params["event_label"])
                    putString("event_value", params["event_value"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("audioevent", analyticsParams)
            } else if (category.name == AnalyticsEvents.AnalyticsCategory.VIDEO_PLAYER.name) {
                // Video player events add content_title, cc_status and video_timestamp, copied as
                // strings from params.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val gmtDate = calendar.time
                val transaction_Format = formatDateIso(gmtDate)
                val timestamp = System.currentTimeMillis().toString()

                val analyticsParams = Bundle().apply {
                    putString("transaction_local_dt", transaction_Format)
                    putString("timestamp", timestamp)
                    putString("event_category", "Video Player")
                    putString("event_action", params["event_action"])
                    putString("book_id", entity.bookId)
                    putString("chapter_id", params["chapter_id"])
                    putString("course_section_id", entity.courseId)
                    putString("content_id", params["content_id"])
                    putString("page_id", params["page_id"])
                    putString("content_title", params["content_title"])
                    putString("cc_status", params["cc_status"])
                    putString("video_timestamp", params["video_timestamp"])
                    tracker.getAppContext()?.let { context ->
                        putString("device_orientation", getOrientationName(context))
                        putString("split_screen_ratio", tracker.splitScreenRatio)
                    }
                }
                tracker.firebaseAnalytics?.logEvent("videoplayerevent", analyticsParams)
            }
        } catch (e: Exception) {
            // Exceptions are logged under a fixed tag and then dropped. An exception partway
            // through a branch means events that branch had not yet logged are not sent, and
            // earlier tracker changes such as a stored or removed history entry are not undone.
            Timber.tag("FET#sendEvent").e(e)
        }
    }
}
