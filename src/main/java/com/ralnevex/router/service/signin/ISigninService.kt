/*
 * Lists sign-in operations other modules call: opening login or activation screens, checking login
 * state, clearing its cache and reading or toggling the guide flag.
 */
package com.ralnevex.router.service.signin

import android.app.Activity

interface ISigninService {
    fun goLoginActivity(activity: Activity)
    fun clearLoginCache()
    fun goActivationActivity(activity: Activity)
    fun isLoginActivity(activity: Activity): Boolean
    fun isLoginOver(activity: Activity): Boolean
    fun isShowJaneGuide(): Boolean
    fun changeJaneGuideShowStatus()
}
