/*
 * Wipes the signed-in user's local state on logout. clearLoginCache clears the account in
 * UserManager, removes many preference keys, clears the physique cache, home feeds, messages and
 * course data, cancels all notifications and uploads pending statistics files. It then clears the
 * insurance caches. clearLoginCache calls clearMainTimers and clearMessages, which can also be
 * called on their own. resetVoiceState is a separate entry point that clearLoginCache does not
 * call.
 */
package com.ralnevex.main.common.helper;

import androidx.core.app.NotificationManagerCompat;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.sp.SPCourseUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.voice.sdk.VoiceSdk;

public class LoginCacheClearer {

    public static void clearLoginCache(){
        // The account is cleared first, so every step below runs with no user in UserManager.
        UserManager.getInstance().clearUser();
        SPUtils.remove("has_get_sos_privatedoctor_status");
        SPUtils.remove("sos_privatedoctor_status_data");
        SPUtils.remove("healthdata");

        SPUtils.remove("courselist");
        SPUtils.remove("courseexerlist");
        SPCourseUtils.clear();

        SPUtils.remove("guide_step");
        SPUtils.remove("guide_tag");
        SPUtils.remove("guide_birthday");
        SPUtils.remove("guide_archive");
        SPUtils.remove("guide_name");
        SPUtils.remove("guide_sex");
        SPUtils.remove("huofar_physique_test_progress_cache");

        // Uses clearAllCache, which invalidates MyPhysiqueManager instead of resetting it.
        HabitusCache.getInstance().clearAllCache();
        clearMainTimers();
        SPUtils.remove("knowledgecard_share_names");
        MainApplication.HELPER.getLoginCacheHandler().clearLoginCache();
        SPUtils.remove("sp_vipservice_list");
        SPUtils.remove("sp_phonedoctor_activate_remind_time");
        SPUtils.remove("sp_we_chat_head");
        SPUtils.remove("sp_we_chat_name");
        clearMessages();

        NotificationManagerCompat.from(MainApplication.appContext).cancelAll();//清除全部通知栏
        // Runs after the account and caches above have already been cleared.
        DataReporter.uploadAllFiles();

        //AI保险
        SPUtils.remove("sp_ai_insurance_to_ca");
        SPUtils.remove("sp_insurance_insert_login_data");//保存保险-登录页数据标识
        SPUtils.remove("sp_certification_flag");
        AiInsuranceCache.clearCache();
        // Both clearCache and reset are called on the insurance cache, in that order.
        AiInsuranceCache.reset();
        SPUtils.remove("sp_ai_insurance_banner_list");
        SPUtils.remove("sp_ai_insurance_honor_level");
        SPUtils.remove("sp_ai_insurance_config_time");
        SPUtils.remove("insurance_config_version");
        SPUtils.remove("sp_card_guide_view_show");
    }

    /**********首页相关******/
    public static void clearMainTimers() {
        //文章
        FeedsManager.clearType0FeedsAndNotify();
        // Each home feed clear is paired with removing the preference keys that hold that feed's
        // last update, check or show times.
        SPUtils.remove("update_article_time");

        //动态
        SPUtils.remove("sp_last_load_dynamic_answers_time");

        SPUtils.remove("update_recommended_attention_time");

        FeedsManager.clearType9Feeds();

        FeedsManager.clearType11Feeds();
        SPUtils.remove("sp_last_check_heart_rate_time");
        SPUtils.remove("sp_last_heart_rate_time");
        SPUtils.remove("sp_last_show_heart_rate_time");

        FeedsManager.clearType12Feeds();

        FeedsManager.clearType13Feeds();

        FeedsManager.clearType14Feeds();

        FeedsManager.clearType15Feeds();

        FeedsManager.clearType16Feeds();

        //饮食调理
        SPUtils.remove("sp_last_check_diet_regulation_time");
        FeedsManager.clearType17Feeds();

        //健康课程
        SPUtils.remove("sp_last_check_health_course_time");
        FeedsManager.clearType18Feeds();

        //运动休息提醒
        SPUtils.remove("sp_last_check_sports_break_reminder_by_6000_time");
        SPUtils.remove("sp_last_check_sports_break_reminder_by_10000_time");
        FeedsManager.clearType19Feeds();

        FeedsManager.clearType20Feeds();

        FeedsManager.clearType21Feeds();
    }

    /**********消息相关******/
    public static void clearMessages() {
        // Deletes every MessageEntity row, whichever user it belonged to.
        DaoFactory.getMessageDao().deleteAll(MessageEntity.class);
    }

    public static void resetVoiceState() {
        // Turns off automatic alarms in the voice SDK, then sends service message 11018 with no
        // payload.
        VoiceSdk.setAutoAlarm(false);
        ServiceMessageHelper.instance.sendMessage(11018, null);
    }
}
