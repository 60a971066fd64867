/*
 * Shows symptom categories read synchronously from ConfigCache, with no network call, and forwards
 * sub-category clicks from MaintenanceGroupAdapter to the SymptomView. loadData shows loading
 * first, and loadSymptoms then replaces it with the data or an error state.
 */
package com.ralnevex.main.function.health.huofar.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceGroupAdapter;
import com.ralnevex.main.function.health.huofar.view.SymptomView;
import com.ralnevex.main.function.main.entity.SymptomNewEntity;
import com.ralnevex.main.function.main.entity.SymptomNewSubCategory;

import java.util.ArrayList;

public class SymptomPresenter extends BasePresenter<SymptomNewEntity, SymptomView> implements MaintenanceGroupAdapter.OnItemClickListener2 {

    public SymptomPresenter(SymptomView view) {
        super(view);
    }

    @Override
    public void loadData() {
        if (view == null) {
            return;
        }
        view.showLoading();
        loadSymptoms();
    }

    @Override
    public void onData(SymptomNewEntity entity) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    private void loadSymptoms() {
        ArrayList<SymptomNewEntity> list;
        list = ConfigCache.getSymptomList();
        if (view != null) {
            // A null or empty list gives an error state with an empty message; otherwise showEmpty
            // is called before showData.
            if (list != null && !list.isEmpty()) {
                view.showEmpty();
                view.showData(list);
            } else {
                view.showError("");
            }
        }
    }

    @Override
    public void onItemClick(int parentPos, SymptomNewSubCategory subCategory) {
        if (view != null) {
            view.onSubCategoryClick(parentPos, subCategory);
        }
    }
}
