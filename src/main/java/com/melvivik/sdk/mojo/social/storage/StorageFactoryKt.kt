/*
 * Exposes one Preferences DataStore per process as a Context extension.
 */
package com.melvivik.sdk.mojo.social.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * This is the preferences file name; changing it orphans stored data.
 */
private const val PREFERENCES_NAME = "SDK_MOJO_PREF"

/**
 * The delegate keeps a single instance, as DataStore forbids two per file.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = PREFERENCES_NAME)
