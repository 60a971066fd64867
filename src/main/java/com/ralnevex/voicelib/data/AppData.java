/*
 * Turns one "App" item of a server answer into a client command that can be run. The constructor
 * parses at once and stores the outcome. Parsing reads the name, then the reply texts, then passes
 * the same JSON object and this item to a new command chosen by the name. That command can change
 * the name and texts through the item. The command is kept only if its own parse succeeds, and
 * doAction and getActionResult delegate to it, returning false or null when there is none.
 */
package com.ralnevex.voicelib.data;

import android.content.Context;

import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.data.appCommand.impl.AddContactCommand;
import com.ralnevex.voicelib.data.appCommand.impl.AddPositionAlarmCommand;
import com.ralnevex.voicelib.data.appCommand.impl.Alarm;
import com.ralnevex.voicelib.data.appCommand.impl.CalendarCommand;
import com.ralnevex.voicelib.data.appCommand.impl.ControlMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.CreateAlarmCommand;
import com.ralnevex.voicelib.data.appCommand.impl.CreateMemoCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DelPositionAlarmCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DeleteAlarmCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DeleteCalendarCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DeleteContactCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DeleteMemoCommand;
import com.ralnevex.voicelib.data.appCommand.impl.DownloadApp;
import com.ralnevex.voicelib.data.appCommand.impl.HAControlCommand;
import com.ralnevex.voicelib.data.appCommand.impl.HandleIncomingCallCommand;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.NavigationCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenAppCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenCalendarCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenMapCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenRouteMapCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWeiboCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PaireBluetoothCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PhoneCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PlayMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PlayVideoCommand;
import com.ralnevex.voicelib.data.appCommand.impl.ReadSmsCommand;
import com.ralnevex.voicelib.data.appCommand.impl.ReceiveEmailCommand;
import com.ralnevex.voicelib.data.appCommand.impl.Remind;
import com.ralnevex.voicelib.data.appCommand.impl.RobotCommand;
import com.ralnevex.voicelib.data.appCommand.impl.SaveSmsCommand;
import com.ralnevex.voicelib.data.appCommand.impl.SendEmailCommand;
import com.ralnevex.voicelib.data.appCommand.impl.SendRenrenCommand;
import com.ralnevex.voicelib.data.appCommand.impl.SendSMSCommand;
import com.ralnevex.voicelib.data.appCommand.impl.SendWeixinCommand;
import com.ralnevex.voicelib.data.appCommand.impl.ShareFileCommand;
import com.ralnevex.voicelib.data.appCommand.impl.StopMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.TakePhotoCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An "App" item: a command for the client. The object holds "App Name", the optional
 * "Present"/"Content" reply, and the command's own fields, which the ServerCommand picked by the
 * name parses.
 */
public class AppData extends BaseData {

    private String mAppName;
    private ServerCommand mServerCommand;

