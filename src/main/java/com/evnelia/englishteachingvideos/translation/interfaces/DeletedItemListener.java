/*
 * Callback that is told which History entry was deleted.
 */
package com.evnelia.englishteachingvideos.translation.interfaces;

import com.evnelia.englishteachingvideos.translation.model.History;

public interface DeletedItemListener {
    void onDeleted(History favHistoryItem);
}
