package system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyPushListenerTest extends RobolectricHost {

    static void deliver(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPushListener.class)
                .putExtra("message", "{\"content\":" + content + "}");
        // startCommand runs onStartCommand at once, so the preferences are written before the
        // asserts read them.
        Robolectric.buildService(MyPushListener.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void adMessageIsStored() {
        deliver("{\"TITLE\":\"t\",\"CONTENT\":\"c\",\"IMAGE\":\"i\",\"LINK\":\"l\"}");
        assertTrue(G.preferences.getBoolean("HASAD", false));
        assertEquals("t", G.preferences.getString("AD_TITLE", null));
        assertEquals("c", G.preferences.getString("AD_CONTENT", null));
        assertEquals("i", G.preferences.getString("AD_IMAGE", null));
        assertEquals("l", G.preferences.getString("AD_LINK", null));
    }

    @Test
    public void messageMissingAKeyStoresNothing() {
        deliver("{\"TITLE\":\"t\",\"CONTENT\":\"c\",\"IMAGE\":\"i\"}");
        // LINK is missing, so not even HASAD or the title is written and no partial ad is kept.
        assertFalse(G.preferences.contains("HASAD"));
        assertFalse(G.preferences.contains("AD_TITLE"));
    }
}
