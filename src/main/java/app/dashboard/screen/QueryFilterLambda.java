/*
 * Applies a preset filter: invoke hands one fixed SQL condition string, chosen by kind, to the
 * onFilter callback and returns Unit. The strings refer to the aliases v and p and to the tables
 * tblPokaz and tblNePlatKvit. The receiver must therefore splice them into a query that defines
 * those aliases.
 */
package app.dashboard.screen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QueryFilterLambda implements Function0<Unit> {
    public final int kind;
    /**
     * Receives the condition text as its only argument; its return value is ignored.
     */
    public final Function1 onFilter;

    public QueryFilterLambda(Function1 onFilter, int kind) {
        this.kind = kind;
        this.onFilter = onFilter;
    }

    // Each kind passes a fixed SQL filter clause to the callback
    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.onFilter.invoke("v.otkl = 1");
                break;
            case 1:
                this.onFilter.invoke("p.wcode IS NOT NULL");
                break;
            case 2:
                // Keeps rows that have no tblPokaz row sharing both conscode and fsbdvcode with v.
                this.onFilter.invoke("NOT EXISTS (SELECT 1 FROM tblPokaz WHERE tblPokaz.conscode = v.conscode AND tblPokaz.fsbdvcode = v.fsbdvcode)");
                break;
            case 3:
                // Each date part takes a millisecond timestamp and divides it by 1000 to get
                // unixepoch seconds. It then builds that moment's local year and month with day 15
                // and compares the result to the local date of p.period. They match only when
                // period falls on the 15th of that same month.
                this.onFilter.invoke("(p.new_currcount >= 0 OR (p.lpuin = 1 AND p.pu_lastdate IS NOT NULL AND DATE(strftime('%Y', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')) OR (p.max_lastdate IS NOT NULL AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')))");
                break;
            case 4:
                // The exact negation of kind 3; under SQL three-valued logic, a row where the kind
                // 3 expression is NULL matches neither kind. One example is a NULL new_currcount
                // with both date branches false.
                this.onFilter.invoke("NOT (p.new_currcount >= 0 OR (p.lpuin = 1 AND p.pu_lastdate IS NOT NULL AND DATE(strftime('%Y', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')) OR (p.max_lastdate IS NOT NULL AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')))");
                break;
            case 5:
                // Kinds 5 to 11 each keep rows where one v column is strictly positive; zero and
                // NULL are both excluded.
                this.onFilter.invoke("v.koplate_e > 0");
                break;
            case 6:
                this.onFilter.invoke("v.dolg > 0");
                break;
            case 7:
                this.onFilter.invoke("v.dolgowm > 0");
                break;
            case 8:
                this.onFilter.invoke("v.nrc > 0");
                break;
            case 9:
                this.onFilter.invoke("v.to_ > 0");
                break;
            case 10:
                this.onFilter.invoke("v.gv > 0");
                break;
            case 11:
                this.onFilter.invoke("v.seti > 0");
                break;
            case 12:
                // A NULL in any of dolg, peni or dolgowm makes the sum NULL, so that tblNePlatKvit
                // row does not count.
                this.onFilter.invoke("v.conscode IN (SELECT conscode FROM tblNePlatKvit WHERE fsbdvcode = v.fsbdvcode AND (dolg + peni + dolgowm) > 0)");
                break;
            // Any kind outside 0 to 12 lands here: membership in tblNePlatKvit for the same
            // fsbdvcode with no amount condition, which is a superset of kind 12.
            default:
                this.onFilter.invoke("v.conscode IN (SELECT conscode FROM tblNePlatKvit WHERE fsbdvcode = v.fsbdvcode)");
                break;
        }
        return unit;
    }
}
