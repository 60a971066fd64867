package com.ralnevex.main.function.healthdata.entity;

/**
 * Archive entity for health data.
 */
public class ArchiveEntity {

    /**
     * Sleep status.
     */
    public int sleep;

    /**
     * Drinking status.
     */
    public int drinking;

    /**
     * Smoking status.
     */
    public int smoking;

    /**
     * Diet info.
     */
    public int diet;

    public String dietExt;


    /**
     * dietExt starts as an empty string rather than null; the int fields start at 0.
     */
    public ArchiveEntity() {
        dietExt = "";
    }
}
