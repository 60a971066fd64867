/*
 * Answers yes/no questions about the signed-in user from UserManager. A user is a member when
 * membId is positive and active when status equals 1. With no user, both answers are false.
 */
package com.ralnevex.main.common.helper;

import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;

public class UserStatusHelper {

    /**
     * 是否是会员
     */
    public static boolean isMember(){
        if(UserManager.getInstance() == null || UserManager.getInstance().getUser() == null){
            return false;
        }
        return (UserManager.getInstance().getUser().membId > 0);
    }

    public static boolean isUserActive(){
        User user = UserManager.getInstance().getUser();
        return user !=null && user.status == 1;
    }
}
