/*
 * Treats two network signals as equal when both their transport and their has-internet flag match,
 * and returns true only then.
 */
package app.tasks;

import com.alnotec.mobile.util.NetworkSignal;

import kotlin.jvm.functions.Function2;

public final class NetworkSignalComparator implements Function2<NetworkSignal, NetworkSignal, Boolean> {
    @Override // kotlin.jvm.functions.Function2
    public final Boolean invoke(NetworkSignal first, NetworkSignal second) {
        return first.getTransport() == second.getTransport() && first.getHasInternet() == second.getHasInternet();
    }
}
