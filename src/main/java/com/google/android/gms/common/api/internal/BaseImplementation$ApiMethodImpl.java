/*
 * Base for an API call whose outcome arrives as a pending result. The constructor stores the Api
 * and its client key, and run passes a client to the subclass's c. A remote failure becomes a
 * failed Status result rather than an exception, except a dead binder, which is also rethrown.
 */
package com.google.android.gms.common.api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Api$AnyClient;
import com.google.android.gms.common.api.Api$AnyClientKey;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

@KeepForSdk
public abstract class BaseImplementation$ApiMethodImpl extends BasePendingResult implements BaseImplementation$ResultHolder
{
    public final Api$AnyClientKey p;
    public final Api q;
    
    public BaseImplementation$ApiMethodImpl(Api api, final GoogleApiClient googleApiClient) {
        super(Preconditions.checkNotNull(googleApiClient, "GoogleApiClient must not be null"));
        Preconditions.checkNotNull(api, "Api must not be null");
        // The client key is taken once here, so getClientKey needs no further lookup.
        this.p = api.zab();
        this.q = api;
    }
    
    public abstract void c(final Api$AnyClient client) throws RemoteException;
    
    @KeepForSdk
    public final Api getApi() {
        return this.q;
    }
    
    @KeepForSdk
    public final Api$AnyClientKey getClientKey() {
        return this.p;
    }
    
    @KeepForSdk
    public final void run(final Api$AnyClient anyClient) throws DeadObjectException {
        try {
            this.c(anyClient);
        }
        catch (DeadObjectException ex) {
            // Code 8 plus the exception message; rethrowing after the result is set lets the
            // caller react to the lost connection.
            this.setFailedResult(new Status(8, ex.getLocalizedMessage(), null));
            throw ex;
        }
        catch (RemoteException ex2) {
            this.setFailedResult(new Status(8, ex2.getLocalizedMessage(), null));
        }
    }
    
    @KeepForSdk
    @Override
    public final void setFailedResult(final Status status) {
        // Only non-success statuses are accepted; createFailedResult builds the typed result.
        Preconditions.checkArgument(!status.isSuccess(), "Failed result must not be success");
        this.setResult(this.createFailedResult(status));
    }
    
    @KeepForSdk
    @Override
    public void setResult(final Object result) {
        // The cast selects the Result overload rather than this method; a non-Result argument
        // throws ClassCastException.
        this.setResult((Result) result);
    }
}
