package com.velbevio.weinicaishuicommonbusiness.common.bean;

/**
 * EventBus payload: the local path of an image the user deleted from a preview.
 */
public class DeleteImageEven {
    /**
     * A local file path, not a URL. It is null if the sender set none.
     */
    public String imgPath;
}
