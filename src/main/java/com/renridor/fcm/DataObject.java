package com.renridor.fcm;

/**
 * The data of a push message (all values arrive as strings): redirectType 1 group members,
 * 2/4 club, 3 point records, 5 the table reservation tableRevId; notice is the text shown.
 */
public class DataObject {
    private int redirectType;
    private String tableRevId;
    private String notice;

    public int getRedirectType() { return redirectType; }

    public String getTableRevId() { return tableRevId; }

    public String getNotice() { return notice; }
}
