/* Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), not served by any registry: one location
   as LocationClient and the indoor engine report it. */
package com.baidu.location;

/**
 * A plain holder of one location filled through its setters or copy constructor; only loc type,
 * latitude, longitude and city read back here, whereas Baidu's class also has getters such as
 * getRadius, getTime and getFloor.
 */
public class BDLocation {

    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private String time;
    private String floor;
    private String buildingID;
    private String buildingName;
    private int parkAvailable;
    private String networkLocationType;
    private boolean indoorLocMode;
    String city;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        direction = other.direction;
        time = other.time;
        floor = other.floor;
        buildingID = other.buildingID;
        buildingName = other.buildingName;
        parkAvailable = other.parkAvailable;
        networkLocationType = other.networkLocationType;
        indoorLocMode = other.indoorLocMode;
        city = other.city;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setParkAvailable(int parkAvailable) {
        this.parkAvailable = parkAvailable;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    public void setIndoorLocMode(boolean indoorLocMode) {
        this.indoorLocMode = indoorLocMode;
    }

    /** The city of an address lookup, or null when none was asked for or none answered. */
    public String getCity() {
        return city;
    }
}
