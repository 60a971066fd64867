package com.ralnevex.main.function.aicards.course.callback;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.aicards.course.entity.CourseExer;

/**
 * Receives an exercise together with the folder of the course it belongs to.
 */
public interface CourseExerciseView extends BaseView {
    void onCourseLoaded(CourseExer exercise, String path);
}
