// Stand-in for the BidMachine rendering SDK's content view type (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.internal.view

interface ContentView
