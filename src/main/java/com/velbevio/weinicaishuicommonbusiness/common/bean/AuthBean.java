/*
 * Holds the service-auth reply as strings with getters and setters and no logic, so callers
 * compare each flag with equals against "1".
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * Reply of queryServiceAuth. The two auth values are "1" when granted; services lists, per travel
 * service, "1" when the user may book it.
 */
public class AuthBean {

    private String createReimbAuth;//费用报销认证状态
    private String travelApplyAuth;//出差申请单认证状态
    /**
     * Stays null until setServices is called, so check it before reading any per-service flag.
     */
    private ServicesBean services;

    public String getCreateReimbAuth() {
        return createReimbAuth;
    }

    public void setCreateReimbAuth(String createReimbAuth) {
        this.createReimbAuth = createReimbAuth;
    }

    public String getTravelApplyAuth() {
        return travelApplyAuth;
    }

    public void setTravelApplyAuth(String travelApplyAuth) {
        this.travelApplyAuth = travelApplyAuth;
    }

    public ServicesBean getServices() {
        return services;
    }

    public void setServices(ServicesBean services) {
        this.services = services;
    }

    /**
     * Static nested class, so it can be created without an enclosing AuthBean. Each of its fields
     * is null when unset, and a null counts as a value other than "1".
     */
    public static class ServicesBean {
        private String plane;//飞机
        private String train;//火车
        private String hotel;//酒店
        private String taxi;//打车

        public String getPlane() {
            return plane;
        }

        public void setPlane(String plane) {
            this.plane = plane;
        }

        public String getTrain() {
            return train;
        }

        public void setTrain(String train) {
            this.train = train;
        }

        public String getHotel() {
            return hotel;
        }

        public void setHotel(String hotel) {
            this.hotel = hotel;
        }

        public String getTaxi() {
            return taxi;
        }

        public void setTaxi(String taxi) {
            this.taxi = taxi;
        }
    }
}
