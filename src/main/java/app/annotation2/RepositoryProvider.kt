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
     * This assigns all six DAOs on AnnotationRepository.instance from this database before
     * building the factory.
     */
    fun provideStateRepository(application: Application): VegaReaderViewModelFactory {
        val searchRepository = AnnotationRepository.instance

        val initialModel = VegaReaderDataBase.getInstance(application)

        searchRepository.searchDao = initialModel.searchDao
        searchRepository.annotationDao = initialModel.annotationDao
        searchRepository.bookSyncInfoDao = initialModel.bookSyncInfoDao
        searchRepository.studyGuideDao = initialModel.studyGuideDao
        searchRepository.bookHistoryDao = initialModel.bookHistoryDao
        searchRepository.recentHistoryDao = initialModel.recentHistoryDao

        return VegaReaderViewModelFactory(searchRepository, application)
    }

    fun provideContentStore(applicationContext: Context): SearchRepository {
        val searchRepository = SearchRepository.instance

        val initialModel = VegaReaderDataBase.getInstance(applicationContext)

        searchRepository.searchDao = initialModel.searchDao

        return searchRepository
    }

    /**
     * This sets only the annotation, sync-info and study-guide DAOs on
     * AnnotationRepository.instance. The other fields keep whatever a previous call assigned.
     */
    fun provideStateStore(applicationContext: Context): AnnotationRepository {
        val searchRepository = AnnotationRepository.instance

        val initialModel = VegaReaderDataBase.getInstance(applicationContext)

        searchRepository.annotationDao = initialModel.annotationDao
        searchRepository.bookSyncInfoDao = initialModel.bookSyncInfoDao
        searchRepository.studyGuideDao = initialModel.studyGuideDao
        return searchRepository
    }

    /**
     * The history DAO is assigned on BookHistoryRepository.instance each time this is called,
     * before the factory wraps it.
     */
    fun provideProgressRepository(application: Application): BookHistoryViewModelFactory {
        val bookHistoryRepository = BookHistoryRepository.instance
        val initialModel = VegaReaderDataBase.getInstance(application)
        bookHistoryRepository.dao = initialModel.bookHistoryDao
        return BookHistoryViewModelFactory(bookHistoryRepository)
    }
}
