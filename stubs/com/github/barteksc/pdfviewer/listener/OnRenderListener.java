/*
 * Stand-in for AndroidPdfViewer's OnRenderListener: the PDF renderer (Pdfium, native) cannot run
 * here. Called once the loaded document is first shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
