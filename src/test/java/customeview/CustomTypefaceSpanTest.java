/*
 * Checks that CustomTypefaceSpan puts its own typeface on a paint and fakes, with fake bold and
 * skew, any style the paint's old typeface had that the new one lacks. Native graphics mode is
 * needed because only the native Paint keeps fake bold.
 */
package customeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import system.RobolectricHost;

/** Fake bold is kept by the native Paint only. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTypefaceSpanTest extends RobolectricHost {

    @Test
    public void spanFakesTheStylesItsFaceLacks() {
        Typeface regular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
        // A NORMAL face replaces a BOLD_ITALIC one, so both styles are missing: fake bold is
        // turned on and the skew becomes -0.25.
        new CustomTypefaceSpan("", regular).updateDrawState(paint);
        assertSame(regular, paint.getTypeface());
        assertTrue(paint.isFakeBoldText());
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);

        // A bold face needs no fake bold.
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        TextPaint boldPaint = new TextPaint();
        boldPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        // Bold replaces bold, so nothing is missing and neither style is faked. The measure-state
        // entry point is checked here, so both span methods are covered.
        new CustomTypefaceSpan("", bold).updateMeasureState(boldPaint);
        assertSame(bold, boldPaint.getTypeface());
        assertFalse(boldPaint.isFakeBoldText());
        assertEquals(0f, boldPaint.getTextSkewX(), 0f);
    }
}
