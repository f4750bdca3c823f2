package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import net.lanmetor.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import service.MediaPlayerService;

import system.RobolectricHost;

public class DetailActivityTest extends RobolectricHost {

    /** The host's part: binding the screen's MediaBrowserCompat to the player service. */
    @Before
    public void bindPlayerService() {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPostDownloadsRelatedSharesAndCloses() throws Exception {
        Intent intent = new Intent().putExtra("ID", 101).putExtra("title", "باران پاییزی").putExtra("sub_title", "تک‌آهنگ")
                .putExtra("image", "http://site.example/images/post-101.png").putExtra("SOURCE", "_1_");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("باران پاییزی", text(activity, R.id.txt_signer));
        assertEquals("تک‌آهنگ", text(activity, R.id.txt_title));

        RecyclerView downloads = activity.findViewById(R.id.li_re_download), related = activity.findViewById(R.id.recyclerview);
        waitFor(() -> downloads.getChildCount() == 3 && related.getChildCount() == 3);
        assertEquals("کیفیت ۱۲۸", ((TextView) downloads.getChildAt(0).findViewById(R.id.txt_dli_title)).getText().toString());
        assertEquals("کوچه‌های خاکی", ((TextView) related.getChildAt(0).findViewById(R.id.txt_signer)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("باران پاییزی - تک‌آهنگ", send.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithIdFillsHeaderFromReply() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/x?id=102"));
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.txt_signer).equals("کوچه‌های خاکی"));
        assertEquals("آهنگ تازه‌ی کیان مهرپرور، نسخه‌ی Remix", text(activity, R.id.txt_title));
        ImageView image = activity.findViewById(R.id.detail_img);
        // Picasso's dispatcher batches results after a delay on its own looper: let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }
}
