/*
 * Bundles lists of Course, CourseActiveData and UserCourseData records with an int lebe.
 */
package com.ralnevex.main.function.aicards.course.entity;

import java.util.ArrayList;

public class CourseItem {

  public ArrayList<Course> courseStaticDatas;

  public ArrayList<CourseActiveData> courseActiveDatas;

  public ArrayList<UserCourseData> userCourseDatas;

  public int lebe;
}
