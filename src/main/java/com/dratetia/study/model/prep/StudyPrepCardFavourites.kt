/*
 * Groups a user's favourites for one user deck; archive may be omitted.
 */
package com.dratetia.study.model.prep

data class StudyPrepCardFavourites(val favourites: List<Favourite>, val userDeckId: String, val userId: String,
                                   val archive: String? = null)
