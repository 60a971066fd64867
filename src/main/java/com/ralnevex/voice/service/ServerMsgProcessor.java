/*
 * Turns raw messages from the server connection into client actions and builds the requests sent
 * back. handleRaw dispatches by message id. Answers are parsed into CommunicationData, whose items
 * either run SDK commands and intents or execute their own actions through a CommandActionHandler
 * with their TTS text joined for the UI. Server queries go to ServerQueryTask on a thread pool,
 * and dump responses are saved to a file. The send methods wrap data in a MsgAsk JSON envelope,
 * open the service connection lazily and set the service's waiting flag; the stt and command
 * senders also keep the encoded bytes in pendingAsk, which handleRaw clears on reply ids 3 and 5.
 */
package com.ralnevex.voice.service;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ralnevex.main.R;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.data.ConfirmData;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.SdkActionData;
import com.ralnevex.voicelib.data.SdkCommandData;
import com.ralnevex.voicelib.data.preformatdata.PreFormatData;
import com.ralnevex.voicelib.data.preformatdata.SMSJsonData;
import com.ralnevex.voicelib.msg.MsgAnswer;
import com.ralnevex.voicelib.msg.MsgAsk;
import com.ralnevex.voicelib.msg.MsgDumpResponse;
import com.ralnevex.voicelib.msg.MsgRaw;
import com.ralnevex.voicelib.msg.MsgServerQuery;
import com.ralnevex.voicelib.utils.AppUtil;
import com.ralnevex.voicelib.utils.CallUtil;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voicelib.utils.HelpStatisticsUtil;
import com.ralnevex.voice.player.TtsPlayer;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one CommandActionHandler built on the same service; it is the handler passed to every data
 * item's doAction.
 */
public class ServerMsgProcessor {
    private VoiceSdkService service;
    private CommandActionHandler commandAction;

    public ServerMsgProcessor(VoiceSdkService victim) {
        service = victim;
        commandAction = new CommandActionHandler(victim);
    }

    public void handleRaw(MsgRaw msgRaw) {
        // Ids 3 and 5 clear pendingAsk before handling, so the stored request is dropped once
        // either kind of reply arrives; id 4 leaves it set and other ids are ignored. The casts
        // require msgRaw to already be the matching subclass, otherwise a ClassCastException is
        // thrown.
        switch (msgRaw.getmId()) {
        case 3:
            service.pendingAsk = null;
            handleAnswer((MsgAnswer) msgRaw);
            break;
        case 5:
            service.pendingAsk = null;
            handleServerQuery((MsgServerQuery) msgRaw);
            break;
        case 4:
            // saveToFile returns the saved path or null on failure, and the success toast appends
            // that path to the resource prefix.
            String path = new MsgDumpResponse(msgRaw).saveToFile(service);
            if (path != null) { // ok
                CustomToast.makeToast(service, service.getString(R.string.br_lib_voice_save_file_in) + path);
            } else {// failed
                CustomToast.makeToast(service, service.getString(R.string.br_lib_voice_save_file_failed));
            }
            break;
        default:
            break;
        }
    }

    private void handleServerQuery(MsgServerQuery msgServerQuery) {
        JSONObject jsonObject = msgServerQuery.getQueryData();
        if (jsonObject != null) {
            String type = jsonObject.optString("type");
            if (type != null) {
                // The query is processed off the calling thread by a ServerQueryTask submitted to
                // the shared pool, which gets the service, the type and the full JSON.
                ThreadPool.init().execute(new ServerQueryTask(service, type, jsonObject));

            }
        }
    }

