/*
 * An AspectJ closure for an intercepted onCreateView call. The advice keeps the original arguments
 * in it, and calling run later invokes the original body with the same fragment, inflater,
 * container, saved state and join point.
 */
package com.renvozo.mobile.browser.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that runs the original onCreateView body of {@link MeituWebsiteSettingsFragment}.
 */
public class WebsiteSettingsFactory extends AroundClosure {

    public WebsiteSettingsFactory(Object[] paramVarArgs) {
        super(paramVarArgs);
    }

    @Override
    public Object run(Object[] paramVarArgs) {
        // state holds the array given to the constructor. Its first five entries are cast by
        // index, so the caller must fill them in exactly this sequence or the cast throws.
        return MeituWebsiteSettingsFragment.onCreateViewAroundBody((MeituWebsiteSettingsFragment) state[0],
                (LayoutInflater) state[1],
                (ViewGroup) state[2],
                (Bundle) state[3],
                (JoinPoint) state[4]);
    }


}
