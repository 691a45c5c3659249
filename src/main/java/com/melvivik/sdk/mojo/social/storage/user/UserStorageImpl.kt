/*
 * Persists one User as a JSON string under a single preferences key, using Gson to convert in both
 * directions. saveUser writes the JSON. removeUser overwrites the value with an empty string
 * rather than deleting the key. getUser reads only the first snapshot and treats a missing, blank
 * or unreadable value as no user.
 */
package com.melvivik.sdk.mojo.social.storage.user

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class UserStorageImpl(
    private val dataStore: DataStore<Preferences>, val gson: Gson,
) : UserStorage {

    companion object {
        @Deprecated("")
        val USER_KEY = stringPreferencesKey("SDK_MOJO_USER")
    }

    override suspend fun getUser(): User? {
        return dataStore.data.map {
            // The blank check is what makes the empty string written by removeUser read back as
            // null instead of being handed to Gson.
            it[USER_KEY]?.takeIf { str: String? ->
                str?.isNotBlank() == true
            }?.let{
                gson.fromJson(it, User::class.java)
            }
        }.catch {
            // catch also covers exceptions thrown inside the upstream map, so malformed JSON that
            // Gson rejects yields null rather than failing the caller.
            emit(null)
        }.first()
    }

    override suspend fun removeUser() {
        dataStore.edit {
            it[USER_KEY] = ""
        }
    }

    override suspend fun saveUser(user: User) {
        dataStore.edit {
            it[USER_KEY] = gson.toJson(user)
        }
    }
}
