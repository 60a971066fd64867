/*
 * Plain data holder for a status code, a list of health tags, an archive string and nested user
 * profile fields.
 */
package com.ralnevex.router.entity;

import java.util.ArrayList;

public class HealthDataEntity {

    public int status;
    public ArrayList<HealthTagEntity> tags;
    public UserInfo userInfo;
    public String archive;

    public class UserInfo {
        public String head;
        public String birthday;
        public String sex;
        public String name;
    }
}
