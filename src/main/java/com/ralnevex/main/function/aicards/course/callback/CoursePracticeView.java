/*
 * View callback that adds one method to BaseView, receiving a CourseShare practice result.
 */
package com.ralnevex.main.function.aicards.course.callback;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.aicards.course.entity.CourseShare;

public interface CoursePracticeView extends BaseView {

  void showPracticeResult(CourseShare share);
}
