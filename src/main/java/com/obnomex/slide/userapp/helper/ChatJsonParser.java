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

/**
 * Turns chat server JSON into greenDAO record objects. Any field that is absent or JSON null
 * becomes "" instead of null, except verified_at in parseUserProfile.
 */
public class ChatJsonParser {

    /**
     * Expects {"res": {...}} holding one message. Returns null when the JSON can't be parsed,
     * "res" is missing, or created_at fails to parse; the exception is printed and swallowed.
     */
    public static MessageRecord parseChatMessage(String json, String myID, boolean isMessageIn){
        MessageRecord mMessage  = null;
        try{
            JSONObject objRes = new JSONObject(json);

            JSONObject obj = objRes.getJSONObject("res");
            String message =  (!obj.isNull("message") ? obj.getString("message"): "");
            String from = (!obj.isNull("from") ? obj.getString("from"): "");
            String to = (!obj.isNull("to") ? obj.getString("to"): "");
            String channel = (!obj.isNull("channel") ? obj.getString("channel"): "");
            String channelID = (!obj.isNull("channel_id") ? obj.getString("channel_id"): "");
            String cretedAt = (!obj.isNull("created_at") ? obj.getString("created_at"): "");
            String option = (!obj.isNull("option") ? obj.getString("option"): "");
            String tag = (!obj.isNull("tag") ? obj.getString("tag"): "");
            String messageType = (!obj.isNull("message_type") ? obj.getString("message_type"): "");
            // created_at is read as GMT, so the stored instant does not depend on the device time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // A message without created_at keeps "", which parse rejects, so the whole method
            // returns null.
            Date dateCreated = sdf.parse(cretedAt);
            String createdAtLocal= AppUtils.formatDate(dateCreated, "yyyy-MM-dd HH:mm:ss");

            mMessage = new MessageRecord(null,myID, message, createdAtLocal,from, to, channelID, channel, messageType, tag, "", isMessageIn, option, 0L);

        }catch (Exception e){
            e.printStackTrace();
        }
        return mMessage;
    }


    /**
     * Expects {"res": [...]}. Never returns null: bad JSON gives an empty list, and a failure
     * partway gives the messages parsed before it.
     */
    public static List<MessageRecord> parseChatMessages(String json, String myID,  boolean isMessageIn){
        List<MessageRecord> mMessages= new ArrayList<>();
        try{

            JSONObject objRes = new JSONObject(json);
            JSONArray arrayRes = objRes.getJSONArray("res");
            for (int i = 0; i < arrayRes.length(); i++){
                JSONObject obj = arrayRes.getJSONObject(i);
                String message_type = "";
                String message="";
                String from="";
                String to="";
                String channelID="";
                String channel="";
                String cretedAt="";
                String option="";
                String tag="";
                if (!obj.isNull("message_type")) {
                    message_type = obj.getString("message_type");
                }
                if (!obj.isNull("message")) {
                    message = obj.getString("message");
                }
                if (!obj.isNull("from")) {
                    from = obj.getString("from");
                }
                if (!obj.isNull("to")) {
                    to = obj.getString("to");
                }
                if (!obj.isNull("channel")) {
                    channel = obj.getString("channel");
                }
                if (!obj.isNull("channel_id")) {
                    channelID = obj.getString("channel_id");
                }
                if (!obj.isNull("created_at")) {
                    cretedAt = obj.getString("created_at");
                }
                if (!obj.isNull("option")) {
                    option = obj.getString("option");
                }
                if (!obj.isNull("tag")) {
                    tag = obj.getString("tag");
                }
                // Same GMT parsing as parseChatMessage. An entry without a parseable created_at
                // throws and ends the loop, so that entry and every later one are dropped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date dateCreated = sdf.parse(cretedAt);
                String createdAtLocal= AppUtils.formatDate(dateCreated, "yyyy-MM-dd HH:mm:ss");

                mMessages.add(new MessageRecord(null,myID, message, createdAtLocal, from, to , channelID, channel, message_type, tag, "", isMessageIn,option, 0L));
            }


        }catch (Exception e){
        }
        return mMessages;
    }

    /**
     * Never returns null. A failed read stops the remaining reads, but the record is still built;
     * fields not yet read keep "", and verifiedAt keeps null.
     */
    public static ContactRecord parseUserProfile(JSONObject obj, String myId){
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
        String verifiedAt=null;

        try{
            if (!obj.isNull("id")) {
                friendId = obj.getString("id");
            }
            if (!obj.isNull("name")) {
                friendName = obj.getString("name");
            }
            if (!obj.isNull("full_name")) {
                friendFullName= obj.getString("full_name");
            }
            if (!obj.isNull("avatar")) {
                avatar= obj.getString("avatar");
            }
            if (!obj.isNull("dob")) {
                dob= obj.getString("dob");
            }
            if (!obj.isNull("gender")) {
                gender= obj.getString("gender");
            }
            // mobile_no must be an object holding both dialing_code and mobile_number. If either
            // key is missing, getString throws, and Email and every later field keep their
            // defaults.
            if (!obj.isNull("mobile_no")) {
                dialingCode= obj.getJSONObject("mobile_no").getString("dialing_code");
            }
            if (!obj.isNull("mobile_no")) {
                mobileNumber= obj.getJSONObject("mobile_no").getString("mobile_number");
            }
            // The key is capitalised "Email", unlike the other keys.
            if (!obj.isNull("Email")) {
                emailId= obj.getString("Email");
            }
            if (!obj.isNull("host_address")) {
                addressLine1= obj.getString("host_address");
            }
            if (!obj.isNull("postal_code")) {
                postalCode= obj.getString("postal_code");
            }
            if (!obj.isNull("city")) {
                city= obj.getString("city");
            }
            if (!obj.isNull("province")) {
                province= obj.getString("province");
            }
            if (!obj.isNull("country")) {
                country= obj.getString("country");
            }

            if (!obj.isNull("verified_at")) {
                verifiedAt= obj.getString("verified_at");
            }
        }catch (Exception e){
        }
        ContactRecord userProfile = new ContactRecord(null, myId,friendId,friendName,friendFullName,dob, gender, avatar, dialingCode, mobileNumber, emailId, addressLine1, postalCode, city, province, country);
        // verified_at is kept in the record's pinyin field, and is null when the key is absent or
        // JSON null.
        userProfile.setPinyin(verifiedAt);
        return  userProfile;
    }

    /**
     * Returns null if any read throws.
     */
    public static FriendRecord parseContact(JSONObject obj, String myId){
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

            if (!obj.isNull("from")) {
                from = obj.getString("from");
            }
            if (!obj.isNull("to")) {
                to = obj.getString("to");
            }
            if (!obj.isNull("avatar")) {
                avatar = obj.getString("avatar");
            }
            if (!obj.isNull("name")) {
                name = obj.getString("name");
            }
            if (!obj.isNull("contact_name")) {
                contactName= obj.getString("contact_name");
            }
            if (!obj.isNull("remark")) {
                remark= obj.getString("remark");
            }
            if (!obj.isNull("is_contact")) {
                // getString coerces the value, so numeric 1 and string "1" both give true;
                // anything else, including "true", gives false.
                isContact= obj.getString("is_contact").equals("1") ? true: false;
            }
            if (!obj.isNull("mobile_number")) {
                mobile_number= obj.getString("mobile_number");
            }
            if (!obj.isNull("status")) {
                status= obj.getString("status");
            }

            friend = new FriendRecord(null, myId, from, to, avatar, name, contactName, remark, isContact, mobile_number, status);
        }catch (Exception e){

        }
        return friend;
    }

}
