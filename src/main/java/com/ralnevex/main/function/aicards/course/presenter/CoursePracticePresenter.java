/*
 * Submits course practice records to the server. When offline, or after a failed or rejected
 * submit, it keeps them queued as JSON in SharedPreferences under "courseexerlist". submitPractice
 * loads the queue, adds today's record, and then either sends the whole list through
 * UserApi.addCoursePractice with this presenter as callback or saves it back. onData clears the
 * queue on success; every other path re-saves the list field. Because the callbacks write that
 * field, they rely on submitPractice having set it first. recordBonusCourse separately stores the
 * first course id given each day.
 */
package com.ralnevex.main.function.aicards.course.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.function.aicards.course.callback.CoursePracticeView;
import com.ralnevex.main.function.aicards.course.entity.CourseShare;
import com.ralnevex.main.function.aicards.course.entity.CourseUpdate;
import com.ralnevex.main.function.main.service.AwardService;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 *功能描述:
 * 课程练习
 *
 * 正常情况下是调用课程练习接口，若未联网或失败，则先存本地，下次提交时再一并上传。
 */

public class CoursePracticePresenter extends BasePresenter<BaseEntity,CoursePracticeView> {

    /**
     * Pending records. Set in submitPractice and written back to preferences by every path except
     * a successful submit.
     */
    private ArrayList<CourseUpdate> list;

    public CoursePracticePresenter(CoursePracticeView coursePracticeView) {
        super(coursePracticeView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onData(BaseEntity data) {
        // Any loading state is cleared first, whatever the result.
        if (view != null){
            view.showEmpty();
        }
        try {
            // Only a successful response whose result is a CourseShare counts as success. It shows
            // the result, clears the queue and starts AwardService with the application context.
            if (data != null && data.isSuccess() && data.result instanceof CourseShare){
                CourseShare share = (CourseShare) data.result;
                if (view != null){
                    view.showPracticeResult(share);
                }
                SPUtils.remove("courseexerlist");
                //课程练习珍惜度领取
                AwardService.Companion.start(MainApplication.HELPER.getApplication());
            }else {
                if (view != null){
                    view.showPracticeResult(null);
                }
                SPUtils.putString("courseexerlist",new Gson().toJson(list));
            }
        }catch (Exception e){
            if (view != null){
                view.showPracticeResult(null);
            }
            SPUtils.putString("courseexerlist",new Gson().toJson(list));
        }
    }

    @Override
    public void onError(int httpCode, String errorMsg) {
        // errorMsg is shown as a toast only when httpCode is 200. In every case the view reports a
        // null result and the queue is kept for the next submit.
        if (httpCode == 200){
            ToastUtil.showCustomToast(errorMsg);
        }
        if (view != null){
            view.showEmpty();
            view.showPracticeResult(null);
        }
        SPUtils.putString("courseexerlist",new Gson().toJson(list));
    }

    /**
     * 提交课程练习结果
     * @param courseId 课程id
     */
    public void submitPractice(int courseId){
        // Gson returns null for the empty default string, hence the fallback to a new list.
        list = new Gson().fromJson(SPUtils.getString("courseexerlist", ""), new TypeToken<ArrayList<CourseUpdate>>() {
        }.getType());
        if (list == null){
            list = new ArrayList<>();
        }
        CourseUpdate update = new CourseUpdate();
        update.courseId = courseId;
        update.practiceTimeMillis = System.currentTimeMillis();
        //同一课程当天只记录一次
        boolean needAdd = true;
        // A record for the same course whose practice time falls on today's date blocks adding a
        // new one. For example, a queued record for course 5 from earlier today blocks it, but one
        // from yesterday does not. The list is submitted either way.
        for (CourseUpdate update1 :
                list) {
            if (courseId == update1.courseId){
                String curTime = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
                String stamp2Str = TimeUtils.milliseconds2String(update1.practiceTimeMillis, TimeUtils.EN_YYYY_MM_DD_SDF.get());
                if (curTime.equals(stamp2Str)){
                    needAdd = false;
                    break;
                }
            }
        }
        if (needAdd){
            list.add(update);
        }
        // Online, the screen shows loading and the whole queue is sent. Offline, the view gets a
        // null result and the queue is saved locally.
        if (NetWorkUtils.isAvailable(context)){
            if (view != null){
                view.showLoading();
            }
            UserApi.addCoursePractice(list,this);
        }else {
            if (view != null){
                view.showPracticeResult(null);
            }
            SPUtils.putString("courseexerlist",new Gson().toJson(list));
        }
    }

    /**
     * 每日首次调用时保存奖励课程id
     * @param courseId 奖励课程id
     */
    public void recordBonusCourse(int courseId){
        // The flag holds the date of the last save. The first call each day stores today's date
        // and saves courseId under "bonus_courseid"; later calls that day change nothing.
        String curTime = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        String flag = SPUtils.getString("course_todayexer_flagstr", "");
        if (!curTime.equals(flag)){
            SPUtils.putString("course_todayexer_flagstr",curTime);
            SPUtils.putInt("bonus_courseid",courseId);
        }
    }
}
