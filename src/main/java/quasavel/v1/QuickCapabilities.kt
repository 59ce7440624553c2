/*
 * Builds and copies QuickCapabilities messages and their Android and Ios parts through Kotlin
 * lambdas. Each call wraps a protobuf builder in the matching Dsl, runs the block on it and then
 * builds an immutable message. The OrNull getters return null when a platform part is absent,
 * instead of a default instance.
 */
@file:JvmName("QuickCapabilitiesKtKt")

package quasavel.v1

@JvmName("-initializequickCapabilities")
public inline fun initializeQuickCapabilities(block: QuickCapabilitiesKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities =
  QuickCapabilitiesKt.Dsl._create(InitializationRequestOuterClass.QuickCapabilities.newBuilder()).apply { block() }._build()

/**
 * Starts from toBuilder, so the receiver stays unchanged and the result carries its fields plus
 * whatever the block sets.
 */
public inline fun InitializationRequestOuterClass.QuickCapabilities.copy(block: QuickCapabilitiesKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities =
  QuickCapabilitiesKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public val InitializationRequestOuterClass.QuickCapabilitiesOrBuilder.androidOrNull: InitializationRequestOuterClass.QuickCapabilities.Android?
  get() = if (hasAndroid()) getAndroid() else null

public val InitializationRequestOuterClass.QuickCapabilitiesOrBuilder.iosOrNull: InitializationRequestOuterClass.QuickCapabilities.Ios?
  get() = if (hasIos()) getIos() else null

public inline fun InitializationRequestOuterClass.QuickCapabilities.Android.copy(block: QuickCapabilitiesKt.AndroidKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities.Android =
  QuickCapabilitiesKt.AndroidKt.Dsl._create(this.toBuilder()).apply { block() }._build()

public inline fun InitializationRequestOuterClass.QuickCapabilities.Ios.copy(block: QuickCapabilitiesKt.IosKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities.Ios =
  QuickCapabilitiesKt.IosKt.Dsl._create(this.toBuilder()).apply { block() }._build()
