/*
 * Routes push-service requests, each an action string plus a Bundle, through a lazily created
 * singleton. Public a and b first run a one-time setup that caches the application context and
 * records in f whether cn.jiguang.b.b.b.b returns the package name. They then either hand an n
 * task to the cn.jiguang.b.f.d executor or, in b when cn.jiguang.b.b.b.c() is true, start
 * PushService directly through c. access$2400 dispatches an action to the core singleton
 * cn.jiguang.b.b.e or to Protocol.SendData. The table z, filled once in the static block, supplies
 * the log tags, messages and action names.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.d;
import cn.jiguang.e.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

public final class m {
    static final String[] z;
    /**
     * Double-checked locking on c; volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile m d_3;
    private static final Object c = new Object();
    Context b_3;
    boolean f;
    private boolean e_2;
    private boolean a;

    public static m a() {
        if (d_3 == null) {
            synchronized(c) {
                if (d_3 == null) {
                    d_3 = new m();
                }
            }
        }

        return d_3;
    }

    /**
     * Runs its body once, since a stays true afterwards; e_2 comes from a_2.p, and when it is
     * false cn.jiguang.b.b.b.a is reset to 0.
     */
    private void a(Context context) {
        if (!this.a) {
            this.b_3 = context.getApplicationContext();
            this.e_2 = a_2.p(context);
            if (!this.e_2) {
                cn.jiguang.b.b.b.a = 0;
            }

            String process = cn.jiguang.b.b.b.b(this.b_3);
            String pn = this.b_3.getPackageName();
            // A null on either side leaves f false.
            if (process != null && pn != null && this.b_3.getPackageName().equals(process)) {
                this.f = true;
            } else {
                this.f = false;
            }

            this.a = true;
        }

    }

    /**
     * Logs the request and hands the core the application context before any branch. It then
     * compares action with the z entries in order; the first match wins, and an unknown action
     * only logs a warning.
     */
    static void access$2400(m manager, String action, Bundle bundle) {
        d.c(z[4], z[11] + action + z[5] + bundle);
        cn.jiguang.b.b.e.a().a(manager.b_3);
        if (action.equals(z[16])) {
            // A zero in cn.jiguang.b.b.g.a_3 makes this action call f() on the core; a nonzero
            // value does nothing here.
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            }
        } else if (action.equals(z[13])) {
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            } else {
                // The payload passes through cn.jiguang.b.e.a.a.b.a with mode 1 before SendData
                // receives it along with the a_3 value and the int from the bundle.
                byte[] data = cn.jiguang.b.e.a.a.b.a(bundle.getByteArray(z[19]), 1);
                int mode = bundle.getInt(z[12]);
                Protocol.SendData(cn.jiguang.b.b.g.a_3.get(), data, mode);
            }
        } else if (z[21].equals(action)) {
            cn.jiguang.b.b.e.a().b(bundle);
        } else if (z[15].equals(action)) {
            cn.jiguang.b.b.e.a().a(bundle);
        } else if (action.equals(z[10])) {
            String value = bundle.getString(z[9]);
            b.a();
            b.a(manager.b_3, value, cn.jiguang.b.b.g.a_3.get(), bundle, cn.jiguang.b.b.e.a().b());
        } else if (action.equals(z[18])) {
            String value = bundle.getString(z[9]);
            cn.jiguang.b.b.e.a().a(value, bundle, cn.jiguang.b.a.d.i(manager.b_3));
        } else if (action.equals(z[14])) {
            String value = bundle.getString(z[9]);
            cn.jiguang.b.b.e core = cn.jiguang.b.b.e.a();
            cn.jiguang.b.a.d.i(manager.b_3);
            core.a(value, bundle);
        } else if (action.equals(z[17])) {
            byte[] data = bundle.getByteArray(z[19]);
            int type = bundle.getInt(z[22]);
            String value = bundle.getString(z[9]);
            cn.jiguang.b.b.e.a();
            cn.jiguang.b.b.e.a(data, value, type);
        } else {
            d.g(z[4], z[20] + action);
        }
    }

    static boolean access$2600(m manager, Context context, String action, Bundle bundle) {
        return c(context, action, bundle);
    }

    /**
     * Starts PushService with the action and any extras. It returns true once startService
     * returns, and false when it throws, with a SecurityException logged under its own message.
     */
    static boolean c(Context context, String action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            context.startService(intent);
            return true;
        } catch (SecurityException securityException) {
            d.h(z[4], z[7] + securityException.getMessage());
        } catch (Throwable throwable) {
            d.h(z[4], z[8] + throwable.getMessage());
        }

        return false;
    }

    /**
     * Always defers to the executor with an n task carrying 1; unlike b, it skips the
     * JCoreInterface.init check.
     */
    public final void a(final Context context, final String action, final Bundle bundle) {
        d.c(z[4], z[6] + action + z[5] + (bundle == null?z[3]:bundle.toString()));
        this.a(context);
        // Fallback for when the one-time setup left b_3 unset.
        if (this.b_3 == null) {
            this.b_3 = context.getApplicationContext();
        }

        cn.jiguang.b.f.d.a().a(new n(this, context, action, bundle, 1));
    }

    /**
     * Only logs when JCoreInterface.init fails. Otherwise, when cn.jiguang.b.b.b.c() is false, the
     * request is queued as an n task carrying 0; when it is true, PushService is started on the
     * calling thread and the result of c is ignored.
     */
    public final void b(final Context context, final String action, final Bundle bundle) {
        d.c(z[4], z[0] + action + z[5] + (bundle == null?z[3]:bundle.toString()));
        if (!JCoreInterface.init(context, false)) {
            d.g(z[4], z[2]);
        } else {
            this.a(context);
            if (context == null) {
                d.g(z[4], z[1]);
            } else if (!cn.jiguang.b.b.b.c()) {
                cn.jiguang.b.f.d.a().a(new n(this, context, action, bundle, 0));
            } else {
                c(context, action, bundle);
            }
        }
    }

    // decodes the XOR-obfuscated string table
    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        // Each character is XORed with a key that cycles every five positions, and each result is
        // interned before the array is published as z.
        for(int index = 0; index < encoded.length; ++index) {
            char[] chars = encoded[index].toCharArray();

            for(int pos = 0; pos < chars.length; ++pos) {
                char key;
                switch(pos % 5) {
                    case 0:
                        key = 's';
                        break;
                    case 1:
                        key = 'U';
                        break;
                    case 2:
                        key = '!';
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 'U';
                }

                chars[pos] = (char)(key ^ chars[pos]);
            }

            encoded[index] = (new String(chars)).intern();
        }

        z = encoded;
    }
}
