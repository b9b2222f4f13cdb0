/*
 * Holds three mutable static integer codes, valued six, seven and eight.
 */
package de.welsarex.epostapp.common.app;

public class ResultCodes {
    public static int CODE_SIX = 6;
    public static int CODE_SEVEN = 7;
    public static int CODE_EIGHT = 8;
}
