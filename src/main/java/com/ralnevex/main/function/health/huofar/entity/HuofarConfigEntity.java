/*
 * Wraps a config whose apis text is a JSON string that is parsed on first use into a
 * HuofarApiEntity. It also holds a habitus list that falls back to the shared life config from
 * ConfigCache when this instance has none.
 */
package com.ralnevex.main.function.health.huofar.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralnevex.main.common.helper.ConfigCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HuofarConfigEntity {
    private String apis;
    /**
     * Cached parse of apis; transient keeps Gson from reading or writing it, and volatile lets the
     * double-checked locking below publish it across threads.
     */
    private volatile transient HuofarApiEntity apiEntity;

    public HuofarApiEntity getApiEntity() {
        if (apiEntity == null) {
            // The lock is the HuofarApiEntity class, so every config instance shares it; the
            // second null check stops two threads that both passed the first check from parsing
            // twice.
            synchronized (HuofarApiEntity.class) {
                if (apiEntity == null) {
                    apiEntity = new Gson().fromJson(apis,
                            new TypeToken<HuofarApiEntity>() {
                            }.getType());
                }
            }
        }
        return apiEntity;
    }

    private List<HuofarPhysiqueEntity> habitus;

    public List<HuofarPhysiqueEntity> getHabitus() {
        // An empty list counts as missing, and the fallback is stored in the field so later calls
        // reuse it.
        if (habitus == null || habitus.isEmpty()) {
            habitus = ConfigCache.getLifeConfig().habitus;
        }
        return habitus;
    }

    public void setHabitus(List<HuofarPhysiqueEntity> habitus) {
        this.habitus = habitus;
    }

    /**
     * Reads the field rather than getHabitus(), so the ConfigCache fallback only counts after
     * getHabitus() has stored it.
     */
    public boolean hasFullData() {
        return !TextUtils.isEmpty(apis)
                && habitus != null && !habitus.isEmpty();
    }

    /**
     * Matches codes ignoring case, skips null entries and returns the info id of the first match;
     * a null code or no match gives null.
     */
    @Nullable
    public String getHabitusResultId(String code) {
        if (code != null) {
            for (HuofarPhysiqueEntity entity : getHabitus()) {
                if (entity != null && code.equalsIgnoreCase(entity.getCode())) {
                    return entity.getInfoId();
                }
            }
        }
        return null;
    }
}
