/*
 * Looks up the main, sign-in and push service implementations through AppJoint when the object is
 * first used. Each field is nullable and can be reassigned.
 */
package com.ralnevex.router

import com.ralnevex.router.service.main.IMainService
import com.ralnevex.router.service.push.IPushService
import com.ralnevex.router.service.signin.ISigninService
import io.github.prototypez.appjoint.AppJoint

object Services {
    var sMainService: IMainService? = AppJoint.service(IMainService::class.java)

    var sSigninService: ISigninService? = AppJoint.service(ISigninService::class.java)

    var sPushService: IPushService? = AppJoint.service(IPushService::class.java)
}
