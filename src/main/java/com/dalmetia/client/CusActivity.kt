/*
 * Launch screen that reads a phone number from its starting intent and asks for storage, phone,
 * contacts, call, audio and location permissions. Once they are granted, it starts the AiSDK
 * session with that number as the user id. A successful start registers the returned phone as the
 * JPush alias, opens the intent the SDK hands back and closes this screen. A denial or a failed
 * start only shows a toast and leaves the screen open.
 */
package com.dalmetia.client

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.dalmetia.client.utils.CLog
import com.ralnevex.permission.Action
import com.ralnevex.permission.PermissionHelper
import com.ralnevex.sdk.AiSDK
import com.ralnevex.sdk.callback.StartCallback
import com.ralnevex.sdk.entity.UserModel
import com.ralnevex.widget.ToastUtil

class CusActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cus)
        val phone = intent.getStringExtra("phone")

        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // The first Action runs only on grant, so the SDK's permission-dependent init always
        // happens before login; a missing "phone" extra throws at the !! below.
        PermissionHelper.requestPermission(this, null, 0, Action {
            AiSDK.initNeedPermission()
            goLogin(phone!!)
        }, Action { ToastUtil.showCustomToast("授权被拒绝") }, *permissions)
    }

    private fun goLogin(phone: String) {

        val userInfo = UserModel()
        userInfo.setUserId(phone)
        AiSDK.asyncStart(this@CusActivity, userInfo, object : StartCallback {
            // This phone parameter shadows goLogin's, so the alias set below is the value the SDK
            // returns, not the one passed in.
            override fun onSuccess(phone: String, intent: Intent) {
                CLog.e("CusActivity", "推送配置$phone")
                JPushInterface.setAlias(this@CusActivity, 1, phone)

                startActivity(intent)
                finish()
            }

            override fun onFail(code: Int, msg: String?) {
                ToastUtil.showCustomToast("登录失败：$msg")
            }
        })
    }

    private fun logout() {
        AiSDK.logout()
    }
}
