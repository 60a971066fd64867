/*
 * Reads an "action" string from the message and logs it. action does nothing and reports success.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HandleIncomingCallCommand extends ServerCommand
{

    private String mAction = null;

    public boolean parse(Context context, JSONObject jsonObj, AppData appData)
    {
        Logger.e("HandleIncomingCallCommand()11 ");
        try
        {
            // getString throws JSONException when the key is missing, which leaves mAction null.
            // The exception is printed and not passed on.
            mAction = jsonObj.getString("action");
            Logger.e("HandleIncomingCallCommand() action = "+mAction);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Parsing reports success even when "action" was missing.
        return true;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action)
    {
        return true;
    }
}
