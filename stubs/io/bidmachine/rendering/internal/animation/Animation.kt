// Stand-in for the BidMachine rendering SDK's animation type (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.internal.animation

interface Animation
