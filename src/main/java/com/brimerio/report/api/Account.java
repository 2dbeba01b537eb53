package com.brimerio.report.api;

/** The signed-in user, handed in by the app through AccountProvider. */
public interface Account {
    boolean isLogin();

    String getPassUid();
}
