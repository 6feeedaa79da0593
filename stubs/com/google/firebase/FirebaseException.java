// Stand-in for Firebase's com.google.firebase.FirebaseException: the exception a failed Firebase
// task carries.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
