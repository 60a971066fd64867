/*
 * Reads the previously stored version code and runs every cleanup block whose threshold covers it,
 * so the steps add up. For example, an old code of 10 runs every block except the one for codes up
 * to 4. It then reports either an upgrade or a first install, and stores the current version code
 * and name so the next call starts from them.
 */
package com.ralnevex.main.common.helper;

import android.text.TextUtils;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.sp.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionMigrator {

    public static void migrateOnUpgrade() {
        // A code of -1 means none was stored; it meets every threshold, so a first install runs
        // all cleanup blocks too.
        long pre_version = SPUtils.getLong("version_code", -1L);
        if (pre_version <= 4) {
            LoginCacheClearer.clearMainTimers();
            FeedsManager.clearFeedsOfType(1);
        }
        if (pre_version <= 15) {
            FeedsManager.clearFeedsOfType(0);
            FeedsManager.clearType20Feeds();
            FeedsManager.clearType21Feeds();
            FeedsManager.clearType18Feeds();
        }
        if (pre_version <= 26) {
            // Copies the old voice setting into the user record and saves it before deleting the
            // key, so the value is not lost.
            if (SPUtils.contains("sp_jane_sex")) {
                UserManager.getInstance().getUser().voice = SPUtils.getInt("sp_jane_sex", 0);
                UserManager.getInstance().saveUser();
                SPUtils.remove("sp_jane_sex");
            }
            SPUtils.remove("sp_jane_character_type");
        }
        if (pre_version <= 44) {
            LoginCacheClearer.clearMainTimers();
            SPUtils.remove("ad_id");
            SPUtils.remove("ad_img");
            SPUtils.remove("ad_url");
        }
        if (pre_version < 48) {
            if (SPUtils.getBoolean("sp_ai_insurance_to_ca", false)) {
                // The same key changes from a boolean to an int here.
                SPUtils.putInt("sp_ai_insurance_to_ca", 200);
            } else {
                SPUtils.putInt("sp_ai_insurance_to_ca", 300);
            }
        }

        if (pre_version < 49) {
            SPUtils.remove("insurance_team_data");
        }
        if (pre_version <= 50) {
            SPUtils.remove("sp_ai_insurance_time");
        }


        // Runs only when a previous code exists and is lower than the current one. Clearing the
        // config versions makes every config count as expired. An unchanged or lower version
        // reports nothing.
        if (pre_version > -1 && pre_version < MainApplication.HELPER.getAppInfo().getVersionCode()) {
            ConfigCache.clearConfigVersions();

            Map<String, Object> map = new HashMap<>();
            map.put("oldVersionCode", String.valueOf(pre_version));
            String versionName = SPUtils.getString("version_name", "");
            if (!TextUtils.isEmpty(versionName)) {
                map.put("oldVersionName", String.valueOf(versionName));
            }
            map.put("newVersionCode", String.valueOf(MainApplication.HELPER.getAppInfo().getVersionCode()));
            map.put("newVersionName", MainApplication.HELPER.getAppInfo().getVersionName());

            DataReporter.reportWithExtra(100043, map);

        } else if (pre_version == -1) {
            DataReporter.reportAsync(100103, null);
        }

        // Written last, so if an earlier step throws, the old code stays stored and the same steps
        // run again on the next call.
        SPUtils.putLong("version_code", MainApplication.HELPER.getAppInfo().getVersionCode());
        SPUtils.putString("version_name", MainApplication.HELPER.getAppInfo().getVersionName());
    }

}
