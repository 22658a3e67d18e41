package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * An entity of the chat database: its column values in the order of its DAO's Properties.
 */
interface ChatRecord {
    Long getId();

    void setId(Long id);

    Object[] toRow();

    void fromRow(Object[] row);
}
