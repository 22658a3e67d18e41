// Stand-in for Facebook's CallbackManager: no Facebook login here.
package com.facebook;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
