// Stand-in for the PersistentCookieJar library's ClearableCookieJar (not served): an okhttp
// CookieJar that can forget its cookies.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Forgets the session cookies; the persisted ones are loaded again. */
    void clearSession();

    /** Forgets every cookie, persisted ones included. */
    void clear();
}
