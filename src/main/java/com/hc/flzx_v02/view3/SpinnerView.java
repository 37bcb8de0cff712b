/*
 * Spinner contract: reads the selected text, sets the selected position, and installs either an
 * ArrayAdapter or a SubProductAdapter.
 */
package com.hc.flzx_v02.view3;

import android.widget.ArrayAdapter;

import com.hc.flzx_v02.adapter.SubProductAdapter;
import com.hc.library.contract.LifecycleContract;

public interface SpinnerView extends LifecycleContract {

    String getSelectedText();

    void setSelection(int position);

    void setSpinnerAdapter(ArrayAdapter adapter);

    void setSpinnerItem(SubProductAdapter adapter);

}
