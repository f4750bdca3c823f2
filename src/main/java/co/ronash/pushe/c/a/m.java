/*
 * Handles registration with a push service by recording a token and moving a stored state through
 * 0, 1 and 2. a(String) stores a changed token, sets state 1 and passes task class e to task.d.
 * a(result) then sets 2 on code 0, which logs success and starts the per-topic work in g and h, or
 * sets 1 and passes e again on code 1. b resets token and state.
 */
package co.ronash.pushe.c.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.ronash.pushe.c_2;
import co.ronash.pushe.task.a_2;

import com.google.android.gms.iid.InstanceID;

public class m implements co.ronash.pushe.c.c {
    private Context context;

    public m(Context context) {
        this.context = context;
    }

    /**
     * If the package lookup fails, only a log line is written and no version is stored.
     */
    private void storeRegisteredVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            co.ronash.pushe.log.g.d("Retrieving application package info failed");
        }

        if (packageInfo != null) {
            co.ronash.pushe.d.b.a(context).b("$latest_registered_version", packageInfo.versionCode);
        }
    }

    private void g() {
        co.ronash.pushe.task.d.a(context).a(new a_2() {
            @Override
            public void a(Context context) {
                for (co.ronash.pushe.b.b topic : co.ronash.pushe.b.b.values()) {
                    co.ronash.pushe.b.a_2.a().b(context, topic);
                }
                // Uses the outer m's context rather than the callback's argument.
                new co.ronash.pushe.task.b.a().a(m.this.context, null);
            }
        });
    }

    private void h() {
        co.ronash.pushe.task.d.a(context).a(new a_2() {
            @Override
            public void a(Context context) {
                for (co.ronash.pushe.b.b topic : co.ronash.pushe.b.b.values()) {
                    co.ronash.pushe.b.a_2.a().c(context, topic);
                }

                co.ronash.pushe.task.d.a(context).a(co.ronash.pushe.task.b.a.class);
            }
        });
    }

    public void a() {
        co.ronash.pushe.task.d.a(context).a(co.ronash.pushe.task.b.b.class);
    }

    @Override
    public void a(co.ronash.pushe.h.d result) {

        // Other result kinds are ignored; once state is 2 a repeated REGISTER result changes
        // nothing, and codes other than 0 and 1 do nothing.
        if (!co.ronash.pushe.h.b.h.a.REGISTER.equals(result.e())) return;

        if (c_2.a(context).b() == 2) {
            return;
        }
        if (result.d() == 0) {
            c_2.a(context).a(context, 2);
            Log.i("Pushe", "Successfully registered to pushe");

            g();
            h();
        } else if (result.d() == 1) {
            c_2.a(context).a(context, 1);
            co.ronash.pushe.task.d.a(context).a(co.ronash.pushe.task.b.e.class);
        }
    }

    public void a(String token) {
        // token must be non-null, since equals is called on it. For example, state 2 with an
        // unchanged token only stores the version; state 2 with a new token stores it, drops to
        // state 1 and passes e.
        String oldToken = c_2.a(context).a();
        // Re-registers when not yet in state 2 or when the token changed; the version is stored in
        // every case.
        if (c_2.a(context).b() != 2 || !token.equals(oldToken)) {
            c_2.a(context).a(token);
            c_2.a(context).a(1);
            co.ronash.pushe.task.d.a(context).a(co.ronash.pushe.task.b.e.class);
        }
        storeRegisteredVersion();
    }

    public void b() {
        // The cast selects the String overload of a for null.
        c_2.a(context).a((String) null);
        c_2.a(context).a(0);
    }

    public boolean c() {
        return !c_2.a(context).f();
    }

    public void d() {
        new co.ronash.pushe.j.c(context).c("broadcast");
    }

    public String e() {
        String token = c_2.a(context).e();
        // A null stored token falls back to the InstanceID id, which is written back through c and
        // returned.
        if (token == null)
            token = InstanceID.getInstance(context).getId();
        c_2.a(context).c(token);
        return token;
    }
}
