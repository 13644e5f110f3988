// Stand-in for the billing library's internal helper: reads a response code from a result intent, logs warnings.
// There is no billing service here, so a missing response reads as an error (6): nothing is ever paid.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class zze {
    public static class Response {
        public final int a;

        Response(int a) {
            this.a = a;
        }
    }

    public static Response zzf(Intent intent, String tag) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            zzl(tag, "Got null intent or no extras!");
            return new Response(6);
        }
        return new Response(extras.getInt("RESPONSE_CODE", 6));
    }

    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
