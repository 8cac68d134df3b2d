/* Stand-in for Luban (top.zibin.luban), not served by any registry: the compression callbacks this
 * app implements. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
