/*
 * Connects a GoogleApiClient with the ActivityRecognition API and, once connected, requests
 * activity updates delivered to an activity service through a PendingIntent, then removes them
 * after a delay. Calls arrive through the task entry a(Context, j) or directly through the
 * four-argument a, which stores its settings in fields. onConnected reads those fields later, so
 * they must be set before connect is called. The entry point and onConnected both act only when
 * a() returns true.
 */
package co.ronash.pushe.b.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.ronash.pushe.k.j;
import co.ronash.pushe.k.l;
import co.ronash.pushe.service.PusheActivityService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

@co.ronash.pushe.task.a.a(c = 6 * 60 * 60 * 1000)
@co.ronash.pushe.task.a.c
public class d extends b
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context context;
    private GoogleApiClient client;
    /**
     * The sendAll of the last call; true until the first call.
     */
    private boolean sendAll = true;
    /**
     * Zero until a caller sets it; with the defaults, updates are requested at interval 0 and
     * removed after 60,000 ms.
     */
    private long detectionIntervalMillis = 0;
    private long delay = 60 * 1000;

    private PendingIntent pendingIntent;

    @Override
    public co.ronash.pushe.task.c a(Context context, j data) {
        // Reports SUCCESS whatever a(context) did, including when a() is false.
        a(context);
        return co.ronash.pushe.task.c.SUCCESS;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        co.ronash.pushe.log.g.c("connection to ActivityRecognition.API suspended");
    }

    public void a(Context context) {
        this.context = context;
        if (a()) {
            // Reuses the interval and delay of the previous call but always sends false for
            // sendAll.
            a(context, false, detectionIntervalMillis, delay);
        }
    }

    public void a(Context context, boolean sendAll, long detectionIntervalMillis, long delay) {
        this.context = context;
        this.sendAll = sendAll;
        this.detectionIntervalMillis = detectionIntervalMillis;
        this.delay = delay;
        // A new client is built on every call, and the previous one is disconnected; connect is
        // asynchronous, and the work continues in onConnected.
        if (client != null)
            client.disconnect();
        client = new GoogleApiClient.Builder(context)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        client.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Any exception from building the intent or requesting updates is discarded, so a failure
        // leaves no updates requested and writes no log.
        try {
            if (a()) {
                Intent intent = new Intent(context, PusheActivityService.class);
                intent.putExtra("sendAll", sendAll);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
                // and replaces its extras, so the service sees the latest sendAll.
                pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // sends an update every detectionIntervalMillis; updates are removed again after delay
                ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(client, detectionIntervalMillis, pendingIntent);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(client, pendingIntent);
                    }
                }, delay);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        co.ronash.pushe.log.g.c("connection to ActivityRecognition.API failed");
    }

    public boolean a() {
        // Passes the activity-recognition permission name to l.a and returns its answer.
        return l.a(context, "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
    }
}
