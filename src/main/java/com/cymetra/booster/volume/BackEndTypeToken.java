/*
 * Gson type token subclass whose getType() yields BackEnd; BaseAdActivity's fetch task creates one
 * to parse its response.
 */
package com.cymetra.booster.volume;

import com.google.gson.reflect.TypeToken;
import com.cymetra.booster.volume.model.BackEnd;

class BackEndTypeToken extends TypeToken<BackEnd> {
    final BaseAdActivity.BackEndFetchTask fetchTask;

    BackEndTypeToken(BaseAdActivity.BackEndFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }
}
