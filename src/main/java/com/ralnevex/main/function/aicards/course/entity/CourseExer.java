/*
 * Exercise data holder with hint texts and an image name; its nullable course list holds
 * CourseExerItem entries.
 */
package com.ralnevex.main.function.aicards.course.entity;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class CourseExer {

  public String readyHint;

  public String headHint;

  public String completeHint;

  public String completeDes;

  public String courseImageName;

  @Nullable
  public ArrayList<CourseExerItem> course;
}
