// Stand-in for the Firebase Auth operations the app's jobs do not use (sign-in by email, phone or
// custom token, linking, profile and account changes, action codes): the local service answers
// each with ERROR_OPERATION_NOT_ALLOWED, so its task fails.
package unnamed;

public class NotAllowedOperation<R> extends AuthOperation<R, UserChangeListener> {
    public NotAllowedOperation(int apiMethod) {
        super(apiMethod);
    }

    @Override
    public final void execute() {
        service.refuse(callback);
    }

    @Override
    public final void processResult() {
    }
}
