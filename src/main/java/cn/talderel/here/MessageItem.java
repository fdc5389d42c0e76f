/*
 * Exposes one message's map position, text, image and address, its poster's name, head image and
 * uid, its own uid, a privacy flag and a timestamp.
 */
package cn.talderel.here;

/**
 * A message shown on either map, as read from its server JSON object.
 */
public interface MessageItem {
    public double getLongitude();
    public double getLatitude();
    public String getContent();
    public String getUserName();
    public String getUserHead();
    public String getImage();
    public String getMessageUid();
    public String getUserUid();
    public String getAddress();
    public boolean isPrivate();
    public long getTimestamp();
}
