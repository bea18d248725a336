/*
 * Holds one action-grid cell. The type is fixed at construction, while the icon and title are set
 * afterwards and read back as 0 and null until they are set.
 */
package model;

import constant.ActionType;

/**
 * One cell of the action grid: its type, icon and title.
 */
public class ActionItem {

    private final ActionType type;
    private int iconRes;
    private String title;

    public ActionItem(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
