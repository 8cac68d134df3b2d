/*
 * Receives callbacks from the Getui push SDK and turns pass-through messages into screen
 * navigation. A message payload is parsed as JSON whose "remark" field holds a reimbursement;
 * without a stored token the login screen is opened, otherwise the reimbursement detail route is
 * opened unless the message names a different user. The push client id is handed to DaoPrefs, and
 * command receipts are sent by action code to two helpers that only log. The static counter cnt is
 * shared by all instances.
 */
package com.velbevio.worldscan.common.getui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.worldscan.App;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.worldscan.common.constants.ExtraConstants;
import com.velbevio.worldscan.common.constants.SputilsConstant;
import com.velbevio.worldscan.features.activity.MainActivity;
import com.velbevio.worldscan.features.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    /**
     * 透传测试消息的计数.
     */
    private static int cnt;

    /**
     * Kept public and without arguments, as Android requires, so the system can create the
     * service.
     */
    public DemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        final String appId = msg.getAppid();
        final String taskId = msg.getTaskId();
        final String messageId = msg.getMessageId();
        final byte[] payload = msg.getPayload();
        final String pkg = msg.getPkgName();
        final String cid = msg.getClientId();
        // A message without payload is only logged and triggers no navigation.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            JSONObject jsonObject = null;
            try {
                // Token and login name are read fresh for each message, so a login or logout
                // between messages changes the outcome.
                final String token = SPUtils.getInstance().getString(SputilsConstant.TOKEN);
                final String currentLoginName = SPUtils.getInstance().getString(SputilsConstant.LOGIN_NAME);

                // Text that is not a JSON object throws here and lands in the catch below,
                // skipping all navigation; the payload is still logged afterwards. A missing
                // "remark" makes optString return an empty string rather than null.
                jsonObject = new JSONObject(data);
                String postMessage = jsonObject.optString("remark");
                // The reimbursement is read from the "remark" field; if it is missing or
                // unparsable, item is null and a logged-in user is shown nothing.
                Reimbursement item = GsonUtil.parse(postMessage, Reimbursement.class);
                // With no token, the login screen opens whatever the message holds.
                if (TextUtils.isEmpty(token)) {
                    // In the background, login always opens; in the foreground, only when
                    // LoginActivity is not already in App's activity stack, so a second copy is
                    // not stacked on top.
                    if (!AppUtils.isAppForeground()) {
                        Intent i = new Intent(context, LoginActivity.class);
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK, since there is no calling task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(ExtraConstants.ISNOT, true);
                        startActivity(i);
                    } else {
                        if (!App.getInstance().isActivityInStack(LoginActivity.class)) {
                            Intent i = new Intent(context, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra(ExtraConstants.ISNOT, true);
                            startActivity(i);
                        }
                    }
                } else if (item != null) {
                    // An empty userName counts as matching any user. For another user's message,
                    // nothing is routed; a backgrounded app just brings up MainActivity.
                    if (!TextUtils.isEmpty(item.userName) && !item.userName.equals(currentLoginName)) {
                        if (!AppUtils.isAppForeground()) {
                            Intent i = new Intent(context, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                        // Returning here also skips the payload and separator logs below.
                        return;
                    }

                    // Both types open the same route and differ only in the ISNOT flag, true for 0
                    // and false for 1; any other type opens nothing. Example: a remark of
                    // {"type":1,...} for the current user opens the detail screen with ISNOT
                    // false.
                    if (item.type == 0) {
                        ARouter.getInstance().build("/expense/oldExpenseAccountEdtail")
                                .withParcelable(ExtraConstants.REIMBURSEMENT_ITEM, item)
                                .withBoolean(ExtraConstants.ISNOT, true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    }
                    else if (item.type == 1) {
                        ARouter.getInstance().build("/expense/oldExpenseAccountEdtail")
                                .withParcelable(ExtraConstants.REIMBURSEMENT_ITEM, item)
                                .withBoolean(ExtraConstants.ISNOT, false)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "receiver payload = " + data);

            if (data.equals("收到一条透传测试消息")) data = data + "-" + cnt++;
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Hands the client id to DaoPrefs so it is available after this callback returns.
        DaoPrefs.getInstance().setClientId(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The casts below rely on each action code arriving with its matching message subclass;
        // any other action is only logged above.
        int action = cmdMessage.getAction();

        // 10009: 设置标签回执, 10006: 第三方回执
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // The code must be numeric text, since Integer.valueOf throws NumberFormatException
        // otherwise and nothing here catches it. Codes not listed, such as 20007, keep the default
        // text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The result is only logged; no retry or state change follows.
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Copies every field of the receipt into a single log entry and does nothing else with them.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
