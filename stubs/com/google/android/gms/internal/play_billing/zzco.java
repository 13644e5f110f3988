// Stand-in for Play Billing's internal client: a plain stand-in that holds no paid purchase.
package com.google.android.gms.internal.play_billing;

public class zzco {
}
