/*
 * Integer codes for sex and character type. Value 0 in both groups marks an invalid code, and
 * valid values start at 1.
 */
package com.ralnevex.router.entity;

public class PetStatus {

    /**
     * 注意，性别，角色包含0值，表示无效值
     */
    public static final int TYPE_JANE_SEX_ERROR = 0;
    public static final int TYPE_JANE_SEX_FEMALE = 1;
    public static final int TYPE_JANE_SEX_MALE = 2;


    public static final int TYPE_JANE_CHARACTER_ERROR = 0;
    public static final int TYPE_JANE_CHARACTER_XXDR = 1;
    public static final int TYPE_JANE_CHARACTER_YSDR = 2;
    public static final int TYPE_JANE_CHARACTER_SJDR = 3;
    public static final int TYPE_JANE_CHARACTER_KXDR = 4;

}
