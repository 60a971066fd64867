/*
 * Loads the solar term health data and turns it into a flat list of adapter items for
 * SolartermListView. loadData clears the shared data list and, when the network is up, shows
 * loading and calls requestSolarTerms. A successful reply stores termResult, and buildItems walks
 * its sport and nurse sections in a fixed order. Text entries in each section are merged into one
 * HTML description item. Courses and doctors each become an item whose image is preloaded, and a
 * footer closes the list before showTerms hands it over. Failure paths hide loading when a view is
 * attached.
 */
package com.ralnevex.main.function.health.solarterms.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter;
import com.ralnevex.main.function.health.solarterms.entity.SolartermDesEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolartermResultEntity;
import com.ralnevex.main.function.health.solarterms.view.SolartermListView;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @Description: 二十四节气数据
 */

public class SolarTermDataPresenter extends BasePresenter<BaseEntity, SolartermListView> {


    private SolartermResultEntity termResult;
    /**
     * Reused across loads and cleared at the start of each loadData, so a reload rebuilds the list
     * instead of appending to the old one.
     */
    private List<SolartermAdapter.AdapterItem> data = new ArrayList<>();

    public SolarTermDataPresenter(SolartermListView view) {
        super(view);
        data.clear();
    }

    @Override
    public void loadData() {
        data.clear();
        if (NetWorkUtils.isAvailable(context)) {
            if (view != null) view.showLoading();
            requestSolarTerms();
        } else {
            // Without a network no request is made and loading is simply hidden.
            if (view != null) view.hideLoading();
        }
    }

    ////请求数据
    private void requestSolarTerms() {
        UserApi.queryJieqiHealth(new ResponseCallback<BaseEntity<SolartermResultEntity>>() {
            @Override
            public void onSuccess(BaseEntity<SolartermResultEntity> entity) {
                if (entity != null && entity.isSuccess()) {
                    // A success with a null result still reaches buildItems, which then hides
                    // loading.
                    termResult = entity.result;
                    buildItems();

                } else if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFail(int code, @Nullable String message) {
                // The server message is shown as a toast only for code 200.
                if (code == 200) ToastUtil.showCustomToast(message);
                if (view != null) view.hideLoading();
            }
        });
    }

    ////组装数据
    private void buildItems() {
        if (termResult == null) {
            if (view != null) view.hideLoading();
            return;
        }

        // The order here sets the list order: sport description, sport courses, nurse description,
        // nurse doctors, footer.
        if (termResult.sport != null) {
            ////运动专家建议
            if (termResult.sport.contents != null) {
                StringBuilder content = new StringBuilder();
                // Each title gets the title font color and one line break, and each content gets
                // the body color. Two breaks separate entries, except after the last. For example,
                // entries (A, a) and (B, b) give A<br />a<br /><br />B<br />b, each part inside
                // its font tag.
                for (int i = 0; i < termResult.sport.contents.size(); i++) {
                    SolartermResultEntity.JQTxtContent txtContent = termResult.sport.contents.get(i);
                    if (!TextUtils.isEmpty(txtContent.title)) {
                        content.append("<font color=#323232>")
                                .append(txtContent.title)
                                .append("</font>")
                                .append("<br />");
                    }

                    if (!TextUtils.isEmpty(txtContent.content)) {
                        content.append("<font color=#646464>")
                                .append(txtContent.content)
                                .append("</font>");
                        if (i != termResult.sport.contents.size() - 1) {
                            content.append("<br />")
                                    .append("<br />");
                        }
                    }
                }

                // The first argument tags the section: 1 here for sport and 2 in the nurse block
                // below.
                SolartermAdapter.DesItem adapterItem = new SolartermAdapter.DesItem(new SolartermDesEntity(1, content.toString()));
                data.add(adapterItem);
            }


            ////运动课程
            if (termResult.sport.courses != null) {
                for (int i = 0; i < termResult.sport.courses.size(); i++) {
                    SolartermAdapter.CourseItem2 item2 = new SolartermAdapter.CourseItem2(termResult.sport.courses.get(i));
                    // Preloads the course image into Glide's cache before the list is shown,
                    // caching the source data on disk.
                    Glide.with(context)
                            .load(item2.getCourse().horizontImage)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .preload();
                    data.add(item2);
                }
            }
        }

        if (termResult.nurse != null) {
            ////护理专家建议
            if (termResult.nurse.contents != null) {
                StringBuilder content = new StringBuilder();
                for (int i = 0; i < termResult.nurse.contents.size(); i++) {
                    SolartermResultEntity.JQTxtContent txtContent = termResult.nurse.contents.get(i);
                    if (!TextUtils.isEmpty(txtContent.title)) {
                        content.append("<font color=#323232>")
                                .append(txtContent.title)
                                .append("</font>")
                                .append("<br />");
                    }
                    if (!TextUtils.isEmpty(txtContent.content)) {
                        content.append("<font color=#646464>")
                                .append(txtContent.content)
                                .append("</font>");

                        if (i != termResult.nurse.contents.size() - 1) {
                            content.append("<br />")
                                    .append("<br />");
                        }
                    }
                }
                SolartermAdapter.DesItem adapterItem = new SolartermAdapter.DesItem(new SolartermDesEntity(2, content.toString()));
                data.add(adapterItem);
            }

            ////护理专家
            if (termResult.nurse.doctors != null) {
                for (int i = 0; i < termResult.nurse.doctors.size(); i++) {
                    SolartermAdapter.ExpertItem item1 = new SolartermAdapter.ExpertItem(termResult.nurse.doctors.get(i));
                    Glide.with(context)
                            .load(item1.getEntity().getHead())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .preload();
                    data.add(item1);
                }
            }
        }

        if (view != null) {
            // The footer and showTerms run only with a view attached, so a detached presenter
            // leaves data without a footer.
            SolartermAdapter.FooterItem item = new SolartermAdapter.FooterItem(0);
            data.add(item);
            view.showEmpty();
            // A null or empty jieQi becomes an empty string; termResult is already known to be
            // non-null here.
            view.showTerms(data, (termResult != null && TextUtils.isEmpty(termResult.jieQi)) ? "" : termResult.jieQi);
        }
    }

    @Override
    public void onData(BaseEntity data) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }
}
