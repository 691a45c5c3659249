/*
 * Converts between the user models User, UserV2, UserApi and UserOutputV2 by copying matching
 * fields one to one. Where the target needs a value the source may lack, a default is filled in:
 * an empty id or userName, a score of 0, or a newly built UserAvatar(). The creationDate field on
 * User and UserApi pairs with createdAt on UserV2 and UserOutputV2. No method reads or writes
 * state in the object, so each result depends only on its argument.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.user

import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.user.UserApi
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper

internal object UserMapper : Mapper<UserV2, UserV2> {

    /**
     * Rebuilds the UserV2 with its avatar passed through UserAvatarMapper. Every other field is
     * carried over by copy() as it is.
     */
    override fun map(from: UserV2): UserV2 {
        return from.copy(avatar = UserAvatarMapper.map(from.avatar))
    }

    /**
     * A null id becomes an empty string and a null score becomes 0. The avatar is passed through
     * without a default.
     */
    fun userToUserV2(from: User) = with(from) {
        UserV2(
            id = id ?: "",
            userName = userName,
            givenName = givenName,
            familyName = familyName,
            homeCountryCode = homeCountryCode,
            score = score ?: 0,
            createdAt = creationDate,
            updatedAt = updatedAt,
            avatar = avatar
        )
    }

    /**
     * Plain field copy with no defaults; createdAt goes into creationDate.
     */
    fun userV2ToUser(from: UserV2) = with(from) {
        User(
            id = id,
            avatar = avatar,
            userName = userName,
            givenName = givenName,
            familyName = familyName,
            homeCountryCode = homeCountryCode,
            score = score,
            creationDate = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * A missing avatar becomes UserAvatar() and a missing userName becomes empty. The id and score
     * pass through unchanged, nulls included.
     */
    fun userOutputV2ToUser(from: UserOutputV2) = with(from) {
        User(
            id = id,
            avatar = avatar ?: UserAvatar(),
            userName = userName ?: "",
            givenName = givenName,
            familyName = familyName,
            homeCountryCode = homeCountryCode,
            score = score,
            creationDate = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * The source may be null. with(from) binds a possibly null this, so every field is read with
     * ?. and a null input still yields a UserV2: null id, empty userName, score 0 and a new
     * UserAvatar().
     */
    fun userOutputV2ToUserV2(from: UserOutputV2?) = with(from) {
        UserV2(
            id = this?.id,
            userName = this?.userName ?: "",
            givenName = this?.givenName,
            familyName = this?.familyName,
            homeCountryCode = this?.homeCountryCode,
            score = this?.score ?: 0,
            createdAt = this?.createdAt,
            updatedAt = this?.updatedAt,
            avatar = this?.avatar ?: UserAvatar()
        )
    }

    /**
     * Uses the same defaults as userOutputV2ToUser but builds a UserApi.
     */
    fun userOutputV2ToUserApi(from: UserOutputV2) = with(from) {
        UserApi(
            id = id,
            avatar = avatar ?: UserAvatar(),
            userName = userName ?: "",
            givenName = givenName,
            familyName = familyName,
            homeCountryCode = homeCountryCode,
            score = score,
            creationDate = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Mirrors userToUserV2 for UserApi: a null id becomes empty and a null score becomes 0.
     */
    fun userApiToUserV2(from: UserApi) = with(from) {
        UserV2(
            id = id ?: "",
            userName = userName,
            givenName = givenName,
            familyName = familyName,
            homeCountryCode = homeCountryCode,
            score = score ?: 0,
            createdAt = creationDate,
            updatedAt = updatedAt,
            avatar = avatar
        )
    }
}
