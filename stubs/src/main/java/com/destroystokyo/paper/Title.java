// Stand-in for the Paper API type com.destroystokyo.paper.Title, written from the plug-in's calls.
package com.destroystokyo.paper;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * A title and subtitle with fade-in, stay and fade-out times in ticks.
 */
public final class Title {

    public static final int DEFAULT_FADE_IN = 20;
    public static final int DEFAULT_STAY = 200;
    public static final int DEFAULT_FADE_OUT = 20;

    private final BaseComponent[] title;
    private final BaseComponent[] subtitle;
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    /**
     * Negative fade-in, stay or fade-out times pass unchecked here, unlike Paper's Title, whose
     * constructor rejects each negative time with IllegalArgumentException.
     */
    public Title(BaseComponent[] title, BaseComponent[] subtitle, int fadeIn, int stay, int fadeOut) {
        if (title == null) {
            throw new NullPointerException("title");
        }
        this.title = title;
        this.subtitle = subtitle;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public BaseComponent[] getTitle() {
        return title;
    }

    public BaseComponent[] getSubtitle() {
        return subtitle;
    }

    public int getFadeIn() {
        return fadeIn;
    }

    public int getStay() {
        return stay;
    }

    public int getFadeOut() {
        return fadeOut;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private BaseComponent[] title;
        private BaseComponent[] subtitle;
        private int fadeIn = DEFAULT_FADE_IN;
        private int stay = DEFAULT_STAY;
        private int fadeOut = DEFAULT_FADE_OUT;

        public Builder title(BaseComponent[] title) {
            this.title = title;
            return this;
        }

        public Builder subtitle(BaseComponent[] subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder fadeIn(int fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder stay(int stay) {
            this.stay = stay;
            return this;
        }

        public Builder fadeOut(int fadeOut) {
            this.fadeOut = fadeOut;
            return this;
        }

        /**
         * @throws IllegalStateException if no title was given
         */
        public Title build() {
            if (title == null) {
                throw new IllegalStateException("Title not specified");
            }
            return new Title(title, subtitle, fadeIn, stay, fadeOut);
        }
    }
}
