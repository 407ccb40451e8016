/* Replacement for Kongzue DialogV3 (not served by the registry): only the members this app calls. */
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.kongzue.dialog.util.DialogSettings;

/**
 * A short message shown as a Toast, the title before the message.
 */
public class Notification {
    private AppCompatActivity context;
    private String message;
    private String title;

    public static Notification build(AppCompatActivity context, String message) {
        Notification notification = new Notification();
        notification.context = context;
        notification.message = message;
        return notification;
    }

    public Notification setTitle(String title) {
        this.title = title;
        return this;
    }

    /** A Toast has one look, so the style changes nothing. */
    public Notification setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public void showNotification() {
        Toast.makeText(context, title == null ? message : title + "\n" + message, Toast.LENGTH_SHORT).show();
    }
}
