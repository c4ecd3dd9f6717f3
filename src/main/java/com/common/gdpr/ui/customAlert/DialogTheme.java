/*
 * Theme colour of the consent dialogs' buttons; GdprProvider sets it from the online config.
 */
package com.common.gdpr.ui.customAlert;

public class DialogTheme {
    public static String themeColor = "#4159EB";
}
