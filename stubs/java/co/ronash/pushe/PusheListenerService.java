// Stand-in for the Pushe push listener (not served by any registry): a service that hands each
// delivered message, the JSON text in the "message" extra, to onMessageReceived with its
// "content" object.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {
    public abstract void onMessageReceived(JSONObject content, JSONObject fullContent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            JSONObject message = new JSONObject(intent.getStringExtra("message"));
            onMessageReceived(message.getJSONObject("content"), message);
        } catch (JSONException e) {
            Log.w("Pushe", "bad message", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
