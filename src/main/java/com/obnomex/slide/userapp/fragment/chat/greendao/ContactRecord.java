/*
 * Holds one contact as sixteen persisted values plus three that live only in memory. toRow and
 * fromRow must list the persisted fields in the same order as each other and as the DAO's
 * properties, because ChatRecordDao reads and binds by position alone. pinyin, sortKey and deleted
 * are in neither array, so every loaded record starts with them empty. They must be filled again
 * before sorting or selecting. compareTo orders by sortKey and puts "#" after everything else.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * A friend of myUserId: subtitle holds the friend's user id, address the avatar URL; pinyin, sortKey
 * and deleted (the selection flag) are not stored. Sorted by sortKey, "#" after the letters.
 */
public class ContactRecord implements ChatRecord, Comparable<ContactRecord> {

    private Long id;
    private String myUserId;
    private String subtitle;
    private String name;
    private String avatar;
    private String dob;
    private String gender;
    private String address;
    private String city;
    private String country;
    private String email;
    private String hostAddress;
    private String postalCode;
    private String cityName;
    private String extra2;
    private String note;
    private String pinyin;
    private String sortKey;
    private boolean deleted;

    /**
     * Used when the DAO creates an entity, whose fields fromRow then fills.
     */
    public ContactRecord() {
    }

    /**
     * The parameters follow toRow's order, with id first.
     */
    public ContactRecord(Long id, String myUserId, String subtitle, String name, String avatar, String dob, String gender, String address, String city, String country, String email, String hostAddress, String postalCode, String cityName, String extra2, String note) {
        this.id = id;
        this.myUserId = myUserId;
        this.subtitle = subtitle;
        this.name = name;
        this.avatar = avatar;
        this.dob = dob;
        this.gender = gender;
        this.address = address;
        this.city = city;
        this.country = country;
        this.email = email;
        this.hostAddress = hostAddress;
        this.postalCode = postalCode;
        this.cityName = cityName;
        this.extra2 = extra2;
        this.note = note;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getNote() {
        return note;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Object[] toRow() {
        // Index 0 is the key; a null id leaves it for the database to assign on insert.
        return new Object[]{id, myUserId, subtitle, name, avatar, dob, gender, address, city, country, email, hostAddress, postalCode, cityName, extra2, note};
    }

    public void fromRow(Object[] row) {
        // Each slot is cast directly, so a column read as a Long where a String is expected throws
        // ClassCastException.
        id = (Long) row[0];
        myUserId = (String) row[1];
        subtitle = (String) row[2];
        name = (String) row[3];
        avatar = (String) row[4];
        dob = (String) row[5];
        gender = (String) row[6];
        address = (String) row[7];
        city = (String) row[8];
        country = (String) row[9];
        email = (String) row[10];
        hostAddress = (String) row[11];
        postalCode = (String) row[12];
        cityName = (String) row[13];
        extra2 = (String) row[14];
        note = (String) row[15];
    }

    @Override
    public int compareTo(ContactRecord other) {
        // A null sortKey counts as an empty string, which sorts before any letter.
        String key = sortKey == null ? "" : sortKey;
        String otherKey = other.sortKey == null ? "" : other.sortKey;
        // Example: "#" against "B" differs in this test and returns 1, so "#" goes last. "#"
        // against "#" falls through to compareTo and gives 0.
        if (key.equals("#") != otherKey.equals("#")) {
            return key.equals("#") ? 1 : -1;
        }
        // String order compares UTF-16 code units, so "Z" sorts before "a".
        return key.compareTo(otherKey);
    }
}
