package com.soltevo.mobius.shared.action;

import com.gwtplatform.dispatch.shared.Result;

import java.util.Set;

/**
 * Dispatch result of DeleteControllerAction: the ids of the controllers that were deleted and of
 * those that could not be.
 */
public class DeleteControllerActionResult implements Result {

    private Set<String> successes;

    private Set<String> failures;

    /**
     * For serialization only. Do not use.
     */
    @SuppressWarnings("unused")
    private DeleteControllerActionResult() {
    }

    public DeleteControllerActionResult(Set<String> successes, Set<String> failures) {
        this.successes = successes;
        this.failures = failures;
    }

    public Set<String> getSuccesses() {
        return successes;
    }

    public Set<String> getFailures() {
        return failures;
    }

    @Override
    public String toString() {
        return "DeleteControllerActionResult [successes=" + successes + ", failures=" + failures + ']';
    }
}
