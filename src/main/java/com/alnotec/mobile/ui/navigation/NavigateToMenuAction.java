/*
 * Click callback that starts loading the user into a Compose state in the background and then
 * navigates straight to the "menu" route.
 */
package com.alnotec.mobile.ui.navigation;

import androidx.compose.runtime.MutableState;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilderKt;

import app.navigation.NavigationLambda;

import com.alnotec.mobile.domain.repository.AuthRepository;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

/**
 * invoke runs on the caller's thread, and only the user load goes through the coroutine scope.
 */
public final class NavigateToMenuAction implements Function0<Unit> {
    public final NavHostController navController;
    public final AuthRepository authRepository;
    public final CoroutineScope scope;
    public final MutableState state;

    public NavigateToMenuAction(MutableState state, NavHostController navHostController, AuthRepository authRepository, CoroutineScope coroutineScope) {
        this.scope = coroutineScope;
        this.navController = navHostController;
        this.authRepository = authRepository;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        AuthRepository authRepository = this.authRepository;
        MutableState mutableState = this.state;
        // launch returns at once, so the navigate call below runs before loadUser finishes. The
        // menu can therefore first see the state as it was before the user arrived.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> AppNavigationKt.loadUser(authRepository, mutableState, continuation));
        int i = 0;
        this.navController.navigate("menu", NavOptionsBuilderKt.navOptions((Function1) new NavigationLambda(i)));
        return Unit.INSTANCE;
    }
}
