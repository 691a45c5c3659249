/*
 * Gives the current user as a UserV2, served from local storage when present; otherwise fetched
 * from the repository, mapped to the internal User, saved, then converted.
 */
package com.melvivik.sdk.mojo.social.main.common.interactors

import com.melvivik.sdk.mojo.social.base.models.user.User
import com.melvivik.sdk.mojo.social.base.models.v2.user.UserV2
import com.melvivik.sdk.mojo.social.base.network.models.v2.user.UserOutputV2
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.user.UserMapper

abstract class UserInteractor(
  private val repository: UserRepository,
  private val storage: UserStorage) {

  suspend fun getUser(): UserV2 {
    val user = storage.getUser()
    // Only a null stored user reaches the network; a stored one is returned without a refresh.
    return if (user == null) {
      val networkUser = repository.getUser()
      val internalUser = UserMapper.userOutputV2ToUser(networkUser)
      storage.saveUser(internalUser)
      UserMapper.userToUserV2(UserMapper.userOutputV2ToUser(networkUser))
    } else {
      val v2User = UserMapper.userToUserV2(user)
      v2User
    }
  }
}
