// Stand-in for the Pushe push service client (not served by any registry): the install's push id.
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class Pushe {
    /** A random id made on first use and kept for the life of the install. */
    public static String getPusheId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pushe", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
