/*
 * A single shared action that does nothing. PushAction and PushActionFactory return it whenever an
 * intent is not a recognised push, and its handle always reports false.
 */
package com.renvozo.mobile.browser.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

class NoOpPushAction extends PushAction {

    private NoOpPushAction() {
        super(new Intent(), Uri.EMPTY);
    }

    static NoOpPushAction getInstance() {
        return NoOpActionHolder.INSTANCE;
    }

    @Override
    public boolean handle(@NonNull Context context) {
        return false;
    }

    /**
     * The holder class creates the instance once, on the first getInstance call, using an empty
     * intent and Uri.EMPTY.
     */
    private static class NoOpActionHolder {
        private static final NoOpPushAction INSTANCE = new NoOpPushAction();
    }
}
