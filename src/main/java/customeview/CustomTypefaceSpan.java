package customeview;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Custom <tt>TypefaceSpan</tt> that allows to set the typeface by
 * itself.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring apply the same font, so measured widths match the drawn text.
        applyFontStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFontStyle(paint, typeface);
    }

    /**
     * Sets tf on the paint and fakes any bold or italic that the old typeface had but tf lacks.
     */
    private static void applyFontStyle(Paint paint, Typeface tf) {

        int oldStyle;

        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as normal style, so nothing is faked.
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // styles of the old typeface that the new typeface lacks are faked
        int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        // finally applying the typeface to paint object
        paint.setTypeface(tf);
    }
}
