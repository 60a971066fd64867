/*
 * Pairs a courseId with the user's practice count.
 */
package com.ralnevex.main.function.aicards.course.entity;

public class UserCourseData {

  public int courseId;

  public int practiceCount;
}
