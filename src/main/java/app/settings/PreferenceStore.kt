package app.settings

import androidx.lifecycle.LiveData

import com.dratetia.aqua.settings.model.PreferenceEntity

/**
 * Reads and saves [PreferenceEntity] values by key.
 */
interface PreferenceStore {

    /**
     * Returns live data for the specified preference.
     *
     * Liveness indicates that the data will reflect the current value.
     */
    fun getPreferenceLiveData(key: String): LiveData<PreferenceEntity>

    /**
     * Returns the preference if it exists and null otherwise.
     */
    fun getPreference(key: String): PreferenceEntity?

    /**
     * Saves the specified preference.
     */
    fun savePreference(entity: PreferenceEntity)

}
