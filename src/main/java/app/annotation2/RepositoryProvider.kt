/*
 * Builds repositories and ViewModel factories backed by the Room database. Each call looks up the
 * database and sets its DAOs on the repository object before returning it, so the repository is
 * not usable until one of these methods has run. The providers set different DAO groups:
 * provideStateRepository sets six on AnnotationRepository, provideStateStore sets three of those,
 * provideContentStore sets only the search DAO, and provideProgressRepository sets only the
 * book-history DAO.
 */
package app.annotation2

import android.app.Application
import android.content.Context
import app.annotation3.AnnotationRepository
import app.annotation3.BookHistoryRepository
import app.annotation3.SearchRepository
import app.viewmodel.BookHistoryViewModelFactory
import app.viewmodel.VegaReaderViewModelFactory
import com.melvivik.vegareader.db.VegaReaderDataBase

object RepositoryProvider {
    
    /**
     * Sets every DAO that AnnotationRepository exposes here, then wraps the repository and
     * application in the factory that builds ViewModels.
     */
    fun provideStateRepository(application: Application): VegaReaderViewModelFactory {
        val searchRepository = AnnotationRepository.instance

        val initialModel = VegaReaderDataBase.getDatabase(application)

        searchRepository.setSearchDao(initialModel.searchDataDao())
        searchRepository.setAnnotationDao(initialModel.annotationDao())
        searchRepository.setBookSyncInfoDao(initialModel.bookSyncInfoDao())
        searchRepository.setStudyGuideDao(initialModel.studyToolDataDao())
        searchRepository.setBookHistoryDao(initialModel.bookHistoryDao())
        searchRepository.setRecentHistoryDao(initialModel.recentHistoryDao())

        return VegaReaderViewModelFactory(searchRepository, application)
    }

    /**
     * Only the search DAO is assigned here. SearchRepository needs no other database access from
     * this provider.
     */
    fun provideContentStore(applicationContext: Context): SearchRepository {
        val searchRepository = SearchRepository.getInstance()

        val initialModel = VegaReaderDataBase.getDatabase(applicationContext)

        searchRepository.searchDao = initialModel.searchDataDao()

        return searchRepository
    }

    /**
     * Sets only the annotation, sync-info and study-guide DAOs. Search and history DAOs stay as an
     * earlier call left them.
     */
    fun provideStateStore(applicationContext: Context): AnnotationRepository {
        val searchRepository = AnnotationRepository.instance

        val initialModel = VegaReaderDataBase.getDatabase(applicationContext)

        searchRepository.setAnnotationDao(initialModel.annotationDao())
        searchRepository.setBookSyncInfoDao(initialModel.bookSyncInfoDao())
        searchRepository.setStudyGuideDao(initialModel.studyToolDataDao())
        return searchRepository
    }

    /**
     * The history DAO is assigned on BookHistoryRepository.getInstance() each time this is called,
     * before the factory wraps it.
     */
    fun provideProgressRepository(application: Application): BookHistoryViewModelFactory {
        val bookHistoryRepository = BookHistoryRepository.getInstance()
        val initialModel = VegaReaderDataBase.getDatabase(application)
        bookHistoryRepository.dao = initialModel.bookHistoryDao()
        return BookHistoryViewModelFactory(bookHistoryRepository)
    }
}
