/*
 * Reads the device address book, caches normalized Recipient lists for remittance screens, and
 * finds phone numbers not yet stored in the local chat contact table. onHandleIntent takes the
 * user's dialing code from a JSON profile extra and calls the static getDeviceContacts to scan
 * contacts and build the caches. It then queries ChatDbManager for each contact id and number,
 * collecting unseen entries into pendingContacts. Progress and completion are sent as broadcasts
 * with action "match_contact". The static running flag is set in onStart and cleared in
 * finishSync, and progress broadcasts are sent only while it is set.
 */
package com.obnomex.slide.userapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.chat.ChatDbManager;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBContact;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.BeanContact;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.CommonHelper;

public class MatchContactsWithDatabase extends IntentService {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created lazily by getDbHelper, so go through that getter rather than reading the field
     * directly.
     */
    public ChatDbManager dbHelper;
    /**
     * Holds the numbers found on the device but absent from the local table, after deduplication;
     * it is null when collecting failed before the list was created.
     */
    private ArrayList<DBContact> pendingContacts;

    /**
     * Static, so every instance in the process shares it; onStart sets it, finishSync clears it,
     * and onHandleIntent sends progress broadcasts only while it is true.
     */
    public static boolean running = false;
    public int syncedCount = 0;
    public int failedCount = 0;
    private int currentPage = 1;
    private int pageSize = 100;
    /**
     * Filled from the profile extra at the start of each onHandleIntent and used as the default
     * country code for numbers that carry no '+'.
     */
    private String userDialingCode;


