/*
 * Three int role constants with values 0, 1 and 2; no enum restricts callers to these values.
 */
package com.ralnevex.signin.activation.entity;

public class IdentityType {

    /**
     * 身份类型
     */
    public  static final int ROLE_TYPE_0 = 0;

    public static final int ROLE_TYPE_1 = 1;

    public static final int ROLE_TYPE_2 = 2;

}
