/*
 * Lets the user pick a physique type by hand and save it. loadData gives each entity of the
 * configured habitus list an icon, clears its selected flag and shows the list. select and
 * toggleSelect keep one chosen entity in mSelected and tell the view. submit sends the chosen code
 * through UserApi and reports statistics. On success it clears HabitusCache and shows success;
 * otherwise it shows a toast. mIsValidating blocks a second submit while one is pending.
 */
package com.ralnevex.main.function.health.huofar.presenter;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.HabitusCache;
import com.ralnevex.main.function.health.huofar.config.HuofarConfigCache;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.view.PhysiqueView;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PhysiquePresenter extends BasePresenter<HuofarPhysiqueEntity, PhysiqueView> {
    private boolean mIsValidating;
    private HuofarPhysiqueEntity mSelected;

    public PhysiquePresenter(PhysiqueView view) {
        super(view);
        mIsValidating = false;
    }

    @Override
    public void loadData() {
        // The entities are changed in place, not copied, and then the same list is handed to the
        // view.
        final List<HuofarPhysiqueEntity> list
                = HuofarConfigCache.getConfig().getHabitus();
        for (int i = 0, len = list.size(); i < len; i++) {
            HuofarPhysiqueEntity entity = list.get(i);
            entity.setIconRes(iconResFor(entity.getCode()));
            entity.setSelected(false);
        }
        if (view != null) {
            view.showData(list);
        }
    }

    @DrawableRes
    private int iconResFor(String code) {
        code = (code == null ? "A" : code).toUpperCase();
        switch (code) {
            case "A":
                return R.mipmap.br_icon_physique_a;
            case "B":
                return R.mipmap.br_icon_physique_b;
            case "C":
                return R.mipmap.br_icon_physique_c;
            case "D":
                return R.mipmap.br_icon_physique_d;
            case "E":
                return R.mipmap.br_icon_physique_e;
            case "F":
                return R.mipmap.br_icon_physique_f;
            case "G":
                return R.mipmap.br_icon_physique_g;
            case "H":
                return R.mipmap.br_icon_physique_h;
            case "I":
                return R.mipmap.br_icon_physique_i;
            default:
                return R.mipmap.br_icon_physique_a;
        }
    }

    @Override
    public void onData(HuofarPhysiqueEntity entity) {}

    @Override
    public void onError(int errorCode, String errorMsg) {}

    /**
     * Sets the selection without toggling and asks the view to show it unanimated, with no item
     * view.
     */
    public void select(HuofarPhysiqueEntity entity, int position) {
        mSelected = entity;
        if (view != null) {
            view.showSelection(mSelected, position, false, null);
        }
    }

    public void toggleSelect(View itemView, HuofarPhysiqueEntity entity, int position) {
        // Compares by reference, so tapping the selected entity again clears the selection and the
        // view gets null with the tapped position; any other entity replaces the selection,
        // animated from its item view.
        if (mSelected == entity) {
            mSelected = null;
        } else {
            mSelected = entity;
        }
        if (view != null) {
            view.showSelection(mSelected, position, true, itemView);
        }
    }

    public void submit() {
        // Without a selection, or while a save is pending, the call does nothing.
        if (mSelected == null || mIsValidating) {
            return;
        }
        // With no view the request is not sent, and mIsValidating stays false.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg();
        } else if (view != null) {
            mIsValidating = true;
            DataReporter.reportFunc(100072);
            // Captured now so the statistics event reports the code actually sent, even if the
            // selection changes before the reply.
            final String selectedCode = mSelected.getCode();
            UserApi.saveHabitusByText(selectedCode, "", new ResponseCallback<BaseEntity<Object>>() {

                @Override
                public void onSuccess(BaseEntity<Object> entity) {
                    // Cleared first so the user can submit again even if the presenter was
                    // detached meanwhile.
                    mIsValidating = false;
                    if (detached) {
                        return;
                    }
                    if (entity == null) {
                        ToastUtil.showNetworkErrorMsg();
                        return;
                    }
                    // The statistics event carries type "0" and the saved code under "tz".
                    // HabitusCache is then cleared so data cached before the change is dropped.
                    if (entity.isSuccess()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", "0");
                        params.put("tz", selectedCode);
                        DataReporter.reportWithExtra(100101, params);

                        // cache clear
                        HabitusCache.getInstance().clearCache();
                        if (view != null) {
                            view.showSubmitSuccess();
                        }
                    } else {
                        // A refusal from the server reuses onFail with code 200, which onFail
                        // treats as carrying a message, so the server's description appears as a
                        // custom toast.
                        onFail(200, entity.description);
                    }
                }

                @Override
                public void onFail(int code, @Nullable String msg) {
                    mIsValidating = false;
                    if (detached) {
                        return;
                    }
                    // Code 200 means the message came from a server response; every other code
                    // gets the generic network error toast.
                    if (code == 200) {
                        ToastUtil.showCustomToast(msg);
                    } else {
                        ToastUtil.showNetworkErrorMsg();
                    }
                }
            });
        }
    }
}
