package com.brarotix.android.home;

/**
 * Told by LogOutFragment once the session is cleared.
 */
public interface LogOut {
    void onLogOut();
}
