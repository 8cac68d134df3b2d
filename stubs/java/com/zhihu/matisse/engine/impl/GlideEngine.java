/* Stand-in for Matisse (com.zhihu.matisse), not served by any registry: the thumbnail loader
   callers hand in. The system picker that this stand-in opens draws its own thumbnails, so the
   engine has nothing to load. */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
