/*
 * Plain data holder pairing a courseId with a count value.
 */
package com.ralnevex.main.function.aicards.course.entity;

public class CourseActiveData {

  public int courseId;

  public int count;
}
