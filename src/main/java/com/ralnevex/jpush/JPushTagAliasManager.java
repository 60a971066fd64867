/*
 * Tracks the JPush tag and alias requests of the app. executeAction sends each request under a
 * sequence number and parks its bean in pendingRequests under that number. The result callbacks
 * forwarded by the message receiver look the bean up again by the sequence JPush returns. A
 * successful operation writes or removes the confirmed tag or alias in SPUtils, which the check
 * methods read so they can skip a value that is already applied. Failures with code 6002 or 6014
 * while the network is connected are resent after 60 seconds through retryHandler, unless a newer
 * changing request of the same kind has been issued in the meantime.
 */
package com.ralnevex.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class JPushTagAliasManager {
    private static final String TAG = "a";

    /**
     * Created lazily in getInstance; the setters also call through getInstance, so every request
     * reaches the same object.
     */
    private static JPushTagAliasManager instance;

    /**
     * Application context saved by init from the most recent call that passed a non-null context;
     * retryHandler needs it to resend a request.
     */
    private Context context;

    /**
     * 每次调用接口使用递增的sequence, 回调里根据sequence取回对应的请求
     */
    private static int sequenceNumber = 1;
    /**
     * Outstanding requests keyed by sequence number; an entry is removed only by a success
     * callback.
     */
    private SparseArray<Object> pendingRequests = new SparseArray<>();

    /**
     * The most recent tag-side and alias-side request with action 1 to 4; retryHandler drops a
     * retry whose bean is no longer the latest of its kind.
     */
    private TagAliasBean latestTagBean;
    private TagAliasBean latestAliasBean;

    // 60s后再次发送
    private Handler retryHandler = new Handler() {
        // A retry takes a new sequence number instead of reusing its old one, so the callback for
        // the resent request maps to the new entry.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null && msg.obj instanceof TagAliasBean) {
                    Logger.t(TAG).i("on delay time");
                    sequenceNumber++;
                    TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
                    // Example: setTag("x") fails with 6002, then setTag("y") is called. When the
                    // 60-second retry of the first request fires, latestTagBean is the "y" bean,
                    // so the "x" bean is dropped. Gets and checks (5, 6) are never dropped this
                    // way.
                    if (tagAliasBean.action <= 4 && tagAliasBean != (tagAliasBean.isAliasAction ? latestAliasBean : latestTagBean)) {
                        return;
                    }
                    pendingRequests.put(sequenceNumber, tagAliasBean);
                    if (context != null) {
                        executeAction(context, sequenceNumber, tagAliasBean);
                    } else {
                        Logger.t(TAG).e("#unexcepted - context was null");
                    }
                } else {
                    Logger.t(TAG).w("#unexcepted - msg obj was incorrect");
                }
            }
        }
    };

    private JPushTagAliasManager() {
    }

    public static JPushTagAliasManager getInstance() {
        if (instance == null) {
            synchronized (JPushTagAliasManager.class) {
                if (instance == null) {
                    instance = new JPushTagAliasManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only the application context is kept, and a null argument leaves the previously stored
     * context in place.
     */
    private void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    /**
     * Calls setTag only for a non-empty tag that differs from the last tag confirmed by a success
     * callback; an empty tag or the already-stored tag is ignored.
     */
    public void checkSetTagAction(Context context, String tag) {
        String validTag = SPUtils.getString("sp_jpush_tag", "");
        if (!TextUtils.isEmpty(tag) && !TextUtils.equals(tag, validTag)) {
            setTag(context, tag);
        }
    }

    /**
     * Action 2 (set) with a one-element set, so JPush setTags receives just this tag.
     */
    public void setTag(Context context, String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = 2;
        tagAliasBean.tags = tags;
        tagAliasBean.isAliasAction = false;
        // The pre-increment gives each request a number one above the last one used; retries draw
        // from the same static counter.
        getInstance().executeAction(context, ++sequenceNumber, tagAliasBean);
    }

    /**
     * Action 4 maps to cleanTags, which takes no tag set, so tags stays null.
     */
    public void deleteTags(Context context) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = 4;
        tagAliasBean.isAliasAction = false;
        getInstance().executeAction(context, ++sequenceNumber, tagAliasBean);
    }

    public void checkSetAliasAction(Context context, String alias) {
        // Unlike the tag check, the default here is null. TextUtils.equals against null is false
        // for any non-empty alias, so the outcome is the same.
        String validAlias = SPUtils.getString("sp_jpush_alias", null);
        if (!TextUtils.isEmpty(alias) && !TextUtils.equals(alias, validAlias)) {
            setAlias(context, alias);
        }
    }

    /**
     * On the alias side, action 3 maps to deleteAlias.
     */
    public void deleteAlias(Context context) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = 3;
        tagAliasBean.isAliasAction = true;
        getInstance().executeAction(context, ++sequenceNumber, tagAliasBean);
    }

    public void setAlias(Context context, String alias) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = 2;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        getInstance().executeAction(context, ++sequenceNumber, tagAliasBean);
    }

    /**
     * action: 1 add, 2 set, 3 delete, 4 clean, 5 get, 6 check
     */
    public void executeAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // init runs before the null check, so the stored context is refreshed even when the bean
        // is rejected.
        init(context);

        if (tagAliasBean == null) {
            Logger.t(TAG).w("tagAliasBean was null");
            return;
        }

        // Only changing actions (1 to 4) are recorded as the latest; a get or check does not
        // replace a pending set, so it cannot cause that set's retry to be dropped.
        if (tagAliasBean.action <= 4) {
            if (tagAliasBean.isAliasAction) {
                latestAliasBean = tagAliasBean;
            } else {
                latestTagBean = tagAliasBean;
            }
        }

        // The bean is stored before the JPush call, so a callback for this sequence can find it.
        pendingRequests.put(sequence, tagAliasBean);
        if (tagAliasBean.isAliasAction) {
            // The alias side supports set, delete and get (2, 3, 5); any other action is logged
            // and not sent.
            switch (tagAliasBean.action) {
                case 2:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    break;
                case 3:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case 5:
                    JPushInterface.getAlias(context, sequence);
                    break;
                default:
                    Logger.t(TAG).w("unsupport alias action type");
                    return;
            }
        } else {
            switch (tagAliasBean.action) {
                case 1:
                    JPushInterface.addTags(context, sequence, tagAliasBean.tags);
                    break;
                case 2:
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;
                case 3:
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                    break;
                case 5:
                    JPushInterface.getAllTags(context, sequence);
                    break;
                case 6:
                    // Action 6 requires a non-empty tags set, and only its first element in
                    // iteration order is checked.
                    JPushInterface.checkTagBindState(context, sequence, (String) tagAliasBean.tags.toArray()[0]);
                    break;
                case 4:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                default:
                    Logger.t(TAG).w("unsupport tag action type");
                    return;
            }
        }
    }

    /**
     * Returns true only when a retry was scheduled: the network must be connected, the code must
     * be 6002 or 6014, and the bean must be non-null. The message carries the bean itself, so
     * handleMessage can compare it with the latest bean of its kind.
     */
    private boolean retryIfNeeded(int errorCode, TagAliasBean tagAliasBean) {
        if (!NetWorkUtils.isConnected(context)) {
            Logger.t(TAG).w("no network");
            return false;
        }

        //返回的错误码为6002 超时,6014 服务器繁忙,都建议延迟重试
        if (errorCode == 6002 || errorCode == 6014) {
            Logger.t(TAG).d("need retry");

            if (tagAliasBean != null) {
                //如果为特殊的错误码，则进行延迟60秒重试操作
                Message message = new Message();
                message.what = 1;
                message.obj = tagAliasBean;
                // 1000 * 60 milliseconds, which is 60 seconds.
                retryHandler.sendMessageDelayed(message, 1000 * 60);

                String logs = buildRetryMessage(tagAliasBean.isAliasAction, tagAliasBean.action, errorCode);
                Logger.t(TAG).d(logs);
                return true;
            }
        }
        return false;
    }

    /**
     * Example: an alias request with action 2 and code 6014 gives "Failed to set alias due to
     * server too busy. Try again after 60s."
     */
    private String buildRetryMessage(boolean isAliasAction, int action, int errorCode) {
        return String.format(Locale.ENGLISH,
                "Failed to %s %s due to %s. Try again after 60s.",
                actionName(action),
                isAliasAction ? "alias" : " tags",
                errorCode == 6002 ? "timeout" : "server too busy");
    }

    /**
     * A callback whose sequence has no pending bean, including one already handled, is logged and
     * ignored.
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Logger.t(TAG).i("action - onTagOperatorResult, sSequence:" + sequence + ",tags:" + jPushMessage.getTags());
        if (jPushMessage.getTags() != null) {
            Logger.t(TAG).i("tags size:" + jPushMessage.getTags().size());
        }

        init(context);

        //根据sequence从之前操作缓存中获取缓存记录
        TagAliasBean tagAliasBean = (TagAliasBean) pendingRequests.get(sequence);
        if (tagAliasBean == null) {
            Logger.t(TAG).d("获取缓存记录失败");
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Logger.t(TAG).i("action - modify tag Success,sSequence:" + sequence);

            //调用JPush API设置Tag成功后，日志记录
            pendingRequests.remove(sequence);
            String logs = actionName(tagAliasBean.action) + " tags success";
            Logger.t(TAG).d(logs);

            // The stored tag becomes the first tag JPush reports back. When no tags come back, the
            // stored value is removed only after a delete (3) or clean (4), so an empty result
            // from any other action leaves it unchanged.
            Set<String> tags = jPushMessage.getTags();
            if (tags != null && !tags.isEmpty()) {
                SPUtils.putString("sp_jpush_tag", tags.iterator().next());
            } else if (tagAliasBean.action == 3 || tagAliasBean.action == 4) {
                SPUtils.remove("sp_jpush_tag");
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to ")
                    .append(actionName(tagAliasBean.action))
                    .append(" tags");

            // 6018: 超出最大限制
            if (jPushMessage.getErrorCode() == 6018) {
                sb.append(", tags is exceed limit need to clean");
            }
            sb.append(", errorCode:")
                    .append(jPushMessage.getErrorCode());

            String errorLog = sb.toString();
            Logger.t(TAG).e(errorLog);

            // Try to retry
            if (!retryIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                Logger.t(TAG).d(errorLog);
            }
        }
    }

    /**
     * On success this only logs the bind state; nothing is written to SPUtils for a check.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Logger.t(TAG).i("action - onCheckTagOperatorResult, sSequence:" + sequence + ",checktag:" + jPushMessage.getCheckTag());
        init(context);

        //根据sequence从之前操作缓存中获取缓存记录
        TagAliasBean tagAliasBean = (TagAliasBean) pendingRequests.get(sequence);
        if (tagAliasBean == null) {
            Logger.t(TAG).d("获取缓存记录失败");
            return;
        }

        if (jPushMessage.getErrorCode() == 0) {
            Logger.t(TAG).i("tagBean:" + tagAliasBean);
            //查询指定 tag 与设备的绑定状态成功
            pendingRequests.remove(sequence);

            boolean bind = jPushMessage.getTagCheckStateResult();
            String logs = actionName(tagAliasBean.action) + " tag " + jPushMessage.getCheckTag() + " bind state success,state:" + bind;
            Logger.t(TAG).i(logs);
        } else {
            String logs = "Failed to " + actionName(tagAliasBean.action) + " tags" + ", errorCode:" + jPushMessage.getErrorCode();
            Logger.t(TAG).e(logs);

            // Try to retry
            if (!retryIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                Logger.t(TAG).d(logs);
            }
        }
    }

    /**
     * On success, the alias JPush reports is stored, and an empty alias clears the stored value,
     * which keeps checkSetAliasAction in step with the last confirmed result.
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Logger.t(TAG).i("action - onAliasOperatorResult, sSequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        init(context);

        //根据sequence从之前操作缓存中获取缓存记录
        TagAliasBean tagAliasBean = (TagAliasBean) pendingRequests.get(sequence);
        if (tagAliasBean == null) {
            Logger.t(TAG).d("获取缓存记录失败");
            return;
        }
        if (jPushMessage.getErrorCode() == 0) {
            Logger.t(TAG).i("action - modify alias Success,sSequence:" + sequence);
            pendingRequests.remove(sequence);
            String logs = actionName(tagAliasBean.action) + " alias success";
            Logger.t(TAG).i(logs);
            String alias = jPushMessage.getAlias();
            if (TextUtils.isEmpty(alias)) {
                SPUtils.remove("sp_jpush_alias");
            } else {
                SPUtils.putString("sp_jpush_alias", alias);
            }
        } else {
            String logs = "Failed to " + actionName(tagAliasBean.action) + " alias" + ", errorCode:" + jPushMessage.getErrorCode();
            Logger.t(TAG).e(logs);

            // Try to retry
            if (!retryIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                Logger.t(TAG).d(logs);
            }
        }
    }

    /**
     * Codes outside 1 to 6 get the default label.
     */
    private String actionName(int action) {
        String actionName;
        switch (action) {
            case 1:
                actionName = "add";
                break;
            case 2:
                actionName = "set";
                break;
            case 3:
                actionName = "delete";
                break;
            case 6:
                actionName = "check";
                break;
            case 5:
                actionName = "get";
                break;
            case 4:
                actionName = "clean";
                break;
            default:
                actionName = "unkonw operation";
                break;
        }
        return actionName;
    }

    /**
     * Request record: action uses the codes 1 to 6 of executeAction, isAliasAction chooses between
     * the alias and tag APIs, and only the field for that side (alias or tags) is read.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }
}
