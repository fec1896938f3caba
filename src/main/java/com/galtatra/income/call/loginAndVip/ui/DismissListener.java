/*
 * Shared stateless action listener that only dismisses the dialog it belongs to, so one static
 * instance serves any dialog button needing no further work.
 */
package com.galtatra.income.call.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissListener implements QMUIDialogAction.ActionListener {
    public static final DismissListener instance = new DismissListener();

    @Override // com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
