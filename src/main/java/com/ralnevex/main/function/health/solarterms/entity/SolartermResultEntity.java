/*
 * Plain data holder for a solar-term result: an image string, a nursing section and a sport
 * section that pair title and content text blocks with doctor or course entries, plus the term
 * name.
 */
package com.ralnevex.main.function.health.solarterms.entity;

import androidx.annotation.Nullable;

import com.ralnevex.main.function.aicards.course.entity.Course;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;

import java.util.ArrayList;

public class SolartermResultEntity {


    public String image;

    public JQNurse nurse;

    public JQSport sport;

    /**
     * May be null, so callers must check it before use.
     */
    @Nullable
    public String jieQi;

    public class JQNurse {
        public ArrayList<JQTxtContent> contents;
        public ArrayList<ExpertDescEntity> doctors;
    }

    public class JQSport {
        public ArrayList<JQTxtContent> contents;
        public ArrayList<Course> courses;
    }

    public class JQTxtContent {
        public String title;
        public String content;
    }

}
