/*
 * Holds one contact row for a user and converts it to and from a positional Object array. toRow
 * and fromRow share one index order: id, myUserId, contactId, mobileNumber, name. That is also the
 * ordinal order in DBContactDao.Properties.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * A phone contact (contact id, number, name) already matched for myUserId.
 */
public class DBContact implements ChatRecord {

    private Long id;
    private String myUserId;
    private String contactId;
    private String mobileNumber;
    private String name;

    public DBContact() {
    }

    public DBContact(Long id, String myUserId, String contactId, String mobileNumber, String name) {
        this.id = id;
        this.myUserId = myUserId;
        this.contactId = contactId;
        this.mobileNumber = mobileNumber;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public Object[] toRow() {
        return new Object[]{id, myUserId, contactId, mobileNumber, name};
    }

    /**
     * Expects at least five entries typed as toRow writes them. A wrong type at any index throws
     * ClassCastException, and a null entry leaves that field null.
     */
    public void fromRow(Object[] row) {
        id = (Long) row[0];
        myUserId = (String) row[1];
        contactId = (String) row[2];
        mobileNumber = (String) row[3];
        name = (String) row[4];
    }
}
