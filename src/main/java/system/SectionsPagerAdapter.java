/*
 * Pager adapter that builds the main tabs, mostly MusicFragment instances configured through
 * argument bundles. Whether any PlayList row exists is checked once, in the constructor, and that
 * flag decides the page count, what page 6 holds and its title. getItem and getPageTitle use the
 * same position mapping and must be kept in step.
 */
package system;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.activeandroid.query.Select;

import fragment.MusicFragment;
import fragment.MyMusicFragment;
import fragment.SpacialFragment;

import model.PlayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    boolean hasPlayList ;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        // Counted only here, so a playlist added later has no effect until a new adapter is built.
        hasPlayList = new Select().from(PlayList.class).count() >= 1;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
            MusicFragment musicFragment = new MusicFragment();
            // Each page gets its own bundle and fragment; FragmentPagerAdapter calls getItem only
            // when no fragment exists yet for that position.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("TOPIC_ID",0);
                    // Pages 0 and 1 request popular posts over a month and a week; pages 2 to 5
                    // request the latest posts of a topic.
                    bundle.putString("ACTION","GETPOPULER");

                    bundle.putString("DATE", "month");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 1:
                    bundle.putInt("TOPIC_ID",0);
                    bundle.putString("DATE", "week");
                    bundle.putString("ACTION","GETPOPULER");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 2:
                    bundle.putInt("TOPIC_ID",11);
                    bundle.putString("ACTION","LASTPOST");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 3:
                    bundle.putInt("TOPIC_ID",10);
                    bundle.putString("ACTION","LASTPOST");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 4:
                    bundle.putInt("TOPIC_ID",100);
                    bundle.putString("ACTION","LASTPOST");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 5:
                    bundle.putInt("TOPIC_ID",0);
                    bundle.putString("ACTION","LASTPOST");
                    musicFragment.setArguments(bundle);
                    return musicFragment;
                case 6:
                    // With playlists there are 8 pages: 6 is MyMusicFragment and 7 falls to
                    // default. Without them there are 7 pages, and 6 is the last, a
                    // SpacialFragment.
                    if(hasPlayList)
                    return new MyMusicFragment();
                    else
                        return new SpacialFragment();
                default:
                    return new SpacialFragment();
            }
    }

    @Override
    public int getCount() {
        if(hasPlayList)
            return 8;
        else
            return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "برترین ها(ماه)";
            case 1:
                return "برترین ها(هفته)";
            case 2:
                return "موزیک ویدیو";
            case 3:
                return "تک آهنگ";
            case 4:
                return "آلبوم";
            case 5:
                return "جدیدترین ها";
            case 6:
                // Mirrors getItem: position 6 is titled as the user's music only when a playlist
                // exists.
                if(hasPlayList)
                    return "موزیک\u200cهای شما";
            else
                    return "پست های ویژه";
            default:
                return "پست های ویژه";
        }
    }
}
