package com.google.android.gms.auth.api.signin;

/** Stand-in for Google's sign-in result (a sign-in service that is not rebuilt here): an account, or none. */
public class GoogleSignInResult {
    public static final int SUCCESS = 0, NO_ACCOUNT = 1;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return new Status(account != null ? SUCCESS : NO_ACCOUNT);
    }

    public static class Status {
        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getStatusCode() {
            return code;
        }
    }
}
