/*
 * Callback interface that receives the permission list a request reports.
 */
package com.ralnevex.permission;

import java.util.List;

public interface Action {
    /**
     *  响应
     */
    void onAction(List<String> permissions);
}
