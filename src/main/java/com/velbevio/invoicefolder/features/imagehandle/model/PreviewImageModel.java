/*
 * An empty model that satisfies PreviewImageContract.Model and declares no members.
 */
package com.velbevio.invoicefolder.features.imagehandle.model;

import com.velbevio.invoicefolder.features.imagehandle.contract.PreviewImageContract;

public class PreviewImageModel implements PreviewImageContract.Model {
}
