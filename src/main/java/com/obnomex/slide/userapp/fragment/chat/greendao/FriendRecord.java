/*
 * Carries one friend request and moves it to and from a positional eleven-slot Object array. Only
 * id has a setter. Every other field is set by the eleven-argument constructor or by fromRow.
 * toRow and fromRow use the same index order as the DBNewFriendDao ordinals.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * A friend request: subtitle is the sender, remark its status, enabled marks a phone-contact match.
 */
public class FriendRecord implements ChatRecord {

    private Long id;
    private String myUserId;
    private String subtitle;
    private String title;
    private String avatar;
    private String phone;
    private String name;
    private String address;
    /**
     * Primitive, so it is false for an entity built with the no-argument constructor.
     */
    private boolean enabled;
    private String email;
    private String remark;

    public FriendRecord() {
    }

    public FriendRecord(Long id, String myUserId, String subtitle, String title, String avatar, String phone, String name, String address, boolean enabled, String email, String remark) {
        this.id = id;
        this.myUserId = myUserId;
        this.subtitle = subtitle;
        this.title = title;
        this.avatar = avatar;
        this.phone = phone;
        this.name = name;
        this.address = address;
        this.enabled = enabled;
        this.email = email;
        this.remark = remark;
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

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * enabled is autoboxed to Boolean at index 8. The array always has eleven entries, matching
     * the eleven slots fromRow reads.
     */
    public Object[] toRow() {
        return new Object[]{id, myUserId, subtitle, title, avatar, phone, name, address, enabled, email, remark};
    }

    public void fromRow(Object[] row) {
        id = (Long) row[0];
        myUserId = (String) row[1];
        subtitle = (String) row[2];
        title = (String) row[3];
        avatar = (String) row[4];
        phone = (String) row[5];
        name = (String) row[6];
        address = (String) row[7];
        // Unboxing means a null at index 8 throws NullPointerException. Every other index accepts
        // null and leaves its field null.
        enabled = (Boolean) row[8];
        email = (String) row[9];
        remark = (String) row[10];
    }
}
