// Stand-in for Firebase Auth's callback of a call on a user that returns no tokens (deleting the
// user): told when it succeeded.
package unnamed;

public interface UserCallback {
    void onComplete();
}
