/*
 * Turns chat-server JSON into the record types MessageRecord, ContactRecord and FriendRecord:
 * single and batched messages, user profiles and contact entries. Each parser reads a field only
 * when the key is present and non-null, and otherwise falls back to a default, so an absent key
 * never fails on its own. Message timestamps are read as GMT text in the pattern yyyy-MM-dd
 * HH:mm:ss and passed through AppUtils.formatDate with the same pattern before storage. Failures
 * are swallowed. The message and contact parsers then give null or a partial list, while the
 * profile parser always returns a record.
 */
package com.obnomex.slide.userapp.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;

public class ChatJsonParser {

    /**
     * Expects an object whose "res" member holds one message. myID and isMessageIn are passed into
     * the record unchanged.
     */
    public static MessageRecord parseChatMessage(String json, String myID, boolean isMessageIn){
        MessageRecord mMessage  = null;
        try{
            // Returns null on any failure: malformed JSON, a missing "res" object, a non-object
            // under "res", or a created_at that cannot be parsed.
            JSONObject objRes = new JSONObject(json);

            JSONObject messageJson = objRes.getJSONObject("res");
            String message =  (!messageJson.isNull("message") ? messageJson.getString("message"): "");
            String from = (!messageJson.isNull("from") ? messageJson.getString("from"): "");
            String to = (!messageJson.isNull("to") ? messageJson.getString("to"): "");
            String channel = (!messageJson.isNull("channel") ? messageJson.getString("channel"): "");
            String channelID = (!messageJson.isNull("channel_id") ? messageJson.getString("channel_id"): "");
            // An absent created_at leaves the text empty, which cannot match the pattern.
            // sdf.parse then throws, so a message without a timestamp yields null rather than a
            // record.
            String cretedAt = (!messageJson.isNull("created_at") ? messageJson.getString("created_at"): "");
            String option = (!messageJson.isNull("option") ? messageJson.getString("option"): "");
            String tag = (!messageJson.isNull("tag") ? messageJson.getString("tag"): "");
            String messageType = (!messageJson.isNull("message_type") ? messageJson.getString("message_type"): "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The server time is read as GMT, so a value of 12:00:00 means noon GMT before
            // AppUtils.formatDate renders it.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateCreated = sdf.parse(cretedAt);
            String createdAtLocal= AppUtils.formatDate(dateCreated, "yyyy-MM-dd HH:mm:ss");

            // The null first argument and the trailing "" and 0L are the same fixed values for
            // every parsed message.
            mMessage = new MessageRecord(null,myID, message, createdAtLocal,from, to, channelID, channel, messageType, tag, "", isMessageIn, option, 0L);

        }catch (Exception e){
            e.printStackTrace();
        }
        return mMessage;
    }


    /**
     * Parses the array under "res" in order, one record per element, with the same field defaults
     * and timestamp handling as parseChatMessage.
     */
    public static List<MessageRecord> parseChatMessages(String json, String myID,  boolean isMessageIn){
        List<MessageRecord> mMessages= new ArrayList<>();
        // One try wraps the whole loop, so the first bad element or unparsable timestamp stops
        // parsing. For five elements where the third fails, the list holds the first two. An
        // unreadable payload gives an empty list, never null.
        try{

            JSONObject objRes = new JSONObject(json);
            JSONArray arrayRes = objRes.getJSONArray("res");
            for (int i = 0; i < arrayRes.length(); i++){
                JSONObject messageJson = arrayRes.getJSONObject(i);
                String message_type = "";
                String message="";
                String from="";
                String to="";
                String channelID="";
                String channel="";
                String cretedAt="";
                String option="";
                String tag="";
                if (!messageJson.isNull("message_type")) {
                    message_type = messageJson.getString("message_type");
                }
                if (!messageJson.isNull("message")) {
                    message = messageJson.getString("message");
                }
                if (!messageJson.isNull("from")) {
                    from = messageJson.getString("from");
                }
                if (!messageJson.isNull("to")) {
                    to = messageJson.getString("to");
                }
                if (!messageJson.isNull("channel")) {
                    channel = messageJson.getString("channel");
                }
                if (!messageJson.isNull("channel_id")) {
                    channelID = messageJson.getString("channel_id");
                }
                if (!messageJson.isNull("created_at")) {
                    cretedAt = messageJson.getString("created_at");
                }
                if (!messageJson.isNull("option")) {
                    option = messageJson.getString("option");
                }
                if (!messageJson.isNull("tag")) {
                    tag = messageJson.getString("tag");
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date dateCreated = sdf.parse(cretedAt);
                String createdAtLocal= AppUtils.formatDate(dateCreated, "yyyy-MM-dd HH:mm:ss");

                // Every record in the batch gets the same myID and isMessageIn that the caller
                // passed.
                mMessages.add(new MessageRecord(null,myID, message, createdAtLocal, from, to , channelID, channel, message_type, tag, "", isMessageIn,option, 0L));
            }


        }catch (Exception e){
        }
        return mMessages;
    }

    /**
     * Builds a profile record from a user JSON object. The record is returned even if reading
     * fails partway.
     */
    public static ContactRecord parseUserProfile(JSONObject profileJson, String myId){
        String friendId = "";
        String friendName="";
        String friendFullName="";
        String avatar="";
        String dob="";
        String gender="";
        String dialingCode="";
        String mobileNumber="";
        String emailId="";
        String addressLine1="";
        String postalCode="";
        String city="";
        String province="";
        String country="";
        // verified_at alone defaults to null rather than an empty string, so it stays null when
        // the key is missing.
        String verifiedAt=null;

        // If a read throws, fields after it keep their defaults, while fields read before it keep
        // their parsed values.
        try{
            if (!profileJson.isNull("id")) {
                friendId = profileJson.getString("id");
            }
            if (!profileJson.isNull("name")) {
                friendName = profileJson.getString("name");
            }
            if (!profileJson.isNull("full_name")) {
                friendFullName= profileJson.getString("full_name");
            }
            if (!profileJson.isNull("avatar")) {
                avatar= profileJson.getString("avatar");
            }
            if (!profileJson.isNull("dob")) {
                dob= profileJson.getString("dob");
            }
            if (!profileJson.isNull("gender")) {
                gender= profileJson.getString("gender");
            }
            // The dialing code and the number both come from the nested mobile_no object. If that
            // object lacks either key, getString throws and every later field stays at its
            // default.
            if (!profileJson.isNull("mobile_no")) {
                dialingCode= profileJson.getJSONObject("mobile_no").getString("dialing_code");
            }
            if (!profileJson.isNull("mobile_no")) {
                mobileNumber= profileJson.getJSONObject("mobile_no").getString("mobile_number");
            }
            if (!profileJson.isNull("Email")) {
                emailId= profileJson.getString("Email");
            }
            if (!profileJson.isNull("host_address")) {
                addressLine1= profileJson.getString("host_address");
            }
            if (!profileJson.isNull("postal_code")) {
                postalCode= profileJson.getString("postal_code");
            }
            if (!profileJson.isNull("city")) {
                city= profileJson.getString("city");
            }
            if (!profileJson.isNull("province")) {
                province= profileJson.getString("province");
            }
            if (!profileJson.isNull("country")) {
                country= profileJson.getString("country");
            }

            if (!profileJson.isNull("verified_at")) {
                verifiedAt= profileJson.getString("verified_at");
            }
        }catch (Exception e){
        }
        ContactRecord userProfile = new ContactRecord(null, myId,friendId,friendName,friendFullName,dob, gender, avatar, dialingCode, mobileNumber, emailId, addressLine1, postalCode, city, province, country);
        // verified_at is stored in the record through setPinyin, after construction.
        userProfile.setPinyin(verifiedAt);
        return  userProfile;
    }

    /**
     * Builds a friend record from a contact JSON object, or returns null if any read throws.
     */
    public static FriendRecord parseContact(JSONObject contactJson, String myId){
        FriendRecord friend=null;
        try{
            String from = "";
            String to = "";
            String avatar = "";
            String name = "";
            String contactName = "";
            String remark = "";
            boolean isContact=false;
            String mobile_number="";
            String status = "";

            if (!contactJson.isNull("from")) {
                from = contactJson.getString("from");
            }
            if (!contactJson.isNull("to")) {
                to = contactJson.getString("to");
            }
            if (!contactJson.isNull("avatar")) {
                avatar = contactJson.getString("avatar");
            }
            if (!contactJson.isNull("name")) {
                name = contactJson.getString("name");
            }
            if (!contactJson.isNull("contact_name")) {
                contactName= contactJson.getString("contact_name");
            }
            if (!contactJson.isNull("remark")) {
                remark= contactJson.getString("remark");
            }
            if (!contactJson.isNull("is_contact")) {
                // Only the string "1" marks a contact. "0", "true" or any other value gives false.
                isContact= contactJson.getString("is_contact").equals("1") ? true: false;
            }
            if (!contactJson.isNull("mobile_number")) {
                mobile_number= contactJson.getString("mobile_number");
            }
            if (!contactJson.isNull("status")) {
                status= contactJson.getString("status");
            }

            // The record is built only after every field has been read, so a failure leaves friend
            // null.
            friend = new FriendRecord(null, myId, from, to, avatar, name, contactName, remark, isContact, mobile_number, status);
        }catch (Exception e){

        }
        return friend;
    }

}
