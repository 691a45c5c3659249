/*
 * Tests AnnotationLinkHelper against a table of contents for book1 with its one chapter, ch1. A
 * link to another book is reported invalid, either as a return value or as an
 * InvalidLinkException. The depth of a link decides whether it is the root, a chapter or a
 * paragraph. A second test checks that NetworkErrorHandler turns HTTP status codes and IO failures
 * into the SDK's own exceptions.
 */
package com.melvivik.sdk.mojo.social.main.helpers.annotationlink

import com.melvivik.sdk.mojo.social.base.errors.InvalidLinkException
import com.melvivik.sdk.mojo.social.base.errors.NoInternetException
import com.melvivik.sdk.mojo.social.base.errors.NotFoundException
import com.melvivik.sdk.mojo.social.base.errors.SdkMojoException
import com.melvivik.sdk.mojo.social.base.errors.UnAuthorizedAccessException
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.main.features.navigation.MojoSdkEntryPoint
import com.melvivik.sdk.mojo.social.network.errors.NetworkErrorHandler
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** The rules that the social discussions rest on: which links belong to the open book, and how server failures are told apart. */
@RunWith(RobolectricTestRunner::class)
class AnnotationLinkHelperTest {

    private val toc = LinksTable("book1", "Book", listOf(LinksTable("ch1", "Chapter 1")))

    @Test
    fun aLinkOfAnotherBookIsRefusedAndAParagraphIsToldApartFromAChapter() {
        val other = MojoSdkEntryPoint.PostsFilters(AnnotationLink("book2"))
        // With shouldThrow set to false, the check returns true in place of throwing.
        assertTrue(AnnotationLinkHelper.isInvalid(other, toc, shouldThrow = false))
        assertEquals(
            InvalidLinkException::class.java,
            runCatching { AnnotationLinkHelper.isInvalid(other, toc) }.exceptionOrNull()?.javaClass
        )
        // A link to the book in the table is valid.
        assertFalse(AnnotationLinkHelper.isInvalid(MojoSdkEntryPoint.PostsFilters(AnnotationLink("book1")), toc))

        // A link one level below the book is a chapter, and a further sub-link, p7 under ch1,
        // makes it a paragraph even though p7 is not in the table.
        val chapter = AnnotationLink("book1", subLink = AnnotationLink("ch1"))
        val paragraph = AnnotationLink("book1", subLink = AnnotationLink("ch1", subLink = AnnotationLink("p7")))
        assertFalse(AnnotationLinkHelper.isParagraph(toc, chapter))
        assertTrue(AnnotationLinkHelper.isParagraph(toc, paragraph))
        // The bare book link is the root.
        assertTrue(AnnotationLinkHelper.isRoot(toc, AnnotationLink("book1")))
    }

    @Test
    fun serverFailuresAreMappedToTheSdkErrors() = runBlocking {
        val handler = NetworkErrorHandler()
        // Builds a Retrofit HttpException for an error response with the given status code.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))
        // 403 becomes UnAuthorizedAccessException, 404 becomes NotFoundException, and an
        // IOException becomes NoInternetException.
        assertTrue(runCatching { handler.handleError<Unit> { throw http(403) } }.exceptionOrNull() is UnAuthorizedAccessException)
        assertTrue(runCatching { handler.handleError<Unit> { throw http(404) } }.exceptionOrNull() is NotFoundException)
        assertTrue(runCatching { handler.handleError<Unit> { throw IOException("offline") } }.exceptionOrNull() is NoInternetException)
        // A status with no mapping, such as 500, gives the base SdkMojoException itself, which is
        // checked by exact class.
        val other = runCatching { handler.handleError<Unit> { throw http(500) } }.exceptionOrNull()
        assertEquals(SdkMojoException::class.java, other?.javaClass)
    }
}
