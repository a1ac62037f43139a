package app.tasks;

import com.alnotec.mobile.util.NetworkSignal;

import kotlin.jvm.functions.Function2;

/**
 * Two signals count as equal when both kind and state match. All other fields are ignored.
 */
public final class NetworkSignalComparator implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        NetworkSignal first = (NetworkSignal) obj;
        NetworkSignal second = (NetworkSignal) obj2;
        return first.kind == second.kind && first.state == second.state;
    }
}
