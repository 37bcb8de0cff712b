/*
 * Stand-in for the lidong PDF view library (a renderer): told when a document has loaded.
 */
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
