// Stand-in for the BidMachine rendering SDK's ad repository type (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering

interface AdRepository
