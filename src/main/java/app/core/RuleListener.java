/*
 * Callback that supplies a set of rules and receives each failure's cause.
 */
package app.core;

import java.util.Set;

public interface RuleListener {
    Set getRules();

    void onRuleFailure(RuleValidator.Cause cause);
}
