/*
 * Thrown by HttpUtil for a non-200 reply; statusCode carries that reply's code.
 */
package cn.talderel.here.util;

public class HttpStatusException extends Exception {
    public int statusCode = 0;
}
