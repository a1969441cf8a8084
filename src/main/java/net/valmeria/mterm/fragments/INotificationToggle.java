/*
 * Shows an error notification with a given message, or hides it again.
 */
package net.valmeria.mterm.fragments;

public interface INotificationToggle {
    public void showIErrorNotification(String message);
    public void hideINotification();
}
