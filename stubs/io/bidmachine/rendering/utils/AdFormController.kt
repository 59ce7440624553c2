// Stand-in for the BidMachine rendering SDK's ad form controller type (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.utils

interface AdFormController
