/*
 * Static mutable fields shared by all code in the process, with initial defaults.
 */
package co.selviza.android.models;

public class Globals {

    public static boolean gridListStatus = true;
    public static int currentitem = 0;
    public static String fragmentStatus = "pre";

    public static boolean menuToggle = false;

}
