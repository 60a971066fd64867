/*
 * Listener taking one User argument through its single invoke method.
 */
package com.ralnevex.sdk.callback

import com.ralnevex.sdk.entity.User

interface UserInfoChangeCallback {
    fun invoke(user: User)
}
