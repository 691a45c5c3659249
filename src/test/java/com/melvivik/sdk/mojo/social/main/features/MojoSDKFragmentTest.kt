/*
 * Runs the social SDK end to end against a local HTTP server. setUp seeds a question with one
 * reply over plain HTTP, writes the server address into the SDK's network preferences and
 * initializes the SDK; tearDown closes the SDK and stops the server. Each test opens
 * MojoSDKFragment in a fresh activity, waits for the navigation host to show the screen it needs,
 * then drives that screen's view model and checks both its state and what the server stored.
 * Loading is asynchronous, so waitFor polls and idles the main looper between tries. The last test
 * only checks where HtmlParser places a formula.
 */
package com.melvivik.sdk.mojo.social.main.features

import android.content.Context
import android.os.Looper
import android.text.SpannableString
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.melvivik.sdk.mojo.social.base.analytics.AppAnalyticsTracker
import com.melvivik.sdk.mojo.social.base.analytics.MojoSdkAnalyticsEvent
import com.melvivik.sdk.mojo.social.base.managers.logs.LogsManager
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.network.config.Environment
import com.melvivik.sdk.mojo.social.base.network.config.EnvironmentType
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.providers.auth.AuthProvider
import com.melvivik.sdk.mojo.social.base.providers.config.AppConfigProvider
import com.melvivik.sdk.mojo.social.base.providers.display.DisplayMode
import com.melvivik.sdk.mojo.social.base.providers.display.DisplaySettingsProvider
import com.melvivik.sdk.mojo.social.main.MojoSdkArgs
import com.melvivik.sdk.mojo.social.main.MojoSdkInitializer
import com.melvivik.sdk.mojo.social.main.MojoSdkParams
import com.melvivik.sdk.mojo.social.main.R
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.PostsFilterFragment
import com.melvivik.sdk.mojo.social.main.features.comments.fragments.SinglePostFragment
import com.melvivik.sdk.mojo.social.main.features.comments.viewmodel.RepliesListViewModel
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationFragment
import com.melvivik.sdk.mojo.social.main.features.reply.internal.ReplyFragment
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.sdk.mojo.social.main.providers.config.NetworkConfigProviderImpl
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.FormulaSpan
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.HtmlParser
import com.melvivik.sdk.mojo.social.main.common.ui.extensions.charHash
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The reader opens the social discussions of a book (MojoSDKFragment with the PostsFilters
 * entry point, as the reader's SOCIAL tool does); the SDK, pointed by its setting at the stand-in
 * server, lists the posts of the book, and a vote and a favourite reach
 * the server; a post written on the new-post screen is sent to the server under the book; an
 * opened post loads its replies and can be reported.
 */
@RunWith(RobolectricTestRunner::class)
class MojoSDKFragmentTest {

    /**
     * Port 0 lets the server take any free port. baseUrl() is joined directly with paths that have
     * no leading slash, for the direct calls and for the SDK alike. JUnit builds a new instance
     * for each test, so each test starts its own server.
     */
    private val server = StubServer.start(0)
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * The seeded question's id, set in setUp and used to read its score, favourites and replies
     * from the server.
     */
    private var postId = 0L

    /** One call to the stand-in as the user ann (or to read its state). */
    private fun call(method: String, path: String, body: String? = null): String =
        (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
            // The userId header makes each direct call act as ann, a different user from the SDK's
            // reader1.
            requestMethod = method
            setRequestProperty("userId", "ann")
            setRequestProperty("Content-Type", "application/json")
            if (body != null) {
                // doOutput must be set before the body is written; a null body sends nothing, as
                // for GET.
                doOutput = true
                outputStream.write(body.toByteArray())
            }
            // Reading the input stream sends the request and returns the whole response as text;
            // for an error status, HttpURLConnection throws an IOException here.
            inputStream.bufferedReader().readText()
        }

    @Before
    fun setUp() {
        // ann's question in chapter 1 of book1, with one reply
        postId = Regex("\"id\":(\\d+)").find(call("POST", "v2/posts", """{"title":"Why is the sky blue?",
            "content":{"html":"<p>Rayleigh?</p>"},"link":{"id":"book1","subLink":{"id":"ch1"}}}"""))!!.groupValues[1].toLong()
        // The reply is tied to the question by parentId and carries only the book link.
        call("POST", "v2/posts", """{"parentId":$postId,"content":{"html":"Rayleigh scattering"},"link":{"id":"book1"}}""")
        // commit() writes synchronously, so the server address is stored before the SDK is
        // initialized below.
        app.getSharedPreferences(NetworkConfigProviderImpl.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(NetworkConfigProviderImpl.SOCIAL_API_URL_KEY, server.baseUrl()).commit()
        // The SDK is initialized with fixed providers: the user is reader1, the environment is
        // production, the display is light, and analytics events and logs are discarded.
        MojoSdkInitializer.init(
            MojoSdkArgs(
                context = app,
                authProvider = object : AuthProvider {
                    override suspend fun getToken(): String = ""
                    override suspend fun getUserId(): String = "reader1"
                },
                appConfigProvider = object : AppConfigProvider {
                    override fun getEnvironment() = Environment(EnvironmentType.PROD)
                    override fun getVersionCode() = 1
                    override fun getVersionName() = "1"
                    override fun isDebug() = false
                },
                displaySettingsProvider = object : DisplaySettingsProvider {
                    override fun getDisplayMode() = DisplayMode.LIGHT
                },
                appAnalyticsTracker = object : AppAnalyticsTracker {
                    override fun track(event: MojoSdkAnalyticsEvent) = Unit
                },
                logsManager = object : LogsManager {
                    override fun log(data: String) = Unit
                },
            ),
            MojoSdkParams(closeBeforeInit = true),
        )
    }

    @After
    fun tearDown() {
        // The SDK is closed before the server stops, so nothing is left pointing at a server that
        // has gone away.
        MojoSdkInitializer.close()
        server.stop()
    }

    /**
     * Polls value up to 1200 times, idling the main looper and sleeping 25 ms between tries, about
     * 30 seconds in all; it returns the first non-null value, or throws an AssertionError that
     * names what was awaited.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens the discussion of book1 the way the reader does and returns its posts screen. */
    private fun openDiscussion(): Pair<FragmentActivity, PostsFilterFragment> {
        // The table of contents has book1 as its root and ch1 as its only chapter, matching the
        // seeded post's links.
        val toc = LinksTable("book1", "Book", listOf(LinksTable("ch1", "Chapter 1")))
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added at once.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, but the posts screen appears only later, so
        // it is awaited.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MojoSDKFragment.newInstance(MojoSdkEntryPoint.PostsFilters(AnnotationLink("book1")), toc))
            .commitNow()
        return activity to waitFor("the posts screen") { screen(activity) as? PostsFilterFragment }
    }

    /**
     * Walks the fragment tree: the first fragment is the MojoSDKFragment, and its nav host's
     * primaryNavigationFragment is the screen shown; the result is null until a screen is there.
     */
    private fun screen(activity: FragmentActivity) =
        (activity.supportFragmentManager.fragments.first() as MojoSDKFragment)
            .childFragmentManager.findFragmentById(R.id.main_nav_host_fragment)
            .let { it as NavHostFragment }.childFragmentManager.primaryNavigationFragment

    @Test
    fun theBookDiscussionListsItsPostsAndTakesVotesAndFavourites() {
        val viewModel = openDiscussion().second.viewModel
        // Waits until any label's list holds posts.
        waitFor("the posts") { viewModel.state.value.posts.values.flatten().takeIf { it.isNotEmpty() } }
        // one batch asks for the whole book, then each chapter: ann's post in chapter 1 is under both
        assertEquals(List(2) { listOf("Why is the sky blue?") }, viewModel.state.value.posts.values.map { l -> l.map { it.title } })
        assertEquals(PostFilter.ALL, viewModel.state.value.filter)

        // The label is the first key whose list holds posts; later view model calls address the
        // post through it.
        val (label, list) = viewModel.state.value.posts.entries.first { it.value.isNotEmpty() }
        // A VOTE from a NEUTRAL status is expected to leave the score at 1, both in the view model
        // state and on the server.
        viewModel.votePost(label, list.first().id, VoteStatus(VoteStatus.NEUTRAL), VoteType.VOTE)
        waitFor("the vote") { viewModel.state.value.posts[label]?.first()?.score?.takeIf { it == 1 } }
        // The server check reads the stored post directly by its id.
        assertTrue(call("GET", "v2/posts/$postId").contains("\"score\":1"))

        // Save in the post menu marks a favourite; the server is polled until favoriteBy holds an
        // entry.
        viewModel.handlePostMenuAction(label, list.first(), MenuItem("Save", action = MenuAction.Save))
        waitFor("the favourite") { call("GET", "v2/posts/$postId").takeIf { it.contains("\"favoriteBy\":[{") } }

        // the "My posts" filter asks the server again, for the reader's own posts only: ann's is not among them
        viewModel.filterMenuItemSelected(viewModel.state.value.filterMenuState.items[1])
        // Only an empty list under MINE ends the wait, since the seeded post is ann's and the
        // SDK's user is reader1.
        waitFor("the filtered list") { viewModel.state.value.takeIf { it.filter == PostFilter.MINE && it.posts.values.flatten().isEmpty() } }
    }

    @Test
    fun aPostWrittenOnTheNewPostScreenReachesTheServer() {
        val (activity, postsFilter) = openDiscussion()
        waitFor("the posts") { postsFilter.viewModel.state.value.posts.values.flatten().takeIf { it.isNotEmpty() } }
        // On the posts screen createPost opens the new-post screen, which is then awaited.
        postsFilter.viewModel.createPost()
        val creation = waitFor("the new post screen") { screen(activity) as? PostCreationFragment }
        // a too-short title is refused; its error goes once the title is long enough
        creation.viewModel.createPost("Why", "<p>A wave, and a particle.</p>")
        assertTrue(creation.viewModel.state.value.titleError)
        // Updating the title alone clears the error, before any new submit.
        creation.viewModel.titleUpdated("What is light?")
        assertFalse(creation.viewModel.state.value.titleError)
        creation.viewModel.createPost("What is light?", "<p>A wave, and a particle.</p>")
        // Polls the server's posts under book1 until the new title appears, then checks that the
        // body was stored as well.
        val stored = waitFor("the new post") { call("GET", "v2/posts?linkPath=book1").takeIf { it.contains("What is light?") } }
        assertTrue(stored, stored.contains("A wave, and a particle."))
    }

    @Test
    fun anOpenedPostShowsItsRepliesAndCanBeReported() {
        val (activity, postsFilter) = openDiscussion()
        // Waits for the first label whose list holds posts and takes its posts.
        val (label, list) = waitFor("the posts") { postsFilter.viewModel.state.value.posts.entries.firstOrNull { it.value.isNotEmpty() } }
        // Opening the details moves to SinglePostFragment, which is awaited next.
        postsFilter.viewModel.openPostDetails(label, list.first().id)
        val details = waitFor("the post screen") { screen(activity) as? SinglePostFragment }
        assertEquals("Why is the sky blue?", waitFor("the post") { details.viewModel.state.value.post }.title)
        // The replies view model is reached by reflection through the fragment's lazy delegate
        // field; reading value creates it if it does not exist yet.
        val replies = SinglePostFragment::class.java.getDeclaredField("repliesViewModelDelegate")
            .apply { isAccessible = true }.get(details).let { (it as Lazy<*>).value as RepliesListViewModel }
        // The seeded reply is expected back with its html unchanged.
        val reply = waitFor("its replies") { replies.state.value.replies.firstOrNull() }
        assertEquals("Rayleigh scattering", reply.content.html)

        // Reporting ends in an alert dialog state, and the wait finishes once that state is
        // non-null.
        details.viewModel.handlePostMenuAction(MenuItem("Report", action = MenuAction.Report))
        waitFor("the thanks") { details.viewModel.state.value.alertDialogState }
    }

    @Test
    fun aReplyAfterAnEmptyOneIsRefusedIsSent() {
        val (activity, postsFilter) = openDiscussion()
        val (label, list) = waitFor("the posts") { postsFilter.viewModel.state.value.posts.entries.firstOrNull { it.value.isNotEmpty() } }
        postsFilter.viewModel.openPostDetails(label, list.first().id)
        val details = waitFor("the post screen") { screen(activity) as? SinglePostFragment }
        waitFor("the post") { details.viewModel.state.value.post }
        // createReply opens the reply screen, which is then awaited.
        details.viewModel.createReply()
        val reply = waitFor("the reply screen") { screen(activity) as? ReplyFragment }.viewModel
        // A text of only a space sets the description error message.
        reply.replyButtonClicked(ReplyScreenType.CREATE, SpannableString(" "))
        assertEquals(R.string.post_creation_post_description_error_message, reply.state.value.errorMessage)
        // The next, non-blank reply must still be sent after the refusal; the post's v1 replies
        // list is polled until it appears.
        reply.replyButtonClicked(ReplyScreenType.CREATE, SpannableString("Blue light scatters more."))
        waitFor("the reply") { call("GET", "v1/posts/$postId/replies").takeIf { it.contains("Blue light scatters more.") } }
    }

    @Test
    fun aFormulaAfterAVideoInAPostSitsOnItsOwnCharacter() {
        // The formula follows a video element, and the test checks that the formula span starts on
        // the character that charHash derives from the source x^2.
        val text = HtmlParser.fromHtml("<p><youtube class=\"ql-video\">https://www.youtube.com/watch?v=a1</youtube> and " +
            "<ql-formula class=\"ql-formula\">x^2</ql-formula> end</p>")
        // single() requires exactly one FormulaSpan in the parsed text.
        val span = text.getSpans(0, text.length, FormulaSpan::class.java).single()
        assertEquals(charHash("x^2"), text[text.getSpanStart(span)])
    }
}
