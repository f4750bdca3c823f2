package co.ronash.pushe.c.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import co.ronash.pushe.c_2;
import co.ronash.pushe.task.a_2;

import com.google.android.gms.iid.InstanceID;

/**
 * Tracks registration state through c_2: 2 after a successful REGISTER result, 1 while
 * registration is pending, and 0 after b().
 */
public class m implements co.ronash.pushe.c.c {
    private Context a_3;

    public m(Context context) {
        this.a_3 = context;
    }

    private void f() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = a_3.getPackageManager().getPackageInfo(a_3.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            co.ronash.pushe.log.g.d("Retrieving application package info failed");
        }

        if (packageInfo != null) {
            // Stored only when package info resolves; otherwise the previous value is left
            // unchanged.
            co.ronash.pushe.d.b.a(a_3).b("$latest_registered_version", packageInfo.versionCode);
        }
    }

    private void g() {
        co.ronash.pushe.task.d.a(a_3).a(new a_2() {
            @Override
            public void a(Context context) {
                for (co.ronash.pushe.b.b topic : co.ronash.pushe.b.b.values()) {
                    co.ronash.pushe.b.a_2.a().b(context, topic);
                }
                new co.ronash.pushe.task.b.a().a(m.this.a_3, null);
            }
        });
    }

    private void h() {
        co.ronash.pushe.task.d.a(a_3).a(new a_2() {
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
        co.ronash.pushe.task.d.a(a_3).a(co.ronash.pushe.task.b.b.class);
    }

    @Override
    public void a(co.ronash.pushe.h.d result) {

        // Only REGISTER results are handled.
        if (!co.ronash.pushe.h.b.h.a.REGISTER.equals(result.e())) return;

        // Already in state 2, so repeated results change nothing.
        if (c_2.a(a_3).b() == 2) {
            return;
        }
        // Code 0 marks success, code 1 schedules another registration task, and any other code is
        // ignored.
        if (result.d() == 0) {
            c_2.a(a_3).a(a_3, 2);
            Log.i("Pushe", "Successfully registered to pushe");

            g();
            h();
        } else if (result.d() == 1) {
            c_2.a(a_3).a(a_3, 1);
            co.ronash.pushe.task.d.a(a_3).a(co.ronash.pushe.task.b.e.class);
        }
    }

    public void a(String token) {
        String oldToken = c_2.a(a_3).a();
        // Re-registers when not yet in state 2 or when the token changed; f() runs in every case.
        if (c_2.a(a_3).b() != 2 || !token.equals(oldToken)) {
            c_2.a(a_3).a(token);
            c_2.a(a_3).a(1);
            co.ronash.pushe.task.d.a(a_3).a(co.ronash.pushe.task.b.e.class);
        }
        f();
    }

    public void b() {
        c_2.a(a_3).a((String) null);
        c_2.a(a_3).a(0);
    }

    public boolean c() {
        return !c_2.a(a_3).f();
    }

    public void d() {
        new co.ronash.pushe.j.c(a_3).c("broadcast");
    }

    public String e() {
        String token = c_2.a(a_3).e();
        // Falls back to the InstanceID id and stores it, so later calls return the same value.
        if (token == null)
            token = InstanceID.getInstance(a_3).getId();
        c_2.a(a_3).c(token);
        return token;
    }
}
