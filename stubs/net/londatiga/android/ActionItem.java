/*
 * Stand-in for the ActionItem of the QuickAction popup-menu library, which no registry serves:
 * written here from the app's calls. One entry of a QuickAction: an action id, a title and an icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
