package ru.oblavan.core.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side model of a sidebar: its title and the objective holding the lines.
 */
public class SimpleBoardObjective {

    private final String displayName;
    private final Objective objective = new Objective();

    public SimpleBoardObjective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Objective getObjective() {
        return objective;
    }

    public static final class Objective {

        /**
         * Line text to score; the sidebar shows the highest score on top. Live and thread-safe.
         */
        private final Map<String, Integer> scores = new ConcurrentHashMap<>();

        public Map<String, Integer> getScores() {
            return scores;
        }

    }

}
