/*
 * Declares one asynchronous load that hands an ImageFolder list to a Callbacks.Consumer.
 */
package com.hc.flzx_v02.service2;

import com.hc.flzx_v02.bean.ImageFolder;
import com.hc.flzx_v02.e.Callbacks;

import java.util.List;

public interface ImageFolderApi {
  void loadImageFolders(Callbacks.Consumer<List<ImageFolder>> callback);
}
