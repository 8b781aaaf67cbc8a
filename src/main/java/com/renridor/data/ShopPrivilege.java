package com.renridor.data;

/** A club member's offer at a shop: the shop, its image, the offer's title and its text. */
public class ShopPrivilege {
    private String shopID;
    private String image;
    private String title;
    private String content;

    public String getShopID() { return shopID; }

    public String getImage() { return image; }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
