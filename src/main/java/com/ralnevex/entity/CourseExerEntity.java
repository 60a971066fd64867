/*
 * Holds per-course counts as a mutable bean: exerCount, totalCount and medalCount, each a nullable
 * Integer tied to a course by courseId.
 */
package com.ralnevex.entity;

public class CourseExerEntity {
    private Long id;
    /**
     * courseId is a String here, while FeedsEntity stores its courseId as a Long, so matching the
     * two needs a conversion.
     */
    private String courseId;
    /**
     * No relation between the three counts is enforced; exerCount may exceed totalCount, and any
     * of them may be negative or null.
     */
    private Integer exerCount;
    private Integer totalCount;
    private Integer medalCount;

    public CourseExerEntity() {
    }

    public CourseExerEntity(Long id) {
        this.id = id;
    }

    public CourseExerEntity(Long id, String courseId, Integer exerCount, Integer totalCount, Integer medalCount) {
        this.id = id;
        this.courseId = courseId;
        this.exerCount = exerCount;
        this.totalCount = totalCount;
        this.medalCount = medalCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Integer getExerCount() {
        return exerCount;
    }

    public void setExerCount(Integer exerCount) {
        this.exerCount = exerCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(Integer medalCount) {
        this.medalCount = medalCount;
    }

}
