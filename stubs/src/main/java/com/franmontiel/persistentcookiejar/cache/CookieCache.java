// Stand-in for the PersistentCookieJar library's CookieCache (not served): the cookies held in
// memory, one per name/domain/path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a held cookie with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
