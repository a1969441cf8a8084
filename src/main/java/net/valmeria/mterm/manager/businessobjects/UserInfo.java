/*
 * Holds the session, country, culture and user name that identify a user, as plain strings set and
 * read one by one.
 */
package net.valmeria.mterm.manager.businessobjects;

public class UserInfo {

    private String sessionID;
    private String countryID;
    private String cultureID;
    private String userName;

    public String getSessionID() {
        return sessionID;
    }

    public String getCountryID() {
        return countryID;
    }

    public String getCultureID() {
        return cultureID;
    }

    public String getUserName() {
        return userName;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setCountryID(String countryID) {
        this.countryID = countryID;
    }

    public void setCultureID(String cultureID) {
        this.cultureID = cultureID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds a new instance with the same four values. Since the fields are immutable Strings,
     * later setter calls on either object leave the other unchanged.
     */
    public UserInfo copy() {
        UserInfo copy = new UserInfo();
        copy.setCountryID(countryID);
        copy.setCultureID(cultureID);
        copy.setSessionID(sessionID);
        copy.setUserName(userName);
        return copy;
    }
}
