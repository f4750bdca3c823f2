/*
 * A text view that always draws in one bold font from the app assets; each of the three
 * constructors calls loadFont once the superclass has built the view.
 */
package customeview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class IRYTextView extends AppCompatTextView {


    public IRYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont();
    }

    public IRYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont();
    }

    public IRYTextView(Context context) {
        super(context);
        loadFont();
    }

    public void loadFont() {
        // Each call loads a new Typeface from the asset file.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/iry/iry_bold.ttf");
        this.setTypeface(font);
    }
}
