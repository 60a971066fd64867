/*
 * Does two separate jobs without any network call. It searches an unpacked course directory tree
 * for course.txt, reads it as GB2312 JSON into a CourseExer, and passes it with its folder to the
 * view. It also keeps a single SharedPreferences string under "course_exercise_flag" that records
 * which course ids had an exercise marked today. loadData, onData and onError do nothing.
 */
package com.ralnevex.main.function.aicards.course.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.aicards.course.callback.CourseExerciseView;
import com.ralnevex.main.function.aicards.course.entity.CourseExer;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 *功能描述:
 * 解析课程练习信息
 */

public class CourseExercisePresenter extends BasePresenter<BaseEntity,CourseExerciseView> {

    public CourseExercisePresenter(CourseExerciseView courseExerciseView) {
        super(courseExerciseView);
    }

    @Override
    public void loadData() {

    }

    public void searchCourseFile(String file){
        // Within one directory the scan returns at the first course.txt file. A match inside a
        // subdirectory only ends that recursive call, so sibling branches are still scanned and
        // onCourseLoaded can run once per branch that holds a course.txt.
        findFileRecursive(file,"course.txt");
    }

    private void findFileRecursive(String path,String fileName){
        try {
            File dir = new File(path);
            // listFiles returns null when the path is not a readable directory; in that case
            // nothing is reported.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file1 :
                        files) {
                    if (file1.isDirectory()) {
                        findFileRecursive(file1.getAbsolutePath(), fileName);
                    } else if (file1.isFile()) {
                        String name = file1.getName();
                        if (fileName.equals(name)) {
                            parseCourseFile(file1);
                            return;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void parseCourseFile(File file){
        if(file != null && file.exists() && file.isFile()){
            try {
                // Read failures and JSON parse failures are caught and printed, so the view
                // receives nothing for that file.
                String json = FileUtils.readFileByGB2312(file);
                CourseExer courseShare = new Gson().fromJson(json, new TypeToken<CourseExer>() {
                }.getType());
                if (view != null){
                    // The folder that holds course.txt is passed together with the parsed data.
                    view.onCourseLoaded(courseShare,file.getParent());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onData(BaseEntity data) {

    }

    @Override
    public void onError(int httpCode, String errorMsg) {

    }

    /**
     * 根据课程id判断当天是否已记录练习，记录中有当前日期且有该课程id则为true
     * @param courseId
     * @return
     */
    public boolean isExerciseDoneToday(int courseId){
        // The stored value has the form "<today>_<id>,<id>...". For example, with today's date D
        // and value "D_12,7", splitting on "_" gives ["D","12,7"], so course 7 returns true and
        // course 5 returns false.
        String str = SPUtils.getString("course_exercise_flag", "");
        if (TextUtils.isEmpty(str)){
            return false;
        }
        else{
            // If the value does not contain today's date, it is treated as not done.
            if (!str.contains(TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))){
                return false;
            }
            else{
                String[] split = str.split("_");
                // Any value that does not split into exactly two parts on "_" returns false.
                if (split.length == 2){
                    String[] split1 = split[1].split(",");
                    for (String s :
                            split1) {
                        if (s.equals(String.valueOf(courseId))){
                            return true;
                        }
                    }
                }
                else return false;
            }
        }
        return false;
    }

    public void markExerciseDone(int courseId){
        String str = SPUtils.getString("course_exercise_flag", "");
        String curTime = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        // An empty value, or one from another day, is replaced with a fresh entry for today, and
        // the earlier ids are dropped.
        if (TextUtils.isEmpty(str)){
            SPUtils.putString("course_exercise_flag",curTime + "_" + courseId);
        }
        else{
            if (!str.contains(curTime)){
                SPUtils.putString("course_exercise_flag",curTime + "_" + courseId);
            }
            else{
                String[] split = str.split("_");
                if (split.length == 2){
                    String[] split1 = split[1].split(",");
                    boolean b = false;
                    for (String s :
                            split1) {
                        if (s.equals(String.valueOf(courseId))){
                            b = true;
                            break;
                        }
                    }
                    // The id is appended only if it is absent. For example, "D_12" with course 7
                    // becomes "D_12,7", and marking 12 again leaves the value unchanged.
                    if (!b){
                        SPUtils.putString("course_exercise_flag",str + "," + courseId);
                    }
                }
                else{
                    // A value that does not split into two parts is reset to a single entry for
                    // today.
                    SPUtils.putString("course_exercise_flag",curTime + "_" + courseId);
                }
            }
        }
    }
}
