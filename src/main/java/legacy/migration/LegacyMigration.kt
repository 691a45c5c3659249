/*
 * Moves book and resource records from the legacy "readerplusv6" SQLite database into the newer
 * stores, and reads or wipes the legacy preferences file. migrateBookShelf and migrateResources
 * follow the same pattern. Each opens the legacy database, walks every row of one table with a
 * cursor and maps its columns by name into new entities. It hands the list to the new store and
 * drops the legacy table only after that store call returns. getCurrentUser parses a
 * Gson-serialized User from the "121Preferences" file. resetAppData deletes the database both
 * migrations read and clears that file, so for the legacy data to be carried over it has to run
 * after them.
 */
package legacy.migration

import android.content.Context
import android.database.Cursor
import app.bookshelf.data.BookShelfRepository
import auth.AuthAccountManager
import com.alvitix.data.User
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.resource.ResourceInterface
import com.dratetia.resource.db.entities.Resources
import toc.fileExists

/**
 * 레거시 readerplusv6 데이터를 신규 저장소로 이전하는 클래스.
 */
object LegacyMigration {

    /**
     * 레거시 DB와 환경설정을 초기화합니다.
     */
    fun resetAppData(context: Context) {
        // 레거시 DB 및 환경설정(SharedPreferences) 삭제
        context.deleteDatabase("readerplusv6")
        // Same preferences file getCurrentUser reads; clear() removes every key, including
        // current_user, and apply() commits the empty state in memory at once while the disk write
        // happens asynchronously.
        val prefs = context.getSharedPreferences("121Preferences", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.clear()
        editor.apply()
    }

    /**
     * 앱 내 환경설정(SharedPreferences)에 남은 이전 사용자 정보를 꺼내옵니다.
     */
    fun getCurrentUser(context: Context): User? {
        // Any exception, from reading preferences or from Gson rejecting malformed JSON, is caught
        // and turned into null, the same result as a missing value.
        try {
            val prefs = context.getSharedPreferences("121Preferences", Context.MODE_PRIVATE)
            val userJsonStr = prefs.getString("current_user", null)
            // A missing key yields the null default passed to getString, and isNullOrEmpty also
            // catches an empty stored string, so parsing runs only on non-empty text.
            if (!userJsonStr.isNullOrEmpty()) {
                val gson = GsonBuilder().create()
                // Gson matches JSON property names to User's fields by name.
                val userObj = gson.fromJson(userJsonStr, User::class.java)
                return userObj
            }
            return null
        } catch (ex: Exception) {
            // 에러 발생 시 null로 처리
            return null
        }
    }

    /**
     * 레거시 책장(book) 데이터를 신규 로컬 엔터티(BookShelfEntity)로 이전합니다.
     */
    fun migrateBookShelf(context: Context) {
        // openOrCreateDatabase creates an empty database file when the legacy one is absent, and
        // the SELECT on the missing table then throws SQLiteException out of this method.
        val oldDb = context.openOrCreateDatabase("readerplusv6", Context.MODE_PRIVATE, null)
        // SELECT * keeps every legacy column in the cursor, so each getColumnIndex lookup below
        // resolves by name; a name not in the table gives -1 and the getter then throws.
        val cursor: Cursor? = oldDb.rawQuery("SELECT * from RP_BOOK_INFO", null)
        
        if (cursor != null) {
            val books = ArrayList<BookShelfEntity>()
            
            // oldDataCount is the cursor's row count when there is at least one row and
            // moveToFirst succeeds, otherwise -1. For example, 3 rows give count 3, the loop adds
            // 3 books and 3 == books.size allows the save; an empty table gives -1 with no books,
            // so neither save nor drop runs.
            val oldDataCount = if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                val count = cursor.getCount()
                // do-while because moveToFirst has already positioned on the first row; moveToNext
                // returns false after the last row and ends the loop.
                do {
                    // 구버전 DB 속성 매핑 시작
                    val id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val actualFileSize = cursor.getInt(cursor.getColumnIndex("ACTUAL_FILE_SIZE"))
                    val allowedOrientationModes = cursor.getString(cursor.getColumnIndex("ALLOWED_ORIENTATION_MODES"))
                    val allowedPageNavigation = cursor.getString(cursor.getColumnIndex("ALLOWED_PAGE_NAVIGATION"))
                    val author = cursor.getString(cursor.getColumnIndex("AUTHOR"))
                    val bookIndexStatus = cursor.getInt(cursor.getColumnIndex("BOOK_INDEX_STATUS"))
                    val bookLocalStatus = cursor.getInt(cursor.getColumnIndex("BOOK_LOCAL_STATUS"))
                    val bookTheme = cursor.getInt(cursor.getColumnIndex("BOOK_THEME"))
                    val bookType = cursor.getString(cursor.getColumnIndex("BOOK_TYPE"))
                    val coverImage = cursor.getString(cursor.getColumnIndex("COVER_IMAGE"))
                    val coverImageUrl = cursor.getString(cursor.getColumnIndex("COVER_IMAGE_URL"))
                    val downloadProgress = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_PROGRESS"))
                    val encryptionPassword = cursor.getString(cursor.getColumnIndex("ENCRYPTION_PASSWORD"))
                    val epubUrl = cursor.getString(cursor.getColumnIndex("EPUB_URL"))
                    val fontScale = cursor.getInt(cursor.getColumnIndex("FONT_SCALE"))
                    val glsId = cursor.getString(cursor.getColumnIndex("GLSID"))
                    val host = cursor.getString(cursor.getColumnIndex("HOST"))
                    val isTooltipCancelled = cursor.getInt(cursor.getColumnIndex("IS_TOOLTIP_CANCELLED"))
                    val lastPagePercentageScrolled = cursor.getFloat(cursor.getColumnIndex("LAST_PAGE_PERCENTAGE_SCROLLED"))
                    val lastReadPageIndex = cursor.getInt(cursor.getColumnIndex("LAST_READ_PAGE_INDEX"))
                    val lastReadPageUri = cursor.getString(cursor.getColumnIndex("LAST_READ_PAGE_URI"))
                    val localCdn = cursor.getString(cursor.getColumnIndex("LOCAL_CDN"))
                    val localEpubFile = cursor.getString(cursor.getColumnIndex("LOCAL_EPUB_FILE"))
                    val localVersionBookId = cursor.getString(cursor.getColumnIndex("LOCAL_VERSION_BOOK_ID"))
                    val mediaDownload = cursor.getInt(cursor.getColumnIndex("MEDIA_DOWNLOAD"))
                    val path = cursor.getString(cursor.getColumnIndex("PATH"))
                    val remoteVersionBookId = cursor.getString(cursor.getColumnIndex("REMOTE_VERSION_BOOK_ID"))
                    val title = cursor.getString(cursor.getColumnIndex("TITLE"))

                    // 현재 사용자 ID 조회
                    val currentUserIdentifierId = AuthAccountManager.userIdentityId

                    // 포맷 매핑
                    val mappedBookFormat: String? = when {
                        // Type matching ignores case and is null-safe: "Epub" maps to "EPUB",
                        // "PDF" maps to "ETEXT1_PDF", and any other type, including a null
                        // BOOK_TYPE, leaves courseType null.
                        bookType.equals("epub", ignoreCase = true) -> "EPUB"
                        bookType.equals("pdf", ignoreCase = true) -> "ETEXT1_PDF"
                        else -> null
                    }

                    // The safe call makes a null LOCAL_EPUB_FILE count as not downloaded; 1 only
                    // when the path is non-null and fileExists() returns true for it.
                    val isDownloaded = if (localEpubFile?.fileExists() == true) 1 else 0

                    // glsId fills the row id, bookId, resBookId and isbn alike. The access window is
                    // a fixed literal, not a value read from the legacy row.
                    val bookShelf = BookShelfEntity(
                        id = glsId,
                        bookId = glsId,
                        resBookId = glsId,
                        isbn = glsId,
                        title = title,
                        author = author,
                        startDate = "2020-01-01",
                        endDate = "2020-12-12",
                        isBookDownloaded = isDownloaded,
                        filePath = localEpubFile,
                        userIdentity = currentUserIdentifierId,
                        bookUri = epubUrl,
                        courseType = mappedBookFormat,
                        coverImageUrl = coverImageUrl,
                        encryptionPassword = encryptionPassword,
                        layout = allowedOrientationModes,
                        allowedPageNavigation = allowedPageNavigation,
                        localVersionBookId = localVersionBookId,
                        remoteVersionBookId = remoteVersionBookId
                    )
                    // Each book is stamped with AuthAccountManager.userIdentityId as read during
                    // this loop, not with any value from the legacy row.
                    books.add(bookShelf)

                } while (cursor.moveToNext())
                
                // The cursor is closed once every row has been consumed, before count becomes the
                // value of the if-expression.
                if (!cursor.isClosed) {
                    cursor.close()
                }
                
                count
            } else {
                if (!cursor.isClosed) {
                    cursor.close()
                }
                -1
            }

            // The repository is constructed from the caller's context only after the cursor is
            // closed.
            val bookShelfRepo = BookShelfRepository(context)
            
            // The legacy table is dropped only after saveBookshelf returns; if the save throws,
            // execSQL never runs and RP_BOOK_INFO stays for a later attempt.
            if (!books.isEmpty() && oldDataCount == books.size) {
                bookShelfRepo.saveBookshelf(books)
                // 이전 완료 후 레거시 테이블 삭제
                oldDb.execSQL("DROP TABLE IF EXISTS RP_BOOK_INFO")
            }
        }
        // Closes the database on every path that reaches here, whether or not the query produced a
        // cursor or anything was saved.
        oldDb.close()
    }

