package com.renridor.data;

/**
 * A banner of the landing screen. redirectType "miniGame" opens gameLink, "member" the club,
 * "promotion" the promotion promotionId.
 */
public class LandingBanner {
    private String image;
    private String redirectType;
    private String promotionId;
    private String gameLink;
    private GameConfig gameConfig;

    public String getImage() { return image; }

    public String getRedirectType() { return redirectType; }

    public String getPromotionId() { return promotionId; }

    public String getGameLink() { return gameLink; }

    public GameConfig getGameConfig() { return gameConfig; }

    /** The mini game: its titles and whether it scans for the iBeacon UUIDs listed. */
    public static class GameConfig {
        private String gameTitle;
        private String englishTitle;
        private boolean iBeaconScan;
        private String[] iBeaconScanList;

        public String getGameTitle() { return gameTitle; }

        public String getEnglishTitle() { return englishTitle; }

        public boolean isiBeaconScan() { return iBeaconScan; }

        public String[] getiBeaconScanList() { return iBeaconScanList; }
    }
}