    /**
     * Only messages whose data_type is not answer are processed; those marked answer are dropped
     * without touching any flag. If any item is an SDK command or action, only those run and the
     * TTS path below is skipped entirely; otherwise every item runs its own action and contributes
     * text.
     */
    private void handleAnswer(MsgAnswer msgAnswer) {
        JSONObject jsonObject = msgAnswer.getJsonData();
        if (jsonObject != null) {
            String dataType = jsonObject.optString("data_type");
            if (dataType == null || !dataType.equals("answer")) {
                // Resets the system flag to 0 before the items run; handleConfirm may raise it to
                // 1 again for a type-1 confirm.
                service.setSysFlag(0);
                CommunicationData communicationData = msgAnswer.getCommunicationData(service);
                // Stored even when null, so a failed parse also replaces the previous conversation
                // data.
                service.communicationData = communicationData;
                if (communicationData != null) {
                    // execute server command for client
                    List<BaseData> datas = communicationData.getLstData();
                    if (datas != null) {
                        boolean hasAction = false;
                        boolean hasCommand = false;
                        // Handle sdk command and action data
                        for (BaseData data : datas) {
                            if (data instanceof SdkCommandData) {
                                hasCommand = true;
                                handleSdkCommand((SdkCommandData) data);
                            } else if (data instanceof SdkActionData) {
                                hasAction = true;
                                handleSdkAction((SdkActionData) data);
                            }
                        }
                        if (!hasAction && !hasCommand) {

                            StringBuilder ttsBuilder = new StringBuilder();
                            // needAnswer starts false and latches: once an item sets it true,
                            // later items are not asked, and a silent-info message forces true on
                            // the first item. For items needing no, yes and no answer it ends
                            // true.
                            service.needAnswer = false;
                            for (BaseData data : datas) {

                                if (!service.needAnswer){
                                    if (communicationData.isSilentInfoMsg()) {
                                        service.needAnswer = true;
                                    } else {
                                        service.needAnswer = data.isDataNeedAnswer();
                                    }
                                }

                                // TTS text and action results are joined with commas in item
                                // order, skipping nulls; tts A and result B from the first item
                                // plus tts C from the second give A,B,C.
                                if (data.getTtsString() != null) {
                                    if (ttsBuilder.length() > 0) {
                                        ttsBuilder.append(",");
                                    }
                                    ttsBuilder.append(data.getTtsString());
                                }

                                data.doAction(service, commandAction);

                                String actionString = data.getActionResult(service);
                                // A non-null action result takes precedence: confirm and
                                // pre-format follow-ups run only for items whose result is null.
                                if (actionString != null) {
                                    if (ttsBuilder.length() > 0) {
                                        ttsBuilder.append(",");
                                    }
                                    ttsBuilder.append(actionString);
                                } else {
                                    // 处理Confirm data
                                    if (data instanceof ConfirmData) {
                                        handleConfirm((ConfirmData) data);
                                    } else if (data instanceof PreFormatData) {
                                        handlePreFormat((PreFormatData) data);
                                    }
                                }
                            }

                            // The joined text, which may be empty, is attached before the data is
                            // posted to the UI under code 10002.
                            communicationData.setTtsText(ttsBuilder.toString());
                            service.uiHandler.sendObject(10002, communicationData);

                        }
                    }
                }
                // Runs for every non-answer message, including when parsing produced no data or
                // when commands or actions took over.
                service.setWaitingResponse(false);
                service.uiHandler.setStatus(1);
            }
        }
    }

    /**
     * Packs the command name and the non-null params into a Bundle and posts code 10009; nothing
     * is sent when the command is null. obj is DownAppData.fromJson(param1) even when param1 is
     * null, so the receiver gets whatever that call yields.
     */
    private void handleSdkCommand(SdkCommandData sdkCommandData) {
        Logger.t("ServerMsgProcessor").d("SdkCommand: " + sdkCommandData.getCommand() + " - [" + sdkCommandData.getParam1() + "]");

        Bundle bundle = new Bundle();

        String command = sdkCommandData.getCommand();
        String param1 = sdkCommandData.getParam1();
        String param2 = sdkCommandData.getParam2();
        if (command != null) {
            bundle.putString("commandname", command);

            if (param1 != null) {
                bundle.putString("param1", param1);
            }
            if (param2 != null) {
                bundle.putString("param2", param2);
            }
            // The screen takes the app to download from obj (UIInComingHelper).
            Message message = Message.obtain();
            message.what = 10009;
            message.setData(bundle);
            message.obj = DownAppData.fromJson(param1);
            service.uiHandler.sendMessage(message);
        }
    }

