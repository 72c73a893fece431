/*
 * Formats a goal's event source as a key and as a display name; only an UNDEFINED source gets the
 * goal data's category appended.
 */
package co.ab180.jalvato.internal.util;

import co.ab180.jalvato.internal.network.model.EventSource;
import co.ab180.jalvato.internal.network.model.GoalData;

import co.ab180.jalvato.internal.entity.Goal;

public final class GoalFormatterKt {
    /**
     * Example: an UNDEFINED source whose value text is v, with category signup, gives v@signup.
     * With no goal data the category is null and StringBuilder appends the text null.
     */
    public static final String formatGoalKey(Goal goal) {
        StringBuilder sb = new StringBuilder();
        sb.append(goal.getEventSource().getValue());
        if (goal.getEventSource() == EventSource.UNDEFINED) {
            GoalData goalData = goal.getGoalData();
            String category = goalData != null ? goalData.getCategory() : null;
            sb.append("@").append(category);
        }

        return sb.toString();
    }

    /**
     * Uses the enum constant's name instead of its value, so UNDEFINED with category signup reads
     * UNDEFINED(signup).
     */
    public static final String formatGoalDisplayName(Goal goal) {
        StringBuilder result = new StringBuilder();
        result.append(goal.getEventSource().name());
        if (goal.getEventSource() == EventSource.UNDEFINED) {
            GoalData goalData = goal.getGoalData();
            String category = goalData != null ? goalData.getCategory() : null;
            result.append("(").append(category).append(')');
        }

        return result.toString();
    }
}
