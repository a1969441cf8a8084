/*
 * Stand-in for AndroidPdfViewer's OnErrorListener: the PDF renderer (Pdfium, native) cannot run
 * here. Called when the document cannot be loaded.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
