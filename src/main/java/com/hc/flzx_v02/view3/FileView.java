/*
 * Lifecycle-bound view contract that receives a File to show.
 */
package com.hc.flzx_v02.view3;

import com.hc.library.contract.LifecycleContract;

import java.io.File;

public interface FileView extends LifecycleContract {

    void showFile(File file);

}
