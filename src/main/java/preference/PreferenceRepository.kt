package preference

import android.app.Application
import androidx.lifecycle.LiveData
import app.settings.PreferenceStore
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.settings.model.PreferenceEntity

class PreferenceRepository(application: Application) {
    private var dao: PreferenceStore

    /**
     * Takes the DAO from the shared ETextDatabase instance when the repository is constructed.
     */
    init {
        val database = ETextDatabase.getDatabase(application)
        dao = database.preferenceDao
    }

    /**
     * Direct DAO read, whereas observePreference hands back LiveData for observers. A user with no
     * stored row gets the default preferences.
     */
    fun findPreference(userIdentity: String): PreferenceEntity {
        return dao.getPreference(userIdentity) ?: PreferenceEntity(userIdentity);
    }

    fun observePreference(userIdentity: String): LiveData<PreferenceEntity> {
        return dao.getPreferenceLiveData(userIdentity)
    }

    fun savePreference(preferenceEntity: PreferenceEntity) {
        dao.savePreference(preferenceEntity)
    }
}
