/*
 * Holds the publisher name and privacy-policy address the screens open.
 */
package com.elledor.dslrandblurphotoeffect;

public class Utils {

    public static final String Privacy_policy = "https://privacy-policy.example/pub";
    public static String DEV_ACC_NAME = "Sample Studio";
}
