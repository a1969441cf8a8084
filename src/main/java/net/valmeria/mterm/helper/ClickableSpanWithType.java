package net.valmeria.mterm.helper;

import android.text.style.ClickableSpan;
import android.view.View;

import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;

public class ClickableSpanWithType extends ClickableSpan {
    /**
     * The legal text this span stands for; clicks are expected to be handled by whoever reads this
     * type.
     */
    public PDFDialogFragment.LegalText type;

    public ClickableSpanWithType(PDFDialogFragment.LegalText type) {
        this.type = type;
    }

    @Override
	public void onClick(View view) {
		// Intentionally empty
	}
}
