package com.dratetia.aqua.settings.model

/** A row of the account list in settings: a section header or the signed-in user. */
interface AccountRowItem
