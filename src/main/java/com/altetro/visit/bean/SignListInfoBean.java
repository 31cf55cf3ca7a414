package com.altetro.visit.bean;

/**
 * A sign-in address of a visit, its position and the distance in metres within which signing counts.
 */
public class SignListInfoBean {
    private String id;
    private String addressType;
    private String addressInfo;
    /**
     * Both stay 0 when missing, which looks like a real position rather than an absent one.
     */
    private double lat;
    private double lng;
    /**
     * The distance is in metres and is 0 when missing.
     */
    private int signRange;
    private boolean ifArrived;

    public String getId() {
        return id;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getSignRange() {
        return signRange;
    }

    public boolean isIfArrived() {
        return ifArrived;
    }
}
