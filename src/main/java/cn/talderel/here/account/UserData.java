package cn.talderel.here.account;

/**
 * Simply represents a logged in user.
 */
public class UserData {
    /**
     * Plain holder filled by LoginPrefs.getUserData; all fields are public and mutable.
     */
    public String uid;
    public String name;
    public String head;
    public int sex;
    public String description;
}
