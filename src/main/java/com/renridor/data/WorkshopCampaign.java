package com.renridor.data;

/** The workshop campaign shown on the landing promotion tile; passCount fills its badge. */
public class WorkshopCampaign {
    private String campaignLink;
    private String image;
    private int passCount;

    public String getCampaignLink() { return campaignLink; }

    public String getImage() { return image; }

    public int getPassCount() { return passCount; }
}
