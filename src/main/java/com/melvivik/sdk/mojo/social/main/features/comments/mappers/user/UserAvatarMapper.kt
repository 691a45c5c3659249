/*
 * Returns the result of copy() on the given UserAvatar, so UserMapper.map gets a separate avatar
 * object with the same field values.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.mappers.user

import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserAvatar
import com.melvivik.sdk.mojo.social.base.utils.mapping.Mapper

internal object UserAvatarMapper : Mapper<UserAvatar, UserAvatar> {
    override fun map(from: UserAvatar): UserAvatar {
        return from.copy()
    }
}
