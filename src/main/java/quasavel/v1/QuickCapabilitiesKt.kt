/*
 * Holds the receiver types that the builder lambdas in this package run against, with one Dsl for
 * QuickCapabilities, one for its Android part and one for its Ios part. Each Dsl owns one protobuf
 * builder, which _create hands in and the block mutates. It becomes a message only when _build is
 * called, so the block must finish first. The top-level Dsl reads, sets and clears the android and
 * ios parts and reports the platform case, while the Android Dsl edits a repeated capabilities
 * list.
 */
package quasavel.v1

import com.google.protobuf.kotlin.ProtoDslMarker
import kotlin.PublishedApi

public object QuickCapabilitiesKt {

  /**
   * Follows the same create, apply and build path as the top-level initializer, but for a fresh
   * Android message. The hyphenated JVM name is not a legal Java identifier, which keeps this
   * function out of reach of Java source.
   */
  @JvmName("-initializeandroid")
  public fun initializeAndroid(block: AndroidKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities.Android =
    AndroidKt.Dsl._create(InitializationRequestOuterClass.QuickCapabilities.Android.newBuilder()).apply { block() }._build()

  @JvmName("-initializeios")
  public fun initializeIos(block: IosKt.Dsl.() -> Unit): InitializationRequestOuterClass.QuickCapabilities.Ios =
    IosKt.Dsl._create(InitializationRequestOuterClass.QuickCapabilities.Ios.newBuilder()).apply { block() }._build()

  /**
   * ProtoDslMarker stops an inner block from silently calling members of an outer Dsl receiver.
   */
  @ProtoDslMarker
  public class Dsl private constructor(private val _builder: InitializationRequestOuterClass.QuickCapabilities.Builder) {
    public companion object {
      @PublishedApi
      internal fun _create(builder: InitializationRequestOuterClass.QuickCapabilities.Builder): Dsl = Dsl(builder)
    }

    @PublishedApi
    internal fun _build(): InitializationRequestOuterClass.QuickCapabilities = _builder.build()

    public fun hasAndroid(): Boolean {
      return _builder.hasAndroid()
    }
    public fun clearAndroid() {
      _builder.clearAndroid()
    }
    // Reading while hasAndroid is false yields the builder's default Android value rather than
    // null, so use hasAndroid to tell the two cases apart.
    public var android: InitializationRequestOuterClass.QuickCapabilities.Android
      @JvmName("getAndroid")
      get() = _builder.getAndroid()
      @JvmName("setAndroid")
      set(value) {
        _builder.setAndroid(value)
      }

    public fun hasIos(): Boolean {
      return _builder.hasIos()
    }
    public fun clearIos() {
      _builder.clearIos()
    }
    public var ios: InitializationRequestOuterClass.QuickCapabilities.Ios
      @JvmName("getIos")
      get() = _builder.getIos()
      @JvmName("setIos")
      set(value) {
        _builder.setIos(value)
      }

    // A read-only view of which case of the platformSpecific group the builder holds;
    // clearPlatformSpecific below resets that group.
    public val platformSpecificCase: InitializationRequestOuterClass.QuickCapabilities.PlatformSpecificCase
      @JvmName("getPlatformSpecificCase")
      get() = _builder.getPlatformSpecificCase()

    public fun clearPlatformSpecific() {
      _builder.clearPlatformSpecific()
    }
  }
  public object AndroidKt {
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: InitializationRequestOuterClass.QuickCapabilities.Android.Builder) {
      public companion object {
        @PublishedApi
        internal fun _create(builder: InitializationRequestOuterClass.QuickCapabilities.Android.Builder): Dsl = Dsl(builder)
      }

      @PublishedApi
      internal fun _build(): InitializationRequestOuterClass.QuickCapabilities.Android = _builder.build()

       /**
        * Each read wraps the builder's current list. The proxy type parameter is what routes the
        * add, set and clear extensions below to this builder rather than to the wrapped list.
        */
       public val capabilities: com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>
        @kotlin.jvm.JvmSynthetic
        get() = com.google.protobuf.kotlin.DslList(
          _builder.getCapabilitiesList()
        )
      /**
       * Appends one entry at the end, and several adds keep their call order in the built message.
       */
      @kotlin.jvm.JvmSynthetic
       @kotlin.jvm.JvmName("addCapabilities")
      public fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.add(value: InitializationRequestOuterClass.QuickCapabilities.Android.Capability) {
        _builder.addCapabilities(value)
      }
      @kotlin.jvm.JvmSynthetic
       @kotlin.jvm.JvmName("plusAssignCapabilities")
      public inline operator fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.plusAssign(value: InitializationRequestOuterClass.QuickCapabilities.Android.Capability) {
        add(value)
      }
      @kotlin.jvm.JvmSynthetic
       @kotlin.jvm.JvmName("addAllCapabilities")
      public fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.addAll(values: Iterable<InitializationRequestOuterClass.QuickCapabilities.Android.Capability>) {
        _builder.addAllCapabilities(values)
      }
      /**
       * Lets a block write capabilities += listOf(a, b), which appends both entries in order
       * through addAll.
       */
      @kotlin.jvm.JvmSynthetic
       @kotlin.jvm.JvmName("plusAssignAllCapabilities")
      public inline operator fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.plusAssign(values: Iterable<InitializationRequestOuterClass.QuickCapabilities.Android.Capability>) {
        addAll(values)
      }
      /**
       * Replaces the entry at index, so the index must already lie inside the list;
       * capabilities[0] = x on an empty list cannot grow it.
       */
      @kotlin.jvm.JvmSynthetic
       @kotlin.jvm.JvmName("setCapabilities")
      public operator fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.set(index: Int, value: InitializationRequestOuterClass.QuickCapabilities.Android.Capability) {
        _builder.setCapabilities(index, value)
      }
      /**
       * Empties the repeated field on the builder, and entries added afterward start again at
       * index 0.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.jvm.JvmName("clearCapabilities")
      public fun com.google.protobuf.kotlin.DslList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability, CapabilitiesProxy>.clear() {
        _builder.clearCapabilities()
      }

      // Marker type that ties the capabilities DslList to this builder.
      public class CapabilitiesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    }
  }
  public object IosKt {
    @ProtoDslMarker
    public class Dsl private constructor(private val _builder: InitializationRequestOuterClass.QuickCapabilities.Ios.Builder) {
      public companion object {
        @PublishedApi
        internal fun _create(builder: InitializationRequestOuterClass.QuickCapabilities.Ios.Builder): Dsl = Dsl(builder)
      }

      /**
       * Only build is available here, so an Ios block can set nothing and initializeIos or copy
       * yields the message exactly as its builder started.
       */
      @PublishedApi
      internal fun _build(): InitializationRequestOuterClass.QuickCapabilities.Ios = _builder.build()
    }
  }
}
