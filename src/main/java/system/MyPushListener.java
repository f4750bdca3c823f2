/*
 * Push-service hook that saves an incoming ad message into the shared preferences, where the app
 * can read it later. It relies on G.preferences, which is set in G.onCreate.
 */
package system;

import android.content.SharedPreferences;
import android.util.Log;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject content, JSONObject fullContent) {
        Log.i("LOG",""+fullContent.toString());

        SharedPreferences.Editor editor = G.preferences.edit();
        // HASAD is written into the same editor as the fields, so if any field is missing,
        // getString throws, commit is skipped and not even HASAD is saved.
        editor.putBoolean("HASAD",true);
        try {
            editor.putString("AD_TITLE",content.getString("TITLE"));
            editor.putString("AD_CONTENT",content.getString("CONTENT"));
            editor.putString("AD_IMAGE",content.getString("IMAGE"));
            editor.putString("AD_LINK",content.getString("LINK"));
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
