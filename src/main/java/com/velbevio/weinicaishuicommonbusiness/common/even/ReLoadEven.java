package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * description: 首页需要刷新
 */

public class ReLoadEven {
}
