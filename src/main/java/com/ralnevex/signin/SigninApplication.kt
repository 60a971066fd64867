/*
 * Registers with AppJoint as a module of priority 2, and its initialize step looks up the
 * ISigninClient service and keeps it in a companion field. The companion exposes the shared base
 * Application and Handler, that stored client, and a SigninService built once from the client's
 * Retrofit instance. The client stays null until initialize has run, so getSigninService returns
 * null before then.
 */
package com.ralnevex.signin

import android.app.Application
import android.os.Handler
import com.ralnevex.common.base.application.BrBaseModuleApplication
import com.ralnevex.router.service.signin.ISigninClient
import com.ralnevex.signin.api.SigninService
import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.appjoint.core.ModuleSpec

@ModuleSpec(priority = 2)
class SigninApplication: BrBaseModuleApplication() {
    override fun initialize() {
        client = AppJoint.service(ISigninClient::class.java)
    }

    companion object {

        private var client: ISigninClient? = null
        private var api: SigninService? = null
        @JvmStatic
        fun getApplication(): Application {
            return BrBaseModuleApplication.sApplication
        }
        /**
         * The JvmName keeps this getter from clashing on the JVM with the static getApplication()
         * above.
         */
        @get:JvmName("applicationValue")
        val application: Application
            get() = getApplication()

        val mainHandler: Handler get() {
            return BrBaseModuleApplication.handler
        }

        fun getSigninClient(): ISigninClient? {
            return client
        }

        // Lazily creates the service from the client's Retrofit instance; stays null while no client is available
        fun getSigninService(): SigninService? {
            if (api == null) {
                // A null anywhere in this chain leaves api null, so a later call builds the
                // service again.
                api = getSigninClient()?.getRetrofitClient()?.retrofit?.create(SigninService::class.java)
            }
            return api
        }

    }
}
