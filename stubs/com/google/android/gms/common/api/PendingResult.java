// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result of
// a call that is delivered to a ResultCallback once it is ready.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

import unnamed.Result;
import unnamed.ResultCallback;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(@NonNull ResultCallback<? super R> callback);
}
