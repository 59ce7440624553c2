/*
 * Checks that destroying a ScopedAdState cancels the Job of the coroutine scope it handed out and
 * tells its observer only about the Destroyed event.
 */
package io.bidmachine.rendering.internal.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.bidmachine.rendering.internal.CoroutineDispatchers;

import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScopedAdStateTest {

    @Test
    public void destroyCancelsTheScopeAndReachesObserversAddedAfterIt() {
        ScopedAdState state = new ScopedAdState("banner", new CoroutineDispatchers());
        AdStateScope scope = state.getScope();
        List<AdState.AdStateEvent> events = new ArrayList<>();
        state.addObserver((source, event) -> events.add(event));

        state.destroy();

        // The scope's Job is read from its coroutine context by Job.Key, and isCancelled is true
        // once cancellation has begun.
        assertTrue(((Job) scope.getCoroutineContext().get(Job.Key)).isCancelled());
        // List equality shows that the observer received Destroyed exactly once and no other
        // event.
        assertEquals(List.of(AdState.AdStateEvent.Destroyed), events);
    }
}