    /**
     * Starts an activity for the server-named action. With one matching component it is used; with
     * several, the one equal to the current top app is preferred, else the first stays. Matches A
     * and B with top app B start B, while top app C starts A. With no match a TTS prompt is spoken
     * instead.
     */
    private void handleSdkAction(SdkActionData sdkActionData) {
        String action = sdkActionData.getActionName();
        String param = sdkActionData.getParam();

        Intent intent;
        if (action != null) {
            intent = new Intent();
            intent.setAction(sdkActionData.getActionName());
            List<ComponentName> componentNames = AppUtil.findIntentByActionName(service, action);
            ComponentName componentName = null;
            if (componentNames != null && componentNames.size() > 0) {
                componentName = componentNames.get(0);
                // 如果>1个，那么指定当前APP
                if (componentNames.size() > 1) {
                    ComponentName topComponentName = AppUtil.findTopApp(service);
                    if (topComponentName != null) {
                        for (int i = 0; i < componentNames.size(); i++) {
                            if (componentNames.get(i).equals(topComponentName)) {
                                componentName = componentNames.get(i);
                                break;
                            }
                        }
                    }
                }
            }

            if (componentName != null) {
                Intent newInent = new Intent();
                newInent.setComponent(componentName);
                newInent.setAction(sdkActionData.getActionName());

                if (param != null) {
                    newInent.putExtra("json_data", param);
                }

                // NEW_TASK is required to start an activity from a service context, and SINGLE_TOP
                // reuses an instance already on top; the server param reaches the app as the
                // json_data extra.
                newInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                newInent.addCategory(Intent.CATEGORY_DEFAULT);

                try {
                    // A missing activity is only logged here; unlike the no-match case, no prompt
                    // is spoken.
                    service.startActivity(newInent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                TtsPlayer.playText(service, true, service.getString(R.string.br_lib_voice_no_app_for_action), null);
            }
        }
    }

    /**
     * Only confirm type 1 raises the system flag; other types keep the 0 set at the start of
     * handleAnswer.
     */
    private void handleConfirm(ConfirmData confirmData) {
        if (confirmData.getType() == 1) {
            service.setSysFlag(1);
        }
    }

    /**
     * For pre-format data type 3, collects the ids of SMS entries whose own type is 3 and marks
     * them read in one call; nothing is updated when the list is null or no entry matches.
     */
    private void handlePreFormat(PreFormatData preFormatData) {
        if (preFormatData.getmDataType() == 3) {
            SMSJsonData smsJsonData = (SMSJsonData) preFormatData.getJsonData();
            if (smsJsonData != null && smsJsonData.mLstSms != null) {
                List<Long> lstId = new ArrayList<Long>();
                for (CallUtil.SmsData data : smsJsonData.mLstSms) {
                    if (data.getmType() == 3) { // if draft
                        lstId.add(data.getmId());
                    }
                }
                if (lstId.size() > 0) {
                    CallUtil.updateSms2Read(service, lstId);
                }
            }
        }
    }

    // 当取的结果为null时，不发送result字段
    public void sendAnswer(String commandType, JSONArray result, int totalNum) {
        // total_num is also left out when it is 0, so commandType contacts with null result and 0
        // sends data holding only the type field.
        JSONObject data = new JSONObject();
        try {
            data.put("type", commandType);
            if (result != null) {
                data.put("result", result);
            }
            if (totalNum != 0) {
                data.put("total_num", totalNum);
            }
            sendAnswerJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps data in an answer envelope, encodes it with MsgAsk using 6 as the second argument,
     * opens the connection if there is none and marks the service as waiting. Unlike the text
     * senders it sets neither pendingAsk nor the UI status, and a null encoding sends nothing.
     */
    private void sendAnswerJson(JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("data_type", "answer");
            json.put("data", data);
            Logger.t("ServerMsgProcessor").i(json.toString());
            byte[] msg = new MsgAsk(json, 6).prepareRawData();
            if (msg != null) {
                if (service.connection == null) {
                    service.initConnection();
                }
                // send runs right after, relying on initConnection to have assigned
                // service.connection.
                service.connection.send(msg);
                service.setWaitingResponse(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an stt request: text and input_type (0 for voice, 1 otherwise), pending help
     * statistics, then user and device info, then the envelope, then app, scene and session info.
     * The last three are added to data after it sits in the envelope, which still works because
     * JSONObject.put stores the reference, so later additions appear in the encoded message.
     */
    public void sendSpeechText(String text, boolean isVoice) {
        JSONObject newJson = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("input_type", (isVoice ? 0 : 1));
            // 帮助接口统计
            if (HelpStatisticsUtil.currentType != null || HelpStatisticsUtil.helpType != null) {
                // After attaching, currentType is cleared and touchIndex set to -1, so the same
                // statistics are attached again on the next request only while helpType is still
                // set.
                data.putOpt("HelpSecond", HelpStatisticsUtil.getHelpSecondJsonObject());
                // 清空统计数据
                HelpStatisticsUtil.currentType = null;
                HelpStatisticsUtil.touchIndex = -1;
            }
            ExtraFieldAppender.getInstance().appendUserInfo(data);
            ExtraFieldAppender.getInstance().appendDeviceInfo(data);

            newJson.put("data_type", "stt");
            newJson.put("data", data);

            ExtraFieldAppender.getInstance().appendAppInfo(data);
            ExtraFieldAppender.getInstance().appendSceneInfo(data);
            ExtraFieldAppender.getInstance().appendSessionInfo(data);

            byte[] msg = new MsgAsk(newJson).prepareRawData();
            if (msg != null) {
                // The encoded request stays in pendingAsk until handleRaw clears it on reply id 3
                // or 5.
                service.pendingAsk = msg;
                if (service.connection == null) {
                    service.initConnection();
                }
                FileLog.d(ServerMsgProcessor.class.getSimpleName(), "sVoice:" + text);
                service.connection.send(msg);
                service.setWaitingResponse(true);
                service.uiHandler.setStatus(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps and shared state as sendSpeechText, but the envelope's data_type is command and
     * data also gets a fixed type field.
     */
    public void sendCommandText(String text, boolean isVoice) {
        JSONObject newJson = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("input_type", (isVoice ? 0 : 1));
            data.put("type", "health_lecture");
            // 帮助接口统计
            if (HelpStatisticsUtil.currentType != null || HelpStatisticsUtil.helpType != null) {
                data.putOpt("HelpSecond", HelpStatisticsUtil.getHelpSecondJsonObject());
                // 清空统计数据
                HelpStatisticsUtil.currentType = null;
                HelpStatisticsUtil.touchIndex = -1;
            }
            ExtraFieldAppender.getInstance().appendUserInfo(data);
            ExtraFieldAppender.getInstance().appendDeviceInfo(data);

            newJson.put("data_type", "command");
            newJson.put("data", data);

            ExtraFieldAppender.getInstance().appendAppInfo(data);
            ExtraFieldAppender.getInstance().appendSceneInfo(data);
            ExtraFieldAppender.getInstance().appendSessionInfo(data);

            byte[] msg = new MsgAsk(newJson).prepareRawData();
            if (msg != null) {
                service.pendingAsk = msg;
                if (service.connection == null) {
                    service.initConnection();
                }
                FileLog.d(ServerMsgProcessor.class.getSimpleName(), "sVoice:" + text);
                service.connection.send(msg);
                service.setWaitingResponse(true);
                service.uiHandler.setStatus(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same stt request as sendSpeechText and sets pendingAsk, the waiting flag and UI
     * status 1 the same way; the only difference is that the text is not written to FileLog.
     */
    public void sendSttTextSilently(String text, boolean isVoice) {
        JSONObject newJson = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("input_type", (isVoice ? 0 : 1));

            // 帮助接口统计
            if (HelpStatisticsUtil.currentType != null || HelpStatisticsUtil.helpType != null) {
                data.putOpt("HelpSecond", HelpStatisticsUtil.getHelpSecondJsonObject());
                // 清空统计数据
                HelpStatisticsUtil.currentType = null;
                HelpStatisticsUtil.touchIndex = -1;
            }
            ExtraFieldAppender.getInstance().appendUserInfo(data);
            ExtraFieldAppender.getInstance().appendDeviceInfo(data);

            newJson.put("data_type", "stt");
            newJson.put("data", data);

            ExtraFieldAppender.getInstance().appendAppInfo(data);
            ExtraFieldAppender.getInstance().appendSceneInfo(data);
            ExtraFieldAppender.getInstance().appendSessionInfo(data);

            byte[] msg = new MsgAsk(newJson).prepareRawData();
            if (msg != null) {
                service.pendingAsk = msg;
                if (service.connection == null) {
                    service.initConnection();
                }
                service.connection.send(msg);
                service.setWaitingResponse(true);
                service.uiHandler.setStatus(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
