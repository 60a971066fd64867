/*
 * Gives Gson the generic ArrayList<Course> type for parsing stored course lists.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.main.function.aicards.course.entity.Course
import com.google.gson.reflect.TypeToken

class CourseListTypeToken : TypeToken<ArrayList<Course>>()
