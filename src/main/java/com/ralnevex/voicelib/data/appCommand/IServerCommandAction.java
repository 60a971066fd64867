package com.ralnevex.voicelib.data.appCommand;

import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PhoneCommand;

/**
 * 服务器下发命令，在某些步骤需要的客户端做出的行为，由客户端实现此接口，完成特定行为
 *
 */
public interface IServerCommandAction {

    /**
     * 通知服务器添加联系人完成
     */
    void notifyServerContactAdded(long id);

    /**
     * 通知服务器修改联系人完成
     */
    void notifyServerContactModified(long oldId, long newId);

    /**
     * 通知服务器删除联系人完成
     */
    void notifyServerContactDeleted(long id);

    /**
     * 通知客户端拨打电话
     */
    void callClientCallStart(String number);

    /**
     * 通知客户端挂断电话
     */
    void callClientCallEnd();

    /**
     * 通知客户端下载应用
     */
    void callClientDownloadApp(DownAppData data);

    /**
     * 通知客户端开始播放音乐
     */
    void callClientMusicPlay(String musicName[], String singers[], String albums[], String musicUrls[], String ids[], String imageUrls[], String mvUrl[], int index);


    /**
     * server通知音乐停止播放
     */
    public void callClientMusicStop();


    /**
     * 通知客户端播放视频
     * @param videoUrl 视频连接
     * @param videoType 视频类型
     * @param index 索引
     */
    void playVideo(String videoUrl, int videoType, int index);

    /**
     * 通知客户端控制音乐
     */
    void callClientMusicControl(String command,int index);

    /**
     * 通知客户端开酷我音乐
     * @param command
     */
    void kuwoMusicControl(String command,String page,KuwoMusicCommand.KuwoMusic mKuwoMusic);


    /**
     * 通知客户端打开网页
     * @param url
     */
    void callClientShowWeb(OpenWebCommand.UrlEntity url);



    /**
     * 客户端添加日历
     * @param event
     */
    void callAddCalendar(AddCalendarEntity event);

    /**
     * 打开日历
     * @param appEvent
     */
    void callCalendar(String appEvent);

    /**
     * 将用户指令地图扔回UI层显示
     * @param map
     */
    void callClientShowRouteMap(RouteMapInfo map);


    /**
     * 查看手机
     * @param command
     */
    void callClientActionViewHandlerMsg(PhoneCommand command);


    /**
     * 机器人功能
     * @param robotEntity
     */
    void robot(RobotEntity robotEntity);
}
