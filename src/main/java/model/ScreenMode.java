/*
 * Lists the four image sizes, ordered by ordinal from 320 to 800.
 */
package model;

/**
 * Image sizes the user can choose in the menu, smallest first.
 */
public enum ScreenMode {
    KEY_MODE_320,
    KEY_MODE_500,
    KEY_MODE_640,
    KEY_MODE_800
}
