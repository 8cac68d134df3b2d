/*
 * Model for the image contract; it declares no behaviour of its own.
 */
package com.velbevio.invoicefolder.features.imgmanage.model;

import com.velbevio.invoicefolder.features.imgmanage.contract.ImageContract;

public class ImageModel implements ImageContract.Model {

}
