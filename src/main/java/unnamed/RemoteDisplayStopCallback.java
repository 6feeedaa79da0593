/*
 * Completion listener for a task that stops a remote display. It picks a message by whether the
 * task succeeded and passes the service and that message to CastRemoteDisplayLocalService.a. It
 * then calls the single-argument a with the service.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public final class RemoteDisplayStopCallback implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    public RemoteDisplayStopCallback(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        CastRemoteDisplayLocalService castRemoteDisplayLocalService;
        String str;
        if (task.isSuccessful()) {
            castRemoteDisplayLocalService = this.service;
            str = "remote display stopped";
        } else {
            castRemoteDisplayLocalService = this.service;
            str = "Unable to stop the remote display, result unsuccessful";
        }
        CastRemoteDisplayLocalService.a(castRemoteDisplayLocalService, str);
        // Reached after either branch, so success and failure end with the same call.
        CastRemoteDisplayLocalService.a(this.service);
    }
}
