package com.renridor.data;

/** An iBeacon sighting sent to the server: UUID text 8-4-4-4-12, major and minor 0..65535. */
public class Beacon {
    private final String uuid;
    private final int major;
    private final int minor;

    public Beacon(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }
}
