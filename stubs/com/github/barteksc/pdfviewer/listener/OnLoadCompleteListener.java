/*
 * Stand-in for AndroidPdfViewer's OnLoadCompleteListener: the PDF renderer (Pdfium, native) cannot
 * run here. Called with the page count once a document is loaded.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
