/*
 * Binds the generic UnifiedAdapterBase to the SceneManager and UnifiedParams type arguments,
 * adding no members.
 */
package io.bidmachine.unified;

public abstract class AbstractUnifiedAdapter extends UnifiedAdapterBase<SceneManager, UnifiedParams> {}
