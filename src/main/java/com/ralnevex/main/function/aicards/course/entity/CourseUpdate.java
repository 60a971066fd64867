/*
 * Pairs a courseId with a practice time in milliseconds.
 */
package com.ralnevex.main.function.aicards.course.entity;

public class CourseUpdate {

  public int courseId;

  public long practiceTimeMillis;
}
