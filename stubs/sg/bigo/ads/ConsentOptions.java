// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
package sg.bigo.ads;

public enum ConsentOptions {
    GDPR, CCPA, LGPD, COPPA
}
