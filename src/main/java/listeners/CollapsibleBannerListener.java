/*
 * One callback for both outcomes, shown or failed; it carries no result.
 */
package listeners;

/**
 * Told when a collapsible banner has been shown or has failed, so the caller can go on.
 */
public interface CollapsibleBannerListener {

    void onCollaspBannerResult();
}
