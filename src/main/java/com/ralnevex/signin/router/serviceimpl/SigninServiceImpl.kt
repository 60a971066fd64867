/*
 * Implements the ISigninService routing contract, registered through the @ServiceProvider
 * annotation. Login progress comes from StepStore: isLoginOver either reports completion or opens
 * the activity for the stored step. The "sp_pet_adoption" key in SPUtils holds the guide flag that
 * isShowJaneGuide reads.
 */
package com.ralnevex.signin.router.serviceimpl

import android.app.Activity
import android.content.Intent

import com.ralnevex.router.service.signin.ISigninService
import com.ralnevex.sdk.AiSDK
import com.ralnevex.signin.activation.activity.ActivationInputActivity
import com.ralnevex.signin.step.StepStore
import com.ralnevex.signin.petadoption.activity.CharacterSelectionActivity
import com.ralnevex.signin.petadoption.activity.SexSelectionActivity
import com.ralnevex.utils.sp.SPUtils

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class SigninServiceImpl : ISigninService {
    /**
     * Removes both stored keys, so isShowJaneGuide afterwards returns its default of false.
     */
    override fun clearLoginCache() {
        SPUtils.remove("sp_jane_step")
        SPUtils.remove("sp_pet_adoption")
    }

    // Opens the page of the unfinished login step, if there is one for the stored step code
    override fun isLoginOver(activity: Activity): Boolean {
        var intent: Intent? = null
        if (StepStore.isCompleted()) {
            return true
        }
        // Step 1 goes to activation, 4 to sex selection, and 5 or 6 to character selection. Any
        // other code leaves the intent null, so nothing starts, yet false is still returned.
        when (StepStore.getStep()) {
            1 -> intent = Intent(activity, ActivationInputActivity::class.java)
            4 -> intent = Intent(activity, SexSelectionActivity::class.java)
            5, 6 -> intent = Intent(activity, CharacterSelectionActivity::class.java)
            else -> {}
        }
        intent?.run { activity.startActivity(intent) }
        return false
    }

    override fun goActivationActivity(activity: Activity) {
        activity.startActivity(Intent(activity, ActivationInputActivity::class.java))
    }

    override fun goLoginActivity(activity: Activity) {
        // Opens no activity itself. It invokes the SDK's configured exit callback and does nothing
        // when that callback is null.
        AiSDK.config.sessionFailureExitCallback?.invoke()
    }

    override fun isLoginActivity(activity: Activity): Boolean {
        // Always false, so no activity counts as the login screen.
        return false
    }

    override fun changeJaneGuideShowStatus() {
        SPUtils.putBoolean("sp_pet_adoption", false)
    }

    override fun isShowJaneGuide(): Boolean {
        return SPUtils.getBoolean("sp_pet_adoption", false)
    }
}
