// Stand-in for the protobuf message classes of an outside ad SDK's gateway protocol (not rebuilt):
// QuickCapabilities with its android/ios oneof and the Android capability list, as plain immutable
// messages with builders, holding only the members that the Kotlin DSL in quasavel/v1 calls.
package quasavel.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InitializationRequestOuterClass {
    private InitializationRequestOuterClass() {}

    public interface QuickCapabilitiesOrBuilder {
        boolean hasAndroid();

        QuickCapabilities.Android getAndroid();

        boolean hasIos();

        QuickCapabilities.Ios getIos();
    }

    /**
     * Equality, hashCode and toString here are Object's, unlike generated protobuf messages, which
     * compare and hash by field values and print their fields.
     */
    public static final class QuickCapabilities implements QuickCapabilitiesOrBuilder {

        public enum PlatformSpecificCase { ANDROID, IOS, PLATFORMSPECIFIC_NOT_SET }

        private final Object platformSpecific;

        private QuickCapabilities(Object platformSpecific) {
            this.platformSpecific = platformSpecific;
        }

        public static Builder newBuilder() {
            return new Builder(null);
        }

        public Builder toBuilder() {
            return new Builder(platformSpecific);
        }

        @Override
        public boolean hasAndroid() {
            return platformSpecific instanceof Android;
        }

        @Override
        public Android getAndroid() {
            return hasAndroid() ? (Android) platformSpecific : Android.DEFAULT;
        }

        @Override
        public boolean hasIos() {
            return platformSpecific instanceof Ios;
        }

        @Override
        public Ios getIos() {
            return hasIos() ? (Ios) platformSpecific : Ios.DEFAULT;
        }

        /** android and ios are one oneof: setting either replaces the other. */
        public static final class Builder implements QuickCapabilitiesOrBuilder {
            private Object platformSpecific;

            private Builder(Object platformSpecific) {
                this.platformSpecific = platformSpecific;
            }

            @Override
            public boolean hasAndroid() {
                return platformSpecific instanceof Android;
            }

            @Override
            public Android getAndroid() {
                return hasAndroid() ? (Android) platformSpecific : Android.DEFAULT;
            }

            /**
             * Null is stored here and then reads back as unset; the generated protobuf setter
             * throws NullPointerException on null instead.
             */
            public Builder setAndroid(Android value) {
                platformSpecific = value;
                return this;
            }

            public Builder clearAndroid() {
                if (hasAndroid()) {
                    platformSpecific = null;
                }
                return this;
            }

            @Override
            public boolean hasIos() {
                return platformSpecific instanceof Ios;
            }

            @Override
            public Ios getIos() {
                return hasIos() ? (Ios) platformSpecific : Ios.DEFAULT;
            }

            /**
             * Like setAndroid, a null value is kept and reads as unset, where protobuf throws
             * NullPointerException.
             */
            public Builder setIos(Ios value) {
                platformSpecific = value;
                return this;
            }

            public Builder clearIos() {
                if (hasIos()) {
                    platformSpecific = null;
                }
                return this;
            }

            public PlatformSpecificCase getPlatformSpecificCase() {
                return hasAndroid() ? PlatformSpecificCase.ANDROID
                        : hasIos() ? PlatformSpecificCase.IOS : PlatformSpecificCase.PLATFORMSPECIFIC_NOT_SET;
            }

            public Builder clearPlatformSpecific() {
                platformSpecific = null;
                return this;
            }

            public QuickCapabilities build() {
                return new QuickCapabilities(platformSpecific);
            }
        }

        /**
         * Compares by identity too, not by its capability list as a protobuf message would.
         */
        public static final class Android {
            static final Android DEFAULT = new Android(Collections.emptyList());

            public enum Capability { CAPABILITY_UNSPECIFIED }

            private final List<Capability> capabilities;

            private Android(List<Capability> capabilities) {
                this.capabilities = capabilities;
            }

            public static Builder newBuilder() {
                return new Builder(Collections.emptyList());
            }

            public Builder toBuilder() {
                return new Builder(capabilities);
            }

            public static final class Builder {
                private final List<Capability> capabilities;

                private Builder(List<Capability> capabilities) {
                    this.capabilities = new ArrayList<>(capabilities);
                }

                public List<Capability> getCapabilitiesList() {
                    return Collections.unmodifiableList(capabilities);
                }

                /**
                 * A null value is appended here; the generated protobuf adder throws
                 * NullPointerException on it.
                 */
                public Builder addCapabilities(Capability value) {
                    capabilities.add(value);
                    return this;
                }

                public Builder addAllCapabilities(Iterable<? extends Capability> values) {
                    for (Capability value : values) {
                        capabilities.add(value);
                    }
                    return this;
                }

                /**
                 * Null is accepted here too, where protobuf throws NullPointerException.
                 */
                public Builder setCapabilities(int index, Capability value) {
                    capabilities.set(index, value);
                    return this;
                }

                public Builder clearCapabilities() {
                    capabilities.clear();
                    return this;
                }

                public Android build() {
                    return new Android(Collections.unmodifiableList(new ArrayList<>(capabilities)));
                }
            }
        }

        public static final class Ios {
            static final Ios DEFAULT = new Ios();

            private Ios() {}

            public static Builder newBuilder() {
                return new Builder();
            }

            public Builder toBuilder() {
                return new Builder();
            }

            public static final class Builder {
                public Ios build() {
                    return new Ios();
                }
            }
        }
    }
}
