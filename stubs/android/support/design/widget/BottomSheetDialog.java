// Stand-in for the Android support library (not served here): hands on to android.app.Dialog.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;

public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context) {
        super(context);
    }
}
