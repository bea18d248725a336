/*
 * Tells the caller which of the three ways closed a dialog.
 */
package model;

/**
 * The button a dialog was closed with.
 */
public enum DialogButton {
    KEY_POSITIVE_BUTTON,
    KEY_NEGATIVE_BUTTON,
    KEY_CANCEL
}
