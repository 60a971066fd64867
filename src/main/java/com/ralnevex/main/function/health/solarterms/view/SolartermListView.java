/*
 * View contract that receives ready-made adapter items together with the current term name.
 */
package com.ralnevex.main.function.health.solarterms.view;

import androidx.annotation.Nullable;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter;

import java.util.List;

public interface SolartermListView extends BaseView {

    /**
     * jieQi is nullable, so implementations must cope with its absence.
     */
    void showTerms(List<SolartermAdapter.AdapterItem> list , @Nullable String jieQi);
}
