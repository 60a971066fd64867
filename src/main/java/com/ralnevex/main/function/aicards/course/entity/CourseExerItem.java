/*
 * Groups a title and an order string with a list of CourseContent.
 */
package com.ralnevex.main.function.aicards.course.entity;

import java.util.ArrayList;

public class CourseExerItem {

  public String coursetitle;

  public String courseorder;

  public ArrayList<CourseContent> content;
}
