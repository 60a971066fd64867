/*
 * Keeps the user's physique entity both in a static field and as Gson JSON in shared preferences
 * under "healthhabituscache", and mirrors each save into MyPhysiqueManager. getEntity serves the
 * in-memory copy first and falls back to parsing the stored JSON, caching what it reads. An entity
 * with an empty code counts as absent on both paths. clearCache and clearAllCache drop the same
 * memory and preference keys, and differ only in calling reset or invalidate on MyPhysiqueManager.
 */
package com.ralnevex.main.common.helper;

import android.text.TextUtils;

import com.ralnevex.main.function.health.huofar.MyPhysiqueManager;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 体质数据管理
 */

public class HabitusCache {

    private static HabitusCache instance;
    /**
     * Static rather than per instance, so the cached entity is shared by every caller of
     * getInstance and survives until cleared.
     */
    private static MyPhysiqueEntity habitusEntity;

    private HabitusCache() {

    }

    public static HabitusCache getInstance() {
        if (null == instance) {
            synchronized (HabitusCache.class) {
                if (null == instance) {
                    instance = new HabitusCache();
                }
            }
        }
        return instance;
    }

    //存储
    public void saveEntity(MyPhysiqueEntity entity) {
        // Runs before the null check, so a null entity still reaches MyPhysiqueManager while the
        // memory and preference copies are left as they were.
        MyPhysiqueManager.getInstance().setPhysique(entity);

        if (entity != null) {
            try {
                habitusEntity = entity;
                Gson gson = new Gson();
                String json = gson.toJson(entity);
                SPUtils.putString("healthhabituscache", json);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //读取
    public MyPhysiqueEntity getEntity() {
        try {
            // A cached entity without a code is skipped, not returned, so the stored JSON gets a
            // chance to supply a complete one.
            if (null != habitusEntity && !TextUtils.isEmpty(habitusEntity.getCode())) {
                return habitusEntity;
            }
            Gson gson = new Gson();
            String json = SPUtils.getString("healthhabituscache", null);
            // With no stored value the json is null, and Gson returns null for it, so the method
            // ends with null below.
            MyPhysiqueEntity entity = gson.fromJson(json, new TypeToken<MyPhysiqueEntity>() {}.getType());
            if (null != entity && !TextUtils.isEmpty(entity.getCode())) {
                habitusEntity = entity;
                return habitusEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing has a code, or when parsing threw, since the exception is only
        // printed.
        return null;
    }

    public void clearCache() {
        habitusEntity = null;
        SPUtils.remove("healthhabituscache");

        SPUtils.remove("hasgetHabitus_flag");
        SPUtils.remove("form_diet_to_habitustest");

        MyPhysiqueManager.getInstance().reset();
    }

    public void clearAllCache() {
        habitusEntity = null;
        SPUtils.remove("healthhabituscache");

        SPUtils.remove("hasgetHabitus_flag");
        SPUtils.remove("form_diet_to_habitustest");

        MyPhysiqueManager.getInstance().invalidate();
    }
}
