// Stand-in for the Maticoo SDK's reward info type (an outside ad SDK, renamed package; not rebuilt).
package com.vallania.sdk.ads.rewardads;

public class MaticooRewardInfo {}
