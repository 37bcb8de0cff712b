/*
 * Lifecycle-bound view contract that receives a VersionUpDate to show.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.bean.VersionUpDate;
import com.hc.library.contract.LifecycleContract;

public interface VersionView extends LifecycleContract {

    void showVersion(VersionUpDate versionUpDate);

}
