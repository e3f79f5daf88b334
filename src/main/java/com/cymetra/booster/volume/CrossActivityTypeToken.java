/*
 * Gson type token subclass whose getType() yields BackEnd; each instance holds the
 * CrossActivity.CheckUpdateTask passed to it.
 */
package com.cymetra.booster.volume;

import com.google.gson.reflect.TypeToken;
import com.cymetra.booster.volume.model.BackEnd;

class CrossActivityTypeToken extends TypeToken<BackEnd> {
    final CrossActivity.CheckUpdateTask crossTask;

    CrossActivityTypeToken(CrossActivity.CheckUpdateTask crossTask) {
        this.crossTask = crossTask;
    }
}
