// Stand-in for Firebase Auth's removal of one provider's entry from the signed-in user: not allowed
// here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

public final class DeleteProviderInfo extends NotAllowedOperation<Void> {
    public DeleteProviderInfo(@NonNull String providerId) {
        super(2);
    }
}
