/*
 * Stand-in for ML Kit's RemoteModelManager (see MlKitContext): the translation models that lie
 * downloaded in the model folder.
 */
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> Task<Set<T>> getDownloadedModels(Class<T> type) {
        return Tasks.call(MlKitContext.EXECUTOR, () -> {
            Set<T> models = new HashSet<>();
            // Any other model type gives an empty set in this stub, where ML Kit also lists that
            // type's downloaded models.
            if (type == TranslateRemoteModel.class) {
                File[] files = MlKitContext.getInstance().modelDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        if (name.endsWith(".txt")) models.add((T) new TranslateRemoteModel(name.substring(0, name.length() - 4)));
                    }
                }
            }
            return models;
        });
    }
}
