package com.melvivik.sdk.mojo.social.main.features

import android.content.Context
import android.os.Looper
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
import com.melvivik.sdk.mojo.social.main.features.post.create.internal.PostCreationFragment
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.sdk.mojo.social.main.providers.config.NetworkConfigProviderImpl
import com.melvivik.sdk.mojo.social.base.models.VoteStatus
import com.melvivik.sdk.mojo.social.base.models.VoteType
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuAction
import com.melvivik.sdk.mojo.social.main.common.ui.model.MenuItem
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J44: the reader opens the social discussions of a book (MojoSDKFragment with the PostsFilters
 * entry point, as the reader's SOCIAL tool does); the SDK, pointed by its setting at a local server
 * that answers like the social API, lists the posts of the book, and a vote and a favourite reach
 * the server; a post written on the new-post screen is sent to the server under the book; an
 * opened post loads its replies and can be reported.
 */
@RunWith(RobolectricTestRunner::class)
class MojoSDKFragmentTest {

    private val server = MockWebServer()
    private val requests = CopyOnWriteArrayList<String>()
    private val app: Context = RuntimeEnvironment.getApplication()

    private val post = """{"id":7,"userId":"ann","title":"Why is the sky blue?","score":0,"replyCount":0,
        "createdAt":"2026-12-01T10:00:00.000Z","updatedAt":"2026-12-01T10:00:00.000Z","reviewStatus":"approved",
        "visibility":"public","content":{"html":"<p>Rayleigh?</p>","attachments":[]},
        "link":{"id":"book1","subLink":{"id":"ch1"}},"votes":[],"favoriteBy":[],
        "user":{"id":"ann","userName":"ann","avatar":{"initials":"AN","startColor":"#FF0050A0","endColor":"#FF00A0E0","imageUrl":""}}}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                requests += "${request.method} ${request.path} $body"
                val json = when {
                    request.path!!.startsWith("/v1/users/") -> """{"id":"reader1","userName":"reader1","avatar":{"initials":"RE","startColor":"#FF802000","endColor":"#FFE06000","imageUrl":""}}"""
                    request.path == "/v2/posts/batch" -> """[{"posts":[$post],"totalCount":1},{"posts":[],"totalCount":0}]"""
                    request.path!!.startsWith("/v1/posts/7/votes/") -> """{"score":1,"votes":[{"vote":"1"}]}"""
                    request.path == "/v1/posts/7/favorite" -> ""
                    request.path!!.startsWith("/v2/posts?") && request.method == "POST" -> post.replace("\"id\":7", "\"id\":8")
                    request.path!!.startsWith("/v2/posts/7") -> post
                    request.path!!.startsWith("/v2/posts?") && request.path!!.contains("parentId=7") ->
                        """{"posts":[${post.replace("\"id\":7", "\"id\":9,\"parentId\":7").replace("Why is the sky blue?", "Rayleigh scattering")}],"totalCount":1}"""
                    request.path == "/v1/posts/7/report" -> ""
                    else -> return MockResponse().setResponseCode(404)
                }
                return MockResponse().setBody(json).setHeader("Content-Type", "application/json")
            }
        }
        server.start()
        app.getSharedPreferences(NetworkConfigProviderImpl.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString(NetworkConfigProviderImpl.SOCIAL_API_URL_KEY, server.url("/").toString()).commit()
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
        MojoSdkInitializer.close()
        server.shutdown()
    }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens the discussion of book1 the way the reader does and returns its posts screen. */
    private fun openDiscussion(): Pair<FragmentActivity, PostsFilterFragment> {
        val toc = LinksTable("book1", "Book", listOf(LinksTable("ch1", "Chapter 1")))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MojoSDKFragment.newInstance(MojoSdkEntryPoint.PostsFilters(AnnotationLink("book1")), toc))
            .commitNow()
        return activity to waitFor("the posts screen") { screen(activity) as? PostsFilterFragment }
    }

    private fun screen(activity: FragmentActivity) =
        (activity.supportFragmentManager.fragments.first() as MojoSDKFragment)
            .childFragmentManager.findFragmentById(R.id.main_nav_host_fragment)
            .let { it as NavHostFragment }.childFragmentManager.primaryNavigationFragment

    @Test
    fun theBookDiscussionListsItsPostsAndTakesVotesAndFavourites() {
        val viewModel = openDiscussion().second.viewModel
        val posts = waitFor("the posts") { viewModel.state.value.posts.values.flatten().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Why is the sky blue?"), posts.map { it.title })
        assertEquals(PostFilter.ALL, viewModel.state.value.filter)
        // the book's posts come in one batch: the whole book, then each chapter
        assertTrue(requests.any { it.startsWith("POST /v2/posts/batch") && it.contains("\"linkPath\":\"book1\"") })

        val (label, list) = viewModel.state.value.posts.entries.first { it.value.isNotEmpty() }
        viewModel.votePost(label, list.first().id, VoteStatus(VoteStatus.NEUTRAL), VoteType.VOTE)
        waitFor("the vote") { viewModel.state.value.posts[label]?.first()?.score?.takeIf { it == 1 } }
        assertTrue(requests.any { it.startsWith("PUT /v1/posts/7/votes/1") })

        viewModel.handlePostMenuAction(label, list.first(), MenuItem("Save", action = MenuAction.Save))
        waitFor("the favourite") { requests.firstOrNull { it.startsWith("GET /v1/posts/7/favorite") } }

        // the "My posts" filter asks the server again, for the reader's own posts only
        viewModel.filterMenuItemSelected(viewModel.state.value.filterMenuState.items[1])
        waitFor("the filtered list") { requests.firstOrNull { it.startsWith("POST /v2/posts/batch") && it.contains("\"filter\":\"mine\"") } }
        assertEquals(PostFilter.MINE, viewModel.state.value.filter)
    }

    @Test
    fun aPostWrittenOnTheNewPostScreenReachesTheServer() {
        val (activity, postsFilter) = openDiscussion()
        waitFor("the posts") { postsFilter.viewModel.state.value.posts.values.flatten().takeIf { it.isNotEmpty() } }
        postsFilter.viewModel.createPost()
        val creation = waitFor("the new post screen") { screen(activity) as? PostCreationFragment }
        creation.viewModel.createPost("What is light?", "<p>A wave, and a particle.</p>")
        val sent = waitFor("the new post") { requests.firstOrNull { it.startsWith("POST /v2/posts?") } }
        assertTrue(sent, sent.contains("\"title\":\"What is light?\"") && sent.contains("A wave, and a particle."))
        assertTrue(sent, sent.contains("\"id\":\"book1\""))
    }

    @Test
    fun anOpenedPostShowsItsRepliesAndCanBeReported() {
        val (activity, postsFilter) = openDiscussion()
        val (label, list) = waitFor("the posts") { postsFilter.viewModel.state.value.posts.entries.firstOrNull { it.value.isNotEmpty() } }
        postsFilter.viewModel.openPostDetails(label, list.first().id)
        val details = waitFor("the post screen") { screen(activity) as? SinglePostFragment }
        assertEquals("Why is the sky blue?", waitFor("the post") { details.viewModel.state.value.post }.title)
        waitFor("its replies") { requests.firstOrNull { it.startsWith("GET /v2/posts?") && it.contains("parentId=7") } }

        details.viewModel.handlePostMenuAction(MenuItem("Report", action = MenuAction.Report))
        waitFor("the report") { requests.firstOrNull { it.startsWith("POST /v1/posts/7/report") } }
        waitFor("the thanks") { details.viewModel.state.value.alertDialogState }
    }
}
