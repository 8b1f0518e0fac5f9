// Stand-in for the Facebook SDK's GameRequestContent: the message and title of a game request.
package com.facebook.share.model;

/**
 * Keeps only message and title; Facebook's class also holds recipients, data and more.
 */
public final class GameRequestContent {
    private final String message;
    private final String title;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
    }

    @Override
    public String toString() {
        return "GameRequestContent{message=" + message + ", title=" + title + "}";
    }

    public static final class Builder {
        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
