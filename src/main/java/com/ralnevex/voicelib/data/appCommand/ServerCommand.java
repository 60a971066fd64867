package com.ralnevex.voicelib.data.appCommand;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;

import org.json.JSONObject;

/**
 * 服务器下发应用数据执行命令的基类，包括添加联系人、删除联系人、修改联系人等
 *
 */
public class ServerCommand {

    /**
     * 解析来自服务器的下发数据，是对象变成类内部的数据
     * @return true,在解析中没有发生严重错误，false在解析过程中发生了错误，如数据格式错误
     */
    public boolean parse(Context context, JSONObject data, AppData createdMsg){
        // Base behaviour: parse fails, action does nothing and returns false, and there is no
        // result. Subclasses override only the steps they need.
        return false;
    }

    /**
     * 执行服务器下发的命令
     * @param context
     * @param action 客户端行为回调
     * @return
     */
    public boolean action(Context context, IServerCommandAction action){
        return false;
    }

    /**
     * 获得已经执行的动作的结果，一般下发数据中没有执行结果，
     * 执行阶段调用函数完成实际的功能操作，从操作结果中获得响应结果
     * @param context
     * @return
     */
    public String getActionResult(Context context){
        return null;
    }
}
