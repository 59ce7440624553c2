// Stand-in for the BidMachine SDK's unified adapter base (an outside ad SDK, not rebuilt).
package io.bidmachine.unified;

public abstract class UnifiedAdapterBase<ManagerT, ParamsT> {}
