/* Stand-in for ML Kit's TranslateRemoteModel (see MlKitContext): one language's downloaded model. */
package com.google.mlkit.nl.translate;

import java.util.Objects;

public class TranslateRemoteModel {
    private final String language;

    /**
     * This constructor is public here; ML Kit builds these models through
     * TranslateRemoteModel.Builder instead.
     */
    public TranslateRemoteModel(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslateRemoteModel && ((TranslateRemoteModel) o).language.equals(language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language);
    }
}
