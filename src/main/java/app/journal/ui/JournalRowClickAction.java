/*
 * Captures a JournalDisplayRow and a one-argument callback, and on invoke passes the row's id
 * field to the callback, reading it from the stored row object at call time.
 */
package app.journal.ui;

import kotlin.Unit;

public final class JournalRowClickAction implements kotlin.jvm.functions.Function0<Unit> {
    public final kotlin.jvm.functions.Function1 onClick;
    public final com.alnotec.mobile.data.local.dao.JournalDisplayRow row;

    public JournalRowClickAction(kotlin.jvm.functions.Function1 function1, com.alnotec.mobile.data.local.dao.JournalDisplayRow journalDisplayRow) {
        this.onClick = function1;
        this.row = journalDisplayRow;
    }

    @Override
    public final Unit invoke() {

        this.onClick.invoke(this.row.id);
        return Unit.INSTANCE;
    }
}
