/*
 * Checks that SensTextView, IRYTextView and the txt_signer view inflated from detail_activity each
 * get a non-default typeface when they are built. It also checks that the two classes end up with
 * different typefaces.
 */
package customeview;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.RobolectricHost;

public class SensTextViewTest extends RobolectricHost {

    @Test
    public void textViewsLoadTheirAssetFonts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the app theme before inflating, so the layout inflates against it rather than the
        // activity's default theme.
        activity.setTheme(R.style.AppTheme);
        TextView inflated = (TextView) activity.getLayoutInflater().inflate(R.layout.detail_activity, null).findViewById(R.id.txt_signer);
        TextView sens = new SensTextView(activity);
        TextView iry = new IRYTextView(activity);
        for (TextView view : new TextView[] {inflated, sens, iry}) {
            assertNotNull(view.getTypeface());
            assertNotEquals(android.graphics.Typeface.DEFAULT, view.getTypeface());
        }
        // Different typefaces show that each class loads its own font rather than a shared one.
        assertNotEquals(sens.getTypeface(), iry.getTypeface());
    }
}
