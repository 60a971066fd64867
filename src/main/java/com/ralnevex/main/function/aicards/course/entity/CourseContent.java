/*
 * Mutable data holder for one content entry: hint and image strings, playback flags and an int
 * status, with isNewRadio starting true.
 */
package com.ralnevex.main.function.aicards.course.entity;

public class CourseContent {

  public boolean isNewRadio = true;

  public boolean isPlaying;

  public String coursetitle;

  public String courseorder;

  public String radioName;

  public String radioLength;

  public String readyHint;

  public String headHint;

  public String completeHint;

  public String completeDes;

  public String courseImageName;

  public String contentImageName;

  public int status;
}
