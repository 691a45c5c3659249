package com.melvivik.vegareader.db.entities

import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight

// TypeToken for deserializing List<Content> data from JSON
internal class HighlightContentsTypeToken : TypeToken<List<Highlight.Content>>()
