/*
 * Lifecycle-bound contract that gets and sets a list of strings and receives a FolderAdapter for
 * selection handling.
 */
package com.hc.flzx_v02.view3;

import com.hc.flzx_v02.adapter.FolderAdapter;
import com.hc.library.contract.LifecycleContract;

import java.util.List;

public interface StringListView extends LifecycleContract {
    void setItems(List<String> items);
    void setSelectionListener(FolderAdapter folderAdapter);
    List<String> getItems();
}
