/*
 * Tests SettingActivity, which fills its name and email fields and its two download radio buttons
 * from G.preferences. The done menu item checks the email, writes the three values back and
 * finishes. An email that fails the check brings a toast, leaves the preferences unwritten and
 * keeps the screen open. An empty email is accepted. The last test runs isValidEmail directly over
 * a few valid and invalid samples.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import system.G;
import system.RobolectricHost;

public class SettingActivityTest extends RobolectricHost {

    @Test
    public void showsTheStoredSettingsAndDoneStoresNewOnes() {
        // commit writes the values before the activity reads them during setup.
        G.preferences.edit().putString("NAME", "Sara").putString("EMAIL", "sara@mail.org").putBoolean("IN_APP_DOWNLOAD", true).commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        EditText name = activity.findViewById(R.id.edt_name);
        EditText email = activity.findViewById(R.id.edt_email);
        assertEquals("Sara", name.getText().toString());
        assertEquals("sara@mail.org", email.getText().toString());
        // IN_APP_DOWNLOAD true is shown by radio_dl_1 being checked. Checking radio_dl_2 below
        // stores false.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_dl_1)).isChecked());

        name.setText("Reza");
        email.setText("reza@site.com");
        ((RadioButton) activity.findViewById(R.id.radio_dl_2)).setChecked(true);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ic_done));
        assertEquals("Reza", G.preferences.getString("NAME", null));
        assertEquals("reza@site.com", G.preferences.getString("EMAIL", null));
        assertFalse(G.preferences.getBoolean("IN_APP_DOWNLOAD", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidEmailIsRefusedAndEmptyEmailAccepted() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        EditText email = activity.findViewById(R.id.edt_email);
        // The domain has no dot after the @, so the address is refused.
        email.setText("reza@site");
        shadowOf(activity).clickMenuItem(R.id.ic_done);
        assertEquals("آدرس ایمیل را به درستی وارد نمایید", ShadowToast.getTextOfLatestToast());
        // A refused address leaves no EMAIL key at all.
        assertFalse(G.preferences.contains("EMAIL"));
        assertFalse(activity.isFinishing());

        // An empty field passes the check and is stored as an empty string.
        email.setText("");
        shadowOf(activity).clickMenuItem(R.id.ic_done);
        assertEquals("", G.preferences.getString("EMAIL", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailRule() {
        // A two-letter ending, an upper-case ending, and dots and hyphens in the local part and
        // the domain all pass.
        for (String valid : new String[] {"a@b.co", "First.last-x@mail.site.INFO", "a@site.example"}) {
            assertTrue(valid, SettingActivity.isValidEmail(valid));
        }
        // These fail: a domain with no dot, a space in the local part, and a doubled @.
        for (String invalid : new String[] {"a@b", "a b@c.com", "a@@b.com"}) {
            assertFalse(invalid, SettingActivity.isValidEmail(invalid));
        }
    }
}
