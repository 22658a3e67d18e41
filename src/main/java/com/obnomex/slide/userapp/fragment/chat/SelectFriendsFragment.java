/*
 * Lets the user pick friends to add to a group chat and sends them an invite. On view creation,
 * initViews reads friend records from the chat manager's "db_friend" table and drops any whose
 * subtitle matches a record given to setExistingFriends. It turns the rest into Recipient objects,
 * tags and sorts them by first letter, and binds them to a SendRecipientAdapter. Row taps toggle
 * membership in selectedRecipients, the side bar scrolls to a letter's section, and the filter box
 * narrows the adapter. Choosing the menu item joins the selected user IDs and passes them with
 * groupName to ChatSender.sendInviteMember.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.home.recipient.SendRecipientAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pasca.common.lib.helper.ClearableEditText;

public class SelectFriendsFragment extends AuthFragment {

    /**
     * Every friend not excluded by existingFriends, in sort-letter order once sortRecipients has
     * run; the item click handler indexes this list by row position.
     */
    private ArrayList<Recipient> allRecipients = new ArrayList<>();
    /**
     * Recipients currently ticked, in the order they were tapped; the invite's ID string is built
     * from this list.
     */
    private ArrayList<Recipient> selectedRecipients = new ArrayList<>();
    private SendRecipientAdapter contactsAdapter;
    private List<ContactRecord> dbFriends;
    /**
     * Starts empty, so that if the setter is never called no friend is excluded.
     */
    private List<ContactRecord> existingFriends = new ArrayList<>();

    private ContactsSideBar sideBar;
    private TextView dialogText;
    private ListView listView;
    private ClearableEditText filterInput;
    private Toolbar toolbar;
    private View rootView;
    private ActionMenuView moreMenuView;
    private String groupName;

    /**
     * Only initViews reads this, so it must be called before the fragment's view is created to
     * have any effect; records are matched by subtitle.
     */
    public void setExistingFriends(List<ContactRecord> friends) {
        existingFriends = friends;
    }

    /**
     * Read only when the menu item is chosen, where it is sent as the group the invitees are added
     * to.
     */
    public void setGroupName(String name) {
        groupName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.selectfriendsfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews assigns filterInput, and setupFilter then uses it. Swapping
        // the two calls throws on a null field.
        initViews();
        setupFilter();
    }

    public void initViews() {

        // Views setup
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this);
        sideBar = (ContactsSideBar) rootView.findViewById(AppResources.Id.sbContacts);
        dialogText = (TextView) rootView.findViewById(AppResources.Id.tvDialog);
        listView = (ListView) rootView.findViewById(AppResources.Id.lvContacts);
        filterInput = (ClearableEditText) rootView.findViewById(AppResources.Id.actFilter);

        moreMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);
        MenuBuilder menu = moreMenuView.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Builds a comma-joined ID list: selected IDs u1, u2 and u3 give "u1,u2,u3". With
                // nothing selected, the empty string is still sent.
                String userIds = "";
                for (int i = 0; i < selectedRecipients.size(); i++) {
                    if (AppUtils.isEmpty(userIds)) {
                        userIds = selectedRecipients.get(i).getUserID();
                    } else {
                        userIds += ("," + selectedRecipients.get(i).getUserID());
                    }
                }
                ChatSender.sendInviteMember(o(), groupName, userIds);
                // Leaves the screen straight after sending. The callback does not check which item
                // was chosen, so any item in this menu sends the invite.
                getBaseActivity().onBackPressed();
                return SelectFriendsFragment.this.a(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // Inflating into the same menu that holds the callback above is what routes its item
        // clicks to that callback.
        o().getMenuInflater().inflate(AppResources.Menu.menu_create_group, menu);
        AppUtils.tintMenuIcons(menu, o());

        // Only offer friends that are not already in the list passed in
        dbFriends = getBaseActivity().chatManager.queryChatsByTable("db_friend");
        // Clearing both lists first means a repeat call rebuilds from the database, rather than
        // appending duplicates, and drops earlier ticks.
        allRecipients.clear();
        selectedRecipients.clear();
        for (int i = 0; i < dbFriends.size(); i++) {
            ContactRecord contact = dbFriends.get(i);
            boolean exist = false;
            for (int j = 0; j < existingFriends.size(); j++) {
                // Subtitle acts as the user ID here, since it is what becomes the recipient's
                // userID below.
                if (existingFriends.get(j).getSubtitle().equals(dbFriends.get(i).getSubtitle())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                Recipient recipient = new Recipient();
                recipient.setUserID(contact.getSubtitle());
                recipient.setAlias(contact.getName());
                recipient.setAvatar(contact.getAddress());
                recipient.setDialing_code(contact.getCity());
                recipient.setMobile_number(contact.getCountry());
                recipient.setFull_name(contact.getAvatar());
                allRecipients.add(recipient);
            }
        }

        // Set the sort labels and sort
        sortRecipients();
        setupRecipientList();

    }

    private void setupFilter() {
        filterInput.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String charSequence) {
                if (null != contactsAdapter) {
                    contactsAdapter.getFilter().filter(charSequence);
                }
            }
        });
    }

    /**
     * Gives each recipient a one-character sort letter taken from its alias, then orders the list
     * by that letter. For example, alias "bob" yields "B" and "7up" yields "#". A null or empty
     * alias throws inside the try and also yields "#".
     */
    private void sortRecipients() {
        for (int i = 0; i < allRecipients.size(); i++) {
            try {
                String pinyin = allRecipients.get(i).getAlias().substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) {
                    allRecipients.get(i).setSortLetters(pinyin.toUpperCase());
                } else {
                    allRecipients.get(i).setSortLetters("#");
                }
            } catch (Exception ex) {
                allRecipients.get(i).setSortLetters("#");
            }
        }

        // Collections.sort is stable, so recipients sharing a letter keep their database order.
        // "#" comes before "A" because '#' precedes 'A' in character-code order.
        Collections.sort(allRecipients, new Comparator() {
            @Override
            public int compare(Object p1, Object p2) {
                return compareRecipients((Recipient) p1, (Recipient) p2);
            }

            public int compareRecipients(Recipient item1, Recipient item2) {
                return (item1.getSortLetters()).compareTo(item2.getSortLetters());
            }
        });

    }

    /**
     * Must run after sortRecipients so that the adapter receives allRecipients already in letter
     * order; it builds a new adapter over that list each time.
     */
    public void setupRecipientList() {
        try {
            // Manage selected contacts
            contactsAdapter = new SendRecipientAdapter(o(), allRecipients);

            listView.setAdapter(contactsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selected flag and membership in selectedRecipients are changed together
                    // so they stay in step; notifyDataSetChanged then redraws the rows to show the
                    // new state.
                    if (allRecipients.get(position).isSelected()) {
                        selectedRecipients.remove(allRecipients.get(position));
                        allRecipients.get(position).setSelected(false);
                    } else {
                        selectedRecipients.add(allRecipients.get(position));
                        allRecipients.get(position).setSelected(true);
                    }
                    contactsAdapter.notifyDataSetChanged();
                }
            });

            // Configure sidebar
            sideBar.setTextView(dialogText);
            sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(final String letter) {
                    // Scans the adapter's current rows off the UI thread, looking for a section
                    // row whose sort letter matches the touched letter's first character, ignoring
                    // case. If several rows match, the last one found wins.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        int position = -1;

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                for (int i = 0; i < contactsAdapter.getCount(); i++) {
                                    if (contactsAdapter.getRecipient(i).getSortLetters().compareToIgnoreCase(String.valueOf(letter.charAt(0))) == 0 && contactsAdapter.getRecipient(i).isSection()) {
                                        position = i;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // onPostExecute runs on the UI thread, so the scroll happens there. A
                            // position of -1 means no section exists for that letter, and the list
                            // stays where it is.
                            if (position != -1)
                                listView.smoothScrollToPositionFromTop(position, 0);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
