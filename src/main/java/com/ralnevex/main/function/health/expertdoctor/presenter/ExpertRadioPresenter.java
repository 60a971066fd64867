/*
 * Loads an expert's audio answers page by page for the detail view, and alongside them the expert
 * doctors for a tag. loadWithMode must run first: it stores the caller's list, the request mode
 * and the tag id, then queries UserApi relative to the first or last loaded answer. onData and
 * onError then choose view calls by the stored mode. loadDescList uses its own callback and moves
 * the doctor given at construction to the front of the list.
 */
package com.ralnevex.main.function.health.expertdoctor.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.view.ExpertDetailView;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 * 音频列表的presenter类
 * </pre>
 */
public class ExpertRadioPresenter extends BasePresenter<BaseEntity, ExpertDetailView> {
    /**
     * The same list instance passed to loadWithMode; loadData and onError read it, so loadWithMode
     * must have been called first.
     */
    private ArrayList<ExpertRadioEntity> radioList;
    /**
     * Tag id sent with every answer query; loadData also unboxes it for the doctor list, so it
     * must be non-null there.
     */
    private Long requestId;
    /**
     * Doctor to pin at the head of the doctor list; a negative value turns pinning off.
     */
    private long doctorId;

    public ExpertRadioPresenter(ExpertDetailView appView, long doctorId) {
        super(appView);
        this.doctorId = doctorId;
    }

    @Override
    public void loadData() {
        // With nothing loaded the query has no anchor; otherwise it asks for answers "DOWN" from
        // the first loaded answer.
        if (radioList.isEmpty()) {
            UserApi.queryExpertRadio(requestId, "DOWN", null, this);
        } else {
            UserApi.queryExpertRadio(requestId, "DOWN", Long.valueOf(radioList.get(0).getAnswer().getAnswerId()), this);
        }
        loadDescList(requestId);
    }


    @Override
    public void onData(BaseEntity entity) {
        if (entity.isSuccess() && entity.result != null) {
            if (entity.result instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) entity.result;
                // requestMode holds whatever the last loadWithMode call stored, and it decides
                // which view method receives the page.
                if (requestMode == RequestMode.FIRST) {
                    if (arrayList.isEmpty()) {
                        view.showNoData(MainApplication.HELPER.getApplication().getString(R.string.no_data));
                    } else {
                        view.showContent();
                        view.showRadioList(arrayList);
                    }

                } else if (requestMode == RequestMode.REFRESH) {
                    view.showContent();
                    view.showRecommendList(arrayList);
                } else if (requestMode == RequestMode.LOAD_MORE) {
                    if (arrayList.isEmpty()) {
                        // An empty further page goes to showLoading4 instead of being added to the
                        // list.
                        view.showLoading4();
                    } else {
                        view.showRadioHistoryList(arrayList);
                    }

                }
            }
        } else {
            // The null message means only the view changes, with no toast.
            onError(200, null);
        }
    }

    @Override
    public void onError(int exceptionCode, String msg) {
        // A toast appears only for code 200 with a message; the view is updated in every case.
        if (exceptionCode == 200 && !TextUtils.isEmpty(msg)) {
            ToastUtil.showCustomToast(msg);
        }

        // With nothing loaded the whole screen shows the error state; with data already shown,
        // only the part for the current mode is reset.
        if (radioList.isEmpty()) {
            view.showError();
        } else {
            if (requestMode == RequestMode.FIRST) {
                view.showRadioList(null);
            }
            if (requestMode == RequestMode.REFRESH) {
                view.hideLoading4();
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                view.showEmpty4();
            }
        }
    }


    public void requestDetail(int answerId) {
        UserApi.listenExpertAnswer(answerId);
    }


    /**
     * 获取医生列表.
     */
    public void loadDescList(long tagId) {
        UserApi.queryExpertDoctors(tagId, new ResponseCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (baseEntity.isSuccess() && baseEntity.result != null) {
                    if (baseEntity.result instanceof ArrayList) {
                        ArrayList<ExpertDescEntity> list = (ArrayList<ExpertDescEntity>) baseEntity.result;
                        if (view != null) {
                            view.showContent();
                            if (doctorId > -1 && !ListUtils.isEmpty(list)) {
                                ExpertDescEntity targetDesc = null;
                                // Starts at index 1 because a match at index 0 is already in
                                // front. With [A, B, C] and doctorId matching C, the list becomes
                                // [C, A, B].
                                for (int i = 1; i < list.size(); i++) {
                                    ExpertDescEntity descList = list.get(i);
                                    if (descList.getDoctorId() == doctorId) {
                                        targetDesc = descList;
                                        break;
                                    }
                                }
                                if (targetDesc != null) {
                                    list.remove(targetDesc);
                                    list.add(0, targetDesc);
                                }
                            }
                            view.showDescList(list);
                        }
                    }
                } else {
                    // A failed response goes to the failure path with a null message, so it shows
                    // the error view without a toast.
                    onFail(200, null);
                }
            }

            @Override
            public void onFail(int exceptionCode, @Nullable String msg) {
                if (exceptionCode == 200 && !TextUtils.isEmpty(msg)) {
                    ToastUtil.showCustomToast(msg);
                }
                // The view may be detached by the time the callback runs.
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    /**
     * The mode decides the anchor: FIRST sends none, REFRESH sends the first item's answer id with
     * "DOWN", and LOAD_MORE sends the last item's with "UP".
     */
    public void loadWithMode(Long requestTagId, ArrayList<ExpertRadioEntity> tempData, RequestMode mode) {
        this.radioList = tempData;
        this.requestMode = mode;
        this.requestId = requestTagId;

        switch (mode) {
            case FIRST:
                UserApi.queryExpertRadio(requestId, "DOWN", null, this);
                break;
            case REFRESH:
                try {

                    // An empty or null list makes this line throw, so the catch only hides the
                    // refresh indicator and no request is sent.
                    UserApi.queryExpertRadio(requestId, "DOWN", Long.valueOf(tempData.get(0).getAnswer().getAnswerId()), this);
                } catch (Exception e) {
                    // 列表为空时取首项会抛出异常
                    if (view != null) {
                        view.hideLoading4();
                    }


                }


                break;
            case LOAD_MORE:
                // With no items there is nothing to page after, so no request is made and no
                // callback follows.
                if (!ListUtils.isEmpty(tempData)) {
                    UserApi.queryExpertRadio(requestId, "UP", Long.valueOf(tempData.get(tempData.size() - 1).getAnswer().getAnswerId()), this);
                }
                break;
            default:
                break;
        }
    }

}
