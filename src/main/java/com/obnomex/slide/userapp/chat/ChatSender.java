/*
 * Static helpers that turn chat actions into in-app broadcasts. Each method builds an Intent with
 * action user_cmd_send and a cmd extra naming the command, and all but sendDisconnect add a
 * content string made by an AppUtils builder. The Intent is then limited to this app's package and
 * sent. The class holds no state: where a user id or session token is needed, it is read from
 * UserPrefs on each call.
 */
package com.obnomex.slide.userapp.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.fenroren.util.log.helper.LogWriter;

public class ChatSender {

    /**
     * Puts an empty content extra, unlike sendDisconnect, which adds none.
     */
    public static void sendReconnect(Context c){
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        intent.putExtra("cmd", "reconnect");
        intent.putExtra("content", "");
        // setPackage restricts delivery to receivers in this app, so other installed apps do not
        // receive chat commands.
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * No content extra is added, so a receiver calling getStringExtra for content gets null for
     * this command.
     */
    public static void sendDisconnect(Context c){
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        intent.putExtra("cmd", "disconnect");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    public static void sendRegister(Context c, String phone){

        // The package lookup can throw, and pInfo then stays null.
        PackageInfo pInfo = null;
        try {
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        }catch(Exception e){

        }
        // If pInfo is null, reading versionName throws and is caught, so the version sent stays
        // 1.0.
        String version = "1.0";
        try {
            version = pInfo.versionName;
        }catch(Exception e){

        }
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildRegisterContent(phone,version);
        intent.putExtra("cmd","reg");
        intent.putExtra("content",content);
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * All the id, user and flag strings go straight to buildMessageContent as given, with no
     * checks here.
     */
    public static void sendMessage(Context c, String refId,String targetId, String toUser,String text,String isGroup,String isBroadcast,String from) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        // Token and user id are read fresh on each call, so a change in UserPrefs takes effect on
        // the next message.
        String loginSession = UserPrefs.getInstance(c).getToken();
        String userId = UserPrefs.getInstance(c).getSecret();
        String content = AppUtils.buildMessageContent(userId,loginSession,refId,targetId,toUser,text,isGroup,isBroadcast,from);
        intent.putExtra("content",content);
        // Logging is wrapped so that a logging failure is printed and never stops the broadcast;
        // only refId is logged, not the message text.
        try {
            LogWriter.logChat(c, "CHAT", "sendTxtMessage : " + refId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","message");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * Logs the whole built content, unlike sendMessage, which logs only the reference id.
     */
    public static void sendCreateGroup(Context c, String refId,String fromUser, String name,String userlist) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String userId = UserPrefs.getInstance(c).getSecret();
        String content = AppUtils.buildCreateGroupContent(userId, refId, fromUser, name, userlist);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendCreateGroupMessage : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","create_group");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * Sends cmd create_group, the same command as sendCreateGroup, with content from
     * buildInviteMemberContent.
     */
    public static void sendInviteMember(Context context, String pin, String newMember) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String userId = UserPrefs.getInstance(context).getSecret();
        String content = AppUtils.buildInviteMemberContent(userId, pin, newMember);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(context, "CHAT", "sendInviteMemberMessage : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","create_group");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Only the user id from UserPrefs goes into the content; no session token is included.
     */
    public static void sendGetOfflineMessage(Context c) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String userId = UserPrefs.getInstance(c).getSecret();
        String content = AppUtils.buildOfflineMessageContent(userId);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendGetOffLineMessage : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","offline_message");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * Both users come from the caller here, rather than from UserPrefs.
     */
    public static void sendFriendRequest(Context c, String fromUser,String toUser,String message) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildFriendRequestContent(fromUser, toUser, message);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendFriendRequest : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","friend_send_request");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * accepted is a string chosen by the caller and passed unchanged into
     * buildFriendResponseContent.
     */
    public static void sendFriendResponse(Context context, String refId,String fromUser,String toUser,String accepted) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildFriendResponseContent(refId, fromUser, toUser, accepted);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(context, "CHAT", "sendFriendResponse : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","friend_send_response");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * This method and the group methods after it take userId as an argument instead of reading it
     * from UserPrefs.
     */
    public static void sendGetGroupInfo(Context c, String userId,String pin) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildGroupInfoContent(userId, pin);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "getGroupInfo : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","get_group_info");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * The command sent for leaving a group is quit_group.
     */
    public static void sendLeaveGroup(Context c, String userId,String pin) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildLeaveGroupContent(userId, pin);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendLeaveGroup : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","quit_group");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    public static void sendDeleteGroup(Context c, String userId,String pin) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildDeleteGroupContent(userId, pin);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendDeleteGroup : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","delete_group");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * fileUrl, groupName and groupDesc are all passed through as given, including null or empty
     * values.
     */
    public static void sendUpdateGroup(Context c, String userId,String pin,String fileUrl, String groupName, String groupDesc) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildUpdateGroupContent(userId,pin,fileUrl,groupName,groupDesc);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendUpdateGroup : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","edit_group");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    /**
     * memberId is passed with userId and pin to buildRemoveGroupUserContent.
     */
    public static void sendRemoveGroupUser(Context c, String userId,String pin,String memberId) {
        Intent intent = new Intent();
        intent.setAction("user_cmd_send");
        String content = AppUtils.buildRemoveGroupUserContent(userId, pin, memberId);
        intent.putExtra("content",content);
        try {
            LogWriter.logChat(c, "CHAT", "sendRemoveGroupUser : " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("cmd","remove_group_user");
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }
}
