package com.renridor.data;

/** One page of a how-to: an image URL and its text. */
public class Tutorial {
    private String img;
    private String description;

    public String getImg() { return img; }

    public String getDescription() { return description; }
}
