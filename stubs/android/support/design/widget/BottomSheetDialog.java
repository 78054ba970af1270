/*
 * Stand-in for the Android support library's BottomSheetDialog (not served by the registries):
 * a framework Dialog shown across the bottom of its window.
 */
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context) {
        // No swipe to dismiss here, unlike the library's sheet.
        super(context);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
