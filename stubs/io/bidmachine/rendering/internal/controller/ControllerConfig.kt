// Stand-in for the BidMachine rendering SDK's controller config type (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.internal.controller

class ControllerConfig
