// Stand-in for the StyleableToast library (not served by any registry): a Toast whose text and
// background take android:textColor and android:colorBackground from the given style.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Context context, String text, int duration, int style) {
        TypedArray styled = context.obtainStyledAttributes(style,
                new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 16, 32, 16);
        view.setBackgroundColor(styled.getColor(0, 0xff333333));
        view.setTextColor(styled.getColor(1, 0xffffffff));
        styled.recycle();
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
    }

    public static StyleableToast makeText(Context context, String text, int duration, int style) {
        return new StyleableToast(context, text, duration, style);
    }

    public void show() {
        toast.show();
    }
}