    public MatchContactsWithDatabase() {
        super("MatchContactsWithDatabase");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start request sets running again, so a new request turns progress broadcasts back
        // on even after an earlier finishSync cleared the flag.
        super.onStart(intent, startId);
        running = true;
        currentPage = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the ChatDbManager on the first call and reuses it for the life of this service
     * instance.
     */
    public ChatDbManager getDbHelper() {
        if (dbHelper == null)
            dbHelper = new ChatDbManager(this);
        return dbHelper;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Stays null if the contact scan throws before the list is created; the dedup step then
        // throws on null, that exception is swallowed, and the null reaches the finishSync branch.
        ArrayList<DBContact> contactToSyncOnline = null;
        try {
            Gson gson = new GsonBuilder()
                    .create();

            // A missing extra makes Gson return null, and any null along getResult().getMobileNo()
            // throws; the catch then drops the request without sending any broadcast, so receivers
            // get no finish signal.
            final String userProfileString = intent.getStringExtra("USER_PROFILE");
            ProfileItem userProfile = gson.fromJson(userProfileString, ProfileItem.class);
            this.userDialingCode=userProfile.getResult().getMobileNo().getDialingCode();
        } catch (Exception e) {
            return;
        }

        // While running, this broadcast carries is_finish=false, which receivers see as a progress
        // signal rather than completion.
        if(running)
            broadcastFinish(false);

        try {
            // Passing false skips the second cache; the list returned holds only contacts with a
            // non-blank name, and their numbers are raw strings.
            ArrayList<BeanContact> contacts = getDeviceContacts(this, userDialingCode,false);

            //Send a broadcast to tell we finished contact fetching
            broadcastContactsFetched();
            String phone, name;
            contactToSyncOnline=new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                try {
                    if(running)
                        broadcastFinish(false);
                    BeanContact contact = contacts.get(i);
                    for (int j = 0; j < contact.getPhoneNumbers().size(); j++) {
                        try {
                            phone = contact.getPhoneNumbers().get(j);
                            name = contact.getName();
                            //check if contact is already in database
                            List<DBContact> dbContacts = getDbHelper().queryContacts(contact.getId(), phone);
                            if(dbContacts==null || dbContacts.size()<=0) {
                                // The first argument is null and the owner value comes from the
                                // stored user secret; the number is kept as read from the address
                                // book, not in the normalized form used for the caches.
                                DBContact newDbContact=new DBContact(null, UserPrefs.getInstance(this).getSecret(), contact.getId(), phone, name);
                                contactToSyncOnline.add(newDbContact);
                            }
                        } catch (Exception e) {
                            // A failing number is logged and only that number is skipped, while a
                            // failure at the contact level skips the rest of that contact's
                            // numbers.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //remove duplicate items in contactToSyncOnline array
        try{
            // LinkedHashSet keeps the first occurrence of each entry in scan order; what counts as
            // a duplicate depends on DBContact's equals and hashCode.
            HashSet<DBContact> mHh = new LinkedHashSet<>(contactToSyncOnline);
            contactToSyncOnline =new ArrayList<>(mHh);
        }catch (Exception e){
        }

        //Send a broadcast to tell we are finished sync
        broadcastContactsFetched();

        // Replaced on every request rather than merged with the result of an earlier one.
        pendingContacts=contactToSyncOnline;
        try{
          // A non-empty list sends only another progress broadcast; finishSync, which clears
          // running and sends is_finish=true, runs only when nothing is pending, and that includes
          // the null case.
          if(pendingContacts!=null && pendingContacts.size()>0){
              if(running)
                  broadcastFinish(false);
          }else{
              finishSync();
          }
        }catch (Exception e){

        }

    }
    /**
     * Scans the Contacts provider sorted by display name and returns one BeanContact per named
     * contact, with its phone numbers and photo URI. As a side effect it caches normalized
     * Recipient lists: the first on every call, the second only when isRemitSelectContact is true.
     * Numbers without a '+' get userDialingCode.
     */
    public static ArrayList<BeanContact> getDeviceContacts(Context context, String userDialingCode,boolean isRemitSelectContact) {
        ArrayList<BeanContact> phoneList = null;
        try {
            // Created before any provider call, so a failed query leaves an empty list rather than
            // null for the steps below and for the caller.
            phoneList = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            String[] projection


                    = {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER};
            // The sort direction comes from a string resource appended after the column name.
            String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
                    + " " + context.getString(AppResources.StringRes.asc);

            final Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    projection, null, null, sortOrder);
            try {
            // A null cursor throws here; the outer catch logs it and the caching steps run over an
            // empty phoneList.
            while (cur.moveToNext()) {
                BeanContact c = null;
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // A contact with a blank name leaves c null: its numbers are still read but
                // dropped, the setUri call below throws and is logged, and the contact is never
                // added.
                if (!CommonHelper.isNullOrBlank(name))
                    c = new BeanContact(id, name);

                //GET THE PHONE NUMBERS USING CONTACT ID

                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    final Cursor phone = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    try {
                    while (phone.moveToNext()) {
                        String phoneNumberStr;
                        phoneNumberStr = phone.getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // A null number throws here, which closes both cursors through the finally
                        // blocks and ends the whole scan, keeping only the contacts added so far.
                        if (phoneNumberStr.length() > 0)
                            if (c != null)
                                c.addPhoneNumber(phoneNumberStr);
                    }
                    try {
                        // Builds the photo URI from the contact URI, the numeric id and the photo
                        // sub-directory; a non-numeric id or a null c is logged and leaves the
                        // contact without a URI.
                        c.setUri(Uri.withAppendedPath(ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)), android.provider.ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    } finally {
                        phone.close();
                    }

                }
                if (c != null)
                    phoneList.add(c);
            }
            } finally {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Needed to split '+' numbers into dialing code and local number; if it is null, each '+'
        // number throws inside its own try and is skipped.
        CountryList countryList = SessionHelper.getInstance(context).getCountryList();

        //Remit Contact Selection
        ArrayList<String> arrNums = new ArrayList<>();
        try {
            // Each number of each contact becomes its own Recipient, and arrNums gets the matching
            // key, which is the dialing code followed by the local number.
            ArrayList<Recipient> contactRecipients = new ArrayList<>();
            for (int a = 0; a < phoneList.size(); a++) {
                try {

                    for (String num : phoneList.get(a).getPhoneNumbers()) {


                        String mobileNumberTemp;
                        try{
                            Recipient model = new Recipient();
                            model.setAlias(phoneList.get(a).getName());
                            model.setFull_name(phoneList.get(a).getName());

                            try {
                                model.setPhotoUri(phoneList.get(a).getUri().toString());
                            } catch (Exception e) { }


                            // Only spaces, dashes and parentheses are stripped, so "+60 (12)
                            // 345-6789" becomes "+60123456789", while characters such as dots stay
                            // in place.
                            mobileNumberTemp = (num.replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));

                            //BLOCK CONTACT WHICH HAVE SPECIAL ICON IN PHONE NO.
                            if(mobileNumberTemp.contains("*")){
                                continue;
                            }
                            //Skip phone no wich less than 5 digits
                            if(mobileNumberTemp.length() < 5){
                                continue;
                            }

                            //REMOVE mobile number prefix
                            if(mobileNumberTemp.contains("+")){
                                // The first character is dropped, and the rest is matched against
                                // the known dialing codes.
                                String mobileNumberSubString = mobileNumberTemp.substring(1, mobileNumberTemp.length());

                                // Prefixes of 1 to 4 characters are tried shortest first, and the
                                // first country that matches wins. For "60123456789", "6" is
                                // tried, then "60", which if listed gives code "60" and number
                                // "123456789". The number has at least 5 characters, so the
                                // 4-character prefix always exists. If no length matches, the
                                // number is added nowhere.
                                for (int x = 1; x < 5; x++) {
                                    String dialingCode = mobileNumberSubString.substring(0, x);
                                    boolean isFound = false;
                                    for (Result result : countryList.getResult()) {
                                        if(result.getDialingCode().compareToIgnoreCase(dialingCode)==0){
                                            model.setiAlreadyHavePlusInFrontMobileNo(true);
                                            model.setDialing_code(dialingCode);
                                            model.setMobile_number(mobileNumberSubString.substring(dialingCode.length(),mobileNumberSubString.length()));
                                            model.setTypeUser("Phone Contact");
                                            model.setType("non_member");
                                            contactRecipients.add(model);
                                            arrNums.add(model.getDialing_code()+model.getMobile_number());
                                            isFound=true;
                                            break;
                                        }
                                    }
                                    if(isFound)
                                        break;
                                }

                                // Numbers with a '+' prefix never fall back to the user's dialing code
                                continue;
                            }

                            try{
                                // Removes one leading zero: with user code "60", "0123456789" is
                                // stored as code "60" and number "123456789", key "60123456789".
                                if(mobileNumberTemp.indexOf('0') == 0){
                                    mobileNumberTemp=mobileNumberTemp.substring(1,mobileNumberTemp.length());
                                }
                            }catch(Exception e){

                            }

                            model.setDialing_code(userDialingCode);
                            model.setMobile_number(mobileNumberTemp);
                            model.setTypeUser("Phone Contact");
                            model.setType("non_member");
                            contactRecipients.add(model);
                            arrNums.add(model.getDialing_code()+model.getMobile_number());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try{
                // HashSet removes duplicate keys but also loses scan order, so the cached list
                // follows hash iteration order, not the contact sort.
                HashSet<String> mHh = new HashSet<>(arrNums);
                arrNums.clear();
                arrNums.addAll(mHh);
                ArrayList<Recipient> tempRecipient=new ArrayList<>();
                // For each unique key, the first Recipient with that key (compared ignoring case)
                // is kept, so when two contacts share a number the one scanned earlier supplies
                // the name and photo.
                for(String num : arrNums){
                    for(Recipient recipient : contactRecipients){
                        String tempNum=recipient.getDialing_code()+recipient.getMobile_number();
                        if(tempNum.compareToIgnoreCase(num)==0){
                            tempRecipient.add(recipient);
                            break;
                        }
                    }
                }
                contactRecipients=tempRecipient;
            }catch(Exception e){
            }

            // If any step in this section throws, the cache write is skipped, but the method still
            // goes on to return phoneList.
            AppUtils.cacheList(context,"RemitFragment_getcontact",31536000L,contactRecipients);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds a second list the same way, but without a photo URI, under a separate cache key,
        // and without stopping after the first matching dialing-code prefix.
        if(isRemitSelectContact) {
            //Remit Select Contact
            ArrayList<String> arrNumsSel = new ArrayList<>();
            try {
                ArrayList<Recipient> contactRecipientsSel = new ArrayList<>();
                for (int a = 0; a < phoneList.size(); a++) {
                    try {

                        for (String num : phoneList.get(a).getPhoneNumbers()) {


                            String mobileNumberTemp;
                            try {
                                Recipient model = new Recipient();

                                try {
                                    model.setAlias(phoneList.get(a).getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    model.setFull_name(phoneList.get(a).getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }






                                mobileNumberTemp = (num.replace(" ", "").replace("-", "").replace("(", "").replace(")", ""));

                                //BLOCK CONTACT WHICH HAVE SPECIAL ICON IN PHONE NO.
                                if (mobileNumberTemp.contains("*")) {
                                    continue;
                                }
                                //Skip phone no wich less than 5 digits
                                if (mobileNumberTemp.length() < 5) {
                                    continue;
                                }

                                //REMOVE mobile number prefix
                                if (mobileNumberTemp.contains("+")) {
                                    String mobileNumberSubString = mobileNumberTemp.substring(1, mobileNumberTemp.length());

                                    // Every prefix length is tried, also after a match
                                    for (int x = 1; x < 5; x++) {
                                        String dialingCode = mobileNumberSubString.substring(0, x);
                                        for (Result result : countryList.getResult()) {
                                            if (result.getDialingCode().compareToIgnoreCase(dialingCode) == 0) {
                                                model.setiAlreadyHavePlusInFrontMobileNo(true);
                                                model.setDialing_code(dialingCode);
                                                model.setMobile_number(mobileNumberSubString.substring(dialingCode.length(), mobileNumberSubString.length()));
                                                model.setTypeUser("Phone Contact");
                                                model.setType("non_member");
                                                arrNumsSel.add(model.getDialing_code()+model.getMobile_number());
                                                contactRecipientsSel.add(model);
                                                break;
                                            }
                                        }
                                    }

                                    // Numbers with a '+' prefix never fall back to the user's dialing code
                                    continue;
                                }

                                try {
                                    if (mobileNumberTemp.indexOf('0') == 0) {
                                        mobileNumberTemp = mobileNumberTemp.substring(1, mobileNumberTemp.length());
                                    }
                                } catch (Exception e) {

                                }

                                model.setDialing_code(userDialingCode);
                                model.setMobile_number(mobileNumberTemp);
                                model.setTypeUser("Phone Contact");
                                model.setType("non_member");
                                arrNumsSel.add(model.getDialing_code()+model.getMobile_number());
                                contactRecipientsSel.add(model);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try{
                    HashSet<String> mHh = new HashSet<>(arrNumsSel);
                    arrNumsSel.clear();
                    arrNumsSel.addAll(mHh);
                    ArrayList<Recipient> tempRecipient=new ArrayList<>();
                    for(String num : arrNumsSel){
                        for(Recipient recipient : contactRecipientsSel){
                            String tempNum=recipient.getDialing_code()+recipient.getMobile_number();
                            if(tempNum.compareToIgnoreCase(num)==0){
                                tempRecipient.add(recipient);
                                break;
                            }
                        }
                    }
                    contactRecipientsSel=tempRecipient;
                }catch(Exception e){
                }

                // Uses its own key, so this list does not overwrite the one cached above.
                AppUtils.cacheList(context, "RemitLocalFragment_getcontact", 31536000L, contactRecipientsSel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The contacts returned keep their raw number strings; the normalization above changes
        // only the cached Recipients.
        return phoneList;
    }

    /**
     * Clears the shared flag and sends is_finish=true; after this, onHandleIntent sends no
     * progress broadcasts until the next onStart.
     */
    public void finishSync(){
        running=false;
        broadcastFinish(true);
    }

    /**
     * Uses the same action as broadcastFinish, so receivers tell the two apart by which boolean
     * extra is present; onHandleIntent sends this one twice per request, after the device scan and
     * after deduplication.
     */
    private void broadcastContactsFetched() {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_GET_CONTACT_FINISH", true);
        i.putExtras(bundle);
        i.setAction("match_contact");
        sendBroadcast(i);
    }

    /**
     * Receivers read is_finish=false as progress and true as completion.
     */
    private void broadcastFinish(boolean isFinish) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_finish", isFinish);
        i.putExtras(bundle);
        i.setAction("match_contact");
        sendBroadcast(i);
    }
}