    /**
     * 레거시 리소스 데이터(RESOURCE_INFO)를 신규 로컬 엔터티(Resources)로 이전합니다.
     */
    fun migrateResources(context: Context) {
        // Same open-and-query pattern as migrateBookShelf, against RESOURCE_INFO; a missing table
        // throws from rawQuery in the same way.
        val oldDb = context.openOrCreateDatabase("readerplusv6", Context.MODE_PRIVATE, null)
        val cursor: Cursor? = oldDb.rawQuery("SELECT * from RESOURCE_INFO", null)
        
        if (cursor != null) {
            val resources = ArrayList<Resources>()
            
            // Same sentinel as in migrateBookShelf: the row count when rows exist, otherwise -1,
            // so an empty table saves and drops nothing.
            val oldDataCount = if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                val count = cursor.getCount()
                do {
                    // 구버전 테이블 필드 파싱
                    val id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val bookId = cursor.getString(cursor.getColumnIndex("BOOK_ID"))
                    val content = cursor.getString(cursor.getColumnIndex("CONTENT"))
                    val contentType = cursor.getString(cursor.getColumnIndex("CONTENT_TYPE"))
                    val downloadAllowed = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_ALLOWED"))
                    val downloadLink = cursor.getString(cursor.getColumnIndex("DOWNLOAD_LINK"))
                    val downloadProgress = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_PROGRESS"))
                    val fileType = cursor.getString(cursor.getColumnIndex("FILE_TYPE"))
                    val label = cursor.getString(cursor.getColumnIndex("LABEL"))
                    val launchBrowser = cursor.getInt(cursor.getColumnIndex("LAUNCH_BROWSER"))
                    val localUrl = cursor.getString(cursor.getColumnIndex("LOCAL_URL"))
                    val pageNo = cursor.getString(cursor.getColumnIndex("PAGE_NO"))
                    val parentId = cursor.getString(cursor.getColumnIndex("PARENT_ID"))
                    val remoteUrl = cursor.getString(cursor.getColumnIndex("REMOTE_URL"))
                    val resourceCategory = cursor.getInt(cursor.getColumnIndex("RESOURCE_CATEGORY"))
                    val resourceDownloadStatus = cursor.getInt(cursor.getColumnIndex("RESOURCE_DOWNLOAD_STATUS"))
                    val resourceExtractionStatus = cursor.getInt(cursor.getColumnIndex("RESOURCE_EXTRACTION_STATUS"))
                    val resourceIdStr = cursor.getString(cursor.getColumnIndex("RESOURCE_ID"))
                    val resourceRole = cursor.getInt(cursor.getColumnIndex("RESOURCE_ROLE"))
                    val resourceUiStatus = cursor.getInt(cursor.getColumnIndex("RESOURCE_UI_STATUS"))
                    val size = cursor.getFloat(cursor.getColumnIndex("SIZE"))
                    val userDownload = cursor.getInt(cursor.getColumnIndex("USER_DOWNLOAD"))

                    // 신규 포맷 생성
                    val newResource = Resources(
                        id = id,
                        bookId = bookId,
                        content = content,
                        contentType = contentType,
                        downloadAllowed = downloadAllowed,
                        downloadLink = downloadLink,
                        downloadProgress = downloadProgress,
                        fileType = fileType,
                        label = label,
                        launchBrowser = launchBrowser,
                        localUrl = localUrl,
                        pageNo = pageNo,
                        parentId = parentId,
                        remoteUrl = remoteUrl,
                        resourceDownloadStatus = resourceDownloadStatus,
                        resourceExtractionStatus = resourceExtractionStatus,
                        resourceId = resourceIdStr,
                        resourceRole = resourceRole,
                        resourceUIStatus = resourceUiStatus,
                        size = size,
                        userDownload = userDownload
                    )
                    // Unlike the book migration, which keys every id on GLSID, each resource keeps
                    // the legacy row's numeric ID as its id.
                    resources.add(newResource)

                } while (cursor.moveToNext())
                
                if (!cursor.isClosed) {
                    cursor.close()
                }
                
                count
            } else {
                if (!cursor.isClosed) {
                    cursor.close()
                }
                -1
            }
            
            // Rows go to the ResourceInterface singleton in one insertAllResources call;
            // RESOURCE_INFO is dropped only if that call returns without throwing.
            if (!resources.isEmpty() && oldDataCount == resources.size) {
                ResourceInterface.getInstance().insertAllResources(context, resources)
                // 이전 완료 후 레거시 테이블 삭제
                oldDb.execSQL("DROP TABLE IF EXISTS RESOURCE_INFO")
            }
        }
        // Closes the legacy database whether or not any rows were migrated.
        oldDb.close()
    }
}
