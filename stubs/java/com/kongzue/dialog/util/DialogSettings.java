/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_IOS }
}
