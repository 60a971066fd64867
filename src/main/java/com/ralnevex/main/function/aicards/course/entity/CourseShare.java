/*
 * Holds a courseId with total, current and medal count integers.
 */
package com.ralnevex.main.function.aicards.course.entity;

public class CourseShare {

  public int courseId;

  public int totalCount;

  public int count;

  public int medalCount;
}
