/*
 * Holds fixed strings used by the redirect dialog: two web addresses and the package name of
 * another app.
 */
package net.valmeria.mterm.redirect_dialog;

public final class Constants {

    public static final String SUPPORT_CENTER_LINK = "https://partner.example/merchants/supportcenter";
    public static final String UTERM_PLAY_STORE_LINK = "https://links.example/terminal-app";
    public static final String UTERM_PACKAGE_NAME = "com.cashbackworld.uterm";
}
