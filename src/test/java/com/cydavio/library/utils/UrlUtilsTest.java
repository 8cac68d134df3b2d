/*
 * Checks UrlUtils.getDomain and addParam on plain strings, with no Android runtime involved.
 */
package com.cydavio.library.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** UrlUtils: the domain of a URL, and a parameter added to a URL's query. */
public class UrlUtilsTest {

    @Test
    public void domainOfAUrlWithoutAPath() {
        // The domain keeps the port but drops the scheme and any path.
        assertEquals("site.example:8080", UrlUtils.getDomain("http://site.example:8080"));
        assertEquals("site.example", UrlUtils.getDomain("http://site.example/app/"));
    }

    @Test
    public void addedParamKeepsTheScheme() {
        // With no query yet, the parameter is appended after "?" and the https scheme stays as it
        // was.
        assertEquals("https://site.example/h5/list.html?k=v", UrlUtils.addParam("https://site.example/h5/list.html", "k", "v"));
    }

    @Test
    public void addedParamKeepsEmptyValuesAndValuesWithEquals() {
        // With a query present, "&" is used, and existing values that are empty or contain "=" are
        // kept exactly as written.
        assertEquals("http://site.example/h5/list.html?code=&k=v",
                UrlUtils.addParam("http://site.example/h5/list.html?code=", "k", "v"));
        assertEquals("http://site.example/h5/list.html?sign=a=b&k=v",
                UrlUtils.addParam("http://site.example/h5/list.html?sign=a=b", "k", "v"));
    }
}
