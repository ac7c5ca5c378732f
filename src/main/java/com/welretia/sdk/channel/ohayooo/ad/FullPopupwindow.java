/*
 * A PopupWindow sized to match its parent in both directions and made focusable, so it takes key
 * input ahead of the activity.
 */
package com.welretia.sdk.channel.ohayooo.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup on the game's activity that covers the whole screen and takes focus.
 */
public class FullPopupwindow extends PopupWindow {

    public FullPopupwindow(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }
}
