/*
 * View contract for manual physique selection: show the habitus list, show or clear a selection
 * with optional animation from an icon view, and report a saved choice.
 */
package com.ralnevex.main.function.health.huofar.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;

import java.util.List;

public interface PhysiqueView extends BaseView {
    void showData(List<HuofarPhysiqueEntity> data);

    void showSelection(@Nullable HuofarPhysiqueEntity entity, int position, boolean animate, View iconView);

    void showSubmitSuccess();
}
