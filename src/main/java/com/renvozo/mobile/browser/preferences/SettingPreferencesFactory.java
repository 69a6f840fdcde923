/*
 * Captures the fragment, inflater, container, saved state and join point of an intercepted
 * onCreateView call. AspectJ around advice can then run the original view creation through run at
 * the point it chooses.
 */
package com.renvozo.mobile.browser.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original onCreateView body of {@link MeituSettingPreferencesFragment}.
 */
public class SettingPreferencesFactory extends AroundClosure {

    public SettingPreferencesFactory(Object[] paramVarArgs) {
        super(paramVarArgs);
    }

    @Override
    public Object run(Object[] paramVarArgs) {
        // Each slot of state is cast to a fixed type by position, so the five values must have
        // been stored in exactly this order. The paramVarArgs passed to run play no part in the
        // call.
        return MeituSettingPreferencesFragment.onCreateViewAroundBody((MeituSettingPreferencesFragment) state[0],
                (LayoutInflater) state[1],
                (ViewGroup) state[2],
                (Bundle) state[3],
                (JoinPoint) state[4]);
    }

}
