/* Stand-in for OkGo (com.lzy.okgo), not served by any registry: the members this app calls,
   handing each request to OkHttp 3. */
package com.lzy.okgo.exception;

/**
 * A failure to read or write local storage during a request.
 */
public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