    public AppData(Context context, JSONObject json) {
        // The outcome is stored, not thrown, so a false result still leaves a built object, just
        // one without a command.
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        // The name may come as an array, or as the text of one, e.g. ["OpenWeb"].
        JSONArray names = json.optJSONArray("App Name");
        // Three shapes give the same name. ["OpenWeb"] goes through the array, "OpenWeb" is read
        // directly, and the text "[\"OpenWeb\"]" goes through the reparse below. An empty array or
        // a missing key gives null, and createCommand then returns null.
        mAppName = names != null ? names.optString(0, null) : json.optString("App Name", null);
        // Only the text form is reparsed. Text that starts with "[" but is not a JSON array, such
        // as "[OpenWeb", keeps its raw value after the caught exception and then matches no
        // command.
        if (names == null && mAppName != null && mAppName.startsWith("[")) {
            try {
                mAppName = new JSONArray(mAppName).optString(0, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The texts are read before the command parses, so the command can overwrite them and the
        // fallback return sees the final values.
        parsePresentContent(json);

        // Each item gets a fresh command, so no parse state carries over between items.
        ServerCommand command = createCommand(mAppName);
        // The command reads its fields from the same object and may change the name or texts.
        if (command != null && command.parse(context, json, this)) {
            // This is stored only after a successful parse; a command whose parse returned false
            // is dropped.
            mServerCommand = command;
            return true;
        }
        // An unknown or unparsable command still counts when it brings text to speak or show.
        return mTtsString != null || mDisplayString != null;
    }

    private static ServerCommand createCommand(String appName) {
        // This check is needed because a switch on a null String throws NullPointerException.
        if (appName == null) {
            return null;
        }
        // Matching is exact and case-sensitive, so "PhoneCall" matches but "phonecall" returns
        // null. Both "SetCalendarEvent" and "create_alarm" build a CreateAlarmCommand.
        switch (appName) {
            case "PhoneCall":
                return new PhoneCommand();
            case "SMS":
                return new SendSMSCommand();
            case "read_sms":
                return new ReadSmsCommand();
            case "save_sms":
                return new SaveSmsCommand();
            case "add_contact":
                return new AddContactCommand();
            case "delete_contact":
                return new DeleteContactCommand();
            case "OpenExe":
                return new OpenAppCommand();
            case "OpenWeibo":
                return new OpenWeiboCommand();
            case "OpenWeb":
                return new OpenWebCommand();
            case "Download":
                return new DownloadApp();
            case "PlayMusic":
                return new PlayMusicCommand();
            case "StopMusic":
                return new StopMusicCommand();
            case "ControlMusic":
                return new ControlMusicCommand();
            case "kuwo_music":
                return new KuwoMusicCommand();
            case "play_video":
                return new PlayVideoCommand();
            case "map":
                return new OpenMapCommand();
            case "route_map":
                return new OpenRouteMapCommand();
            case "navigation":
                return new NavigationCommand();
            case "Calendar":
                return new CalendarCommand();
            case "month_calendar":
                return new OpenCalendarCommand();
            case "SetCalendarEvent":
            case "create_alarm":
                return new CreateAlarmCommand();
            case "delete_calendar":
                return new DeleteCalendarCommand();
            case "alarm":
                return new Alarm();
            case "remind":
                return new Remind();
            case "delete_alarm":
                return new DeleteAlarmCommand();
            case "add_position_alarm":
                return new AddPositionAlarmCommand();
            case "delete_position_alarm":
                return new DelPositionAlarmCommand();
            case "create_memo":
                return new CreateMemoCommand();
            case "delete_memo":
                return new DeleteMemoCommand();
            case "pair_bluetooth":
                return new PaireBluetoothCommand();
            case "robot":
                return new RobotCommand();
            case "ha_control":
                return new HAControlCommand();
            case "take_photo":
                return new TakePhotoCommand();
            case "send_weixin":
                return new SendWeixinCommand();
            case "send_renren":
                return new SendRenrenCommand();
            case "receive_email":
                return new ReceiveEmailCommand();
            case "send_email":
                return new SendEmailCommand();
            case "share_file":
                return new ShareFileCommand();
            case "incoming_call":
                return new HandleIncomingCallCommand();
            default:
                // An unknown name is not an error here; parseFromJson then falls back to the reply
                // texts.
                return null;
        }
    }

    /**
     * A command's parse receives this item and can call this, so getAppName may return a name
     * other than the one that picked the command.
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Null when the name is unknown or the command's parse failed.
     */
    public ServerCommand getServerCommand() {
        return mServerCommand;
    }

    @Override
    public boolean doAction(Context context, IServerCommandAction action) {
        // Without a command nothing runs and false is returned; otherwise the command's own result
        // is passed back.
        return mServerCommand != null && mServerCommand.action(context, action);
    }

    @Override
    public String getActionResult(Context context) {
        // This is null without a command, or else whatever the command reports after its action.
        return mServerCommand != null ? mServerCommand.getActionResult(context) : null;
    }
}
