/*
 * Tests MainActivity's home screen. They check that setup creates the directories and preferences,
 * that seven tabs carry their titles in order, and that the first tab's page lists five posts. A
 * saved PlayList row adds an eighth tab.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;

import model.PlayList;

import net.lanmetor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import system.G;
import system.RobolectricHost;

public class MainActivityTest extends RobolectricHost {

    /**
     * The tag has the "android:switcher:<view id>:<position>" form that FragmentPagerAdapter gives
     * its pages. findFragmentByTag returns null for a page the pager has not created yet, and
     * getView() would then throw.
     */
    static RecyclerView pageList(MainActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return page.getView().findViewById(R.id.spacial_rec);
    }

    @Test
    public void homeShowsSevenTabsAndLoadsTheFirst() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Both directories must exist right after setup, before any download.
        assertTrue(new File(G.kordMusicPath).isDirectory());
        assertTrue(new File(G.imagesPath).isDirectory());
        assertNotNull(G.preferences);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"برترین ها(ماه)", "برترین ها(هفته)", "موزیک ویدیو", "تک آهنگ", "آلبوم", "جدیدترین ها", "پست های ویژه"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // The first page asks for the month's most visited posts; the stand-in has five on page 1.
        RecyclerView list = pageList(activity, 0);
        // The list is filled after a request, so the test waits for layout before counting rows.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("موزیک ویدیوی باران پاییزی", ((TextView) list.getChildAt(0).findViewById(R.id.txt_signer)).getText().toString());
    }

    @Test
    public void savedTrackAddsMyMusicTab() {
        // The row is saved before the activity starts, so the tab set built at setup already sees
        // it.
        new PlayList(1, "t", "s", "a.mp3", "http://site.example/files/a.mp3", "http://site.example/images/a.png", 0).save();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The added tab sits at index 6, ahead of the seventh original tab, which makes 8 in all.
        assertEquals(8, tabs.getTabCount());
        assertEquals("موزیک\u200cهای شما", tabs.getTabAt(6).getText().toString());
    }
}
