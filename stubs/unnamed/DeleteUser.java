// Stand-in for Firebase Auth's deletion of the given user's account: not allowed here
// (NotAllowedOperation).
package unnamed;

public final class DeleteUser extends NotAllowedOperation<Void> {
    public DeleteUser() {
        super(2);
    }
}
